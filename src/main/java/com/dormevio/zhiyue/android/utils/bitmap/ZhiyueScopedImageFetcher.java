package com.dormevio.zhiyue.android.utils.bitmap;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Collection;

/**
 * One screen's view of the app's image fetcher. All queries made through it share one
 * ScopedTaskController, so cancelAll or setExitTasksEarly(true) drops the screen's pending work.
 * Image ids are turned into image urls of the size asked for (0 x 0: the original); texts that
 * already are urls are used as they are.
 */
public class ZhiyueScopedImageFetcher {

	private final ZhiyueImageFetcher fetcher;
	/**
	 * Volatile because cancelAll replaces the controller, and queries built later on any thread
	 * must pick up the new one.
	 */
	private volatile ScopedTaskController controller = new ScopedTaskController();

	public ZhiyueScopedImageFetcher(ZhiyueImageFetcher fetcher) {
		this.fetcher = fetcher;
	}

	static String toUrl(String imageIdOrUrl, int width, int height) {
		if (StringUtils.isBlank(imageIdOrUrl))
			return null;
		String s = imageIdOrUrl.trim();
		// Full http, https and file urls are returned as they are, with no size applied; only bare
		// image ids get a size.
		if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://"))
			return s;
		// The original is asked for only when both sides are zero or less. One positive side still
		// selects the sized url.
		if (width <= 0 && height <= 0)
			return ZhiyueUrl.genImageUrl0(s);
		return ZhiyueUrl.genImageUrl0(s, width, height);
	}

	private void load(String url, int width, int height, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback, boolean local) {
		if (StringUtils.isBlank(url))
			return;
		// ImageQuery takes height before width.
		ImageWorker.ImageQuery query = new ImageWorker.ImageQuery(url, height, width, 0, callback);
		query.setScopedTaskController(controller);
		query.setLocal(local);
		fetcher.loadImage(query, imageView);
	}

	public void loadImage(String imageId, ImageView imageView) {
		loadImage(imageId, 0, 0, imageView, null);
	}

	public void loadImage(String imageId, int width, int height, ImageView imageView) {
		loadImage(imageId, width, height, imageView, null);
	}

	public void loadImage(String imageId, int width, int height, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback) {
		load(toUrl(imageId, width, height), width, height, imageView, callback, false);
	}

	public void loadImageByUrl(String url, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback) {
		// Urls are loaded at 0 x 0, with no size hint.
		load(url, 0, 0, imageView, callback, false);
	}

	/**
	 * A file on the device, decoded sampled to the size.
	 */
	public void loadLocalImage(String path, int width, int height, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback) {
		load(path, width, height, imageView, callback, true);
	}

	/**
	 * An avatar by its image id, cut to a circle.
	 */
	public void loadCroppedAvatar(String imageId, int width, int height, ImageView imageView) {
		String url = toUrl(imageId, width, height);
		if (url != null)
			fetcher.loadCropped(url, width, height, imageView, controller);
	}

	/**
	 * Downloads the url into the cache folder without showing it.
	 */
	public void loadImageToLocal(String url) {
		loadImageToLocal(url, null);
	}

	public void loadImageToLocal(String url, ImageWorker.Download2LocalCallback callback) {
		if (StringUtils.isNotBlank(url))
			fetcher.load2Local(url, callback);
	}

	public void cancelLoad2Local(Collection<String> urls, boolean success) {
		fetcher.cancelLoad2Local(urls, success);
	}

	/**
	 * Drops every pending query of this screen; later queries start on a fresh scope.
	 */
	public void cancelAll() {
		// Swap first, then cancel: queries already made keep the old flag and are dropped, and a
		// query built in between never gets a cancelled controller.
		ScopedTaskController old = controller;
		controller = new ScopedTaskController();
		old.setCancel(true);
	}

	/**
	 * While true, this screen's queries are dropped instead of loaded (the screen is paused).
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		// Unlike cancelAll, this keeps the same controller, so passing false lets its pending
		// queries run again.
		controller.setCancel(exitTasksEarly);
	}

	public void flushCache() {
		fetcher.flushCache();
	}
}

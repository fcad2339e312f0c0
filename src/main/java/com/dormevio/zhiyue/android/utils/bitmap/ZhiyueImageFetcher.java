package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.OutputStream;

/**
 * The app's image fetcher: downloads through the app's own HTTP client into the ".images" cache
 * folder, decodes sampled to the size asked for, and keeps the folder within its size by evicting
 * the least recently used files.
 */
public class ZhiyueImageFetcher extends ImageFetcher {

	private static final String TAG = "ZhiyueImageFetcher";
	static final String CACHE_DIR = ".images";

	private final HttpQueryWithCache httpQueryWithCache;
	private final ImageCache imageCache;

	public ZhiyueImageFetcher(Context context, ZhiyueModel model) {
		// newQuery runs before the super constructor, so the disk cache root is set before any
		// cache folder is opened.
		this(context, model, newQuery(context, model));
	}

	/**
	 * The download folder has to be the one the rest of the app reads images from.
	 */
	private static HttpQueryWithCache newQuery(Context context, ZhiyueModel model) {
		if (model != null && model.getSystemManagers() != null)
			ImageCache.setDiskCacheRoot(model.getSystemManagers().getAppCacheDir());
		return new HttpQueryWithCache(context);
	}

	private ZhiyueImageFetcher(Context context, final ZhiyueModel model, HttpQueryWithCache query) {
		super(context, query);
		httpQueryWithCache = query;
		setDownloader(new Downloader() {
			@Override
			public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
				// Any exception counts as a failed download. It is logged and does not reach the
				// worker.
				try {
					return model.getStream(urlString, outputStream, null);
				} catch (Exception e) {
					Log.e(TAG, "download " + urlString + " failed", e);
					return false;
				}
			}
		});
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, CACHE_DIR);
		imageCache = new ImageCache(params);
		init(params);
	}

	@Override
	protected void initDiskCacheInternal() {
		super.initDiskCacheInternal();
		// Trimming right after the disk cache opens cuts back a folder that had grown past its
		// size.
		imageCache.trim();
	}

	@Override
	protected void flushCacheInternal() {
		super.flushCacheInternal();
		imageCache.trim();
	}

	@Override
	protected boolean download2Local(String urlString) {
		boolean success = super.download2Local(urlString);
		if (success)
			used(urlString);
		return success;
	}

	@Override
	protected Bitmap processBitmap(ImageQuery query) {
		Bitmap bitmap = super.processBitmap(query);
		// Local files are not in the cache folder, so only downloaded images touch the eviction
		// order.
		if (!query.isLocal() && bitmap != null)
			used(query.getUrl());
		if (bitmap != null && query instanceof CroppedQuery) {
			// The circle is a new bitmap. The source is recycled only when cropping succeeded;
			// otherwise the uncropped bitmap is returned.
			Bitmap cropped = ImageResizer.getCroppedBitmap(bitmap);
			if (cropped != null) {
				bitmap.recycle();
				bitmap = cropped;
			}
		}
		return bitmap;
	}

	/**
	 * The url's file was just used: it moves to the end of the eviction order, and the folder is
	 * brought back within its size.
	 */
	private void used(String url) {
		// Touch before trim, so the file just used is never among those evicted.
		ImageCache.touch(httpQueryWithCache.getLocalFileName(url));
		imageCache.trim();
	}

	/**
	 * A query whose bitmap is cut to a circle, as avatars are shown.
	 */
	static class CroppedQuery extends ImageQuery {
		CroppedQuery(String url, int reqHeight, int reqWidth, Callback callback) {
			// Height comes before width, as in ImageQuery; loadCropped passes them in that order.
			super(url, reqHeight, reqWidth, 0, callback);
		}
	}

	void loadCropped(String url, int width, int height, ImageView imageView,
			ScopedTaskController controller) {
		ImageQuery query = new CroppedQuery(url, height, width, null);
		query.setScopedTaskController(controller);
		loadImage(query, imageView);
	}
}

/*
 * Downloads a batch of image URLs to local files and reports each result through Callback. load
 * first cancels what remains of the previous batch, then registers one InnerCallback for all URLs.
 * Each reported result removes its URL from that callback's map, so the map holds only outstanding
 * URLs, and cancelAll cancels just those.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleImageLoader {

	public interface Callback {
		void finished(boolean success, String url, File file);
	}

	private final ZhiyueScopedImageFetcher imageFetcher;

	public ArticleImageLoader(ZhiyueScopedImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Tracks the most recent batch; each non-empty load replaces it.
	 */
	InnerCallback innerCallback;

	public void cancelAll() {
		if (innerCallback != null) {
			Set<String> restQueries = innerCallback.getRestQueries();
			if (restQueries != null) {
				imageFetcher.cancelLoad2Local(restQueries, false);
			}
		}
	}

	public void load(List<String> imageUrls, Callback callback) {
		// A null or empty list returns without cancelling the earlier batch.
		if (imageUrls == null || imageUrls.size() <= 0) {
			return;
		}

		cancelAll();
		innerCallback = new InnerCallback(imageUrls, callback);
		for (String u : imageUrls) {
			imageFetcher.loadImageToLocal(u, innerCallback);
		}
	}

	private class InnerCallback implements ImageWorker.Download2LocalCallback {
		final Callback callback;
		final ConcurrentHashMap<String, String> queries;
		private InnerCallback(List<String> queries, Callback callback) {
			this.callback = callback;
			// URLs are keys, so duplicates collapse to one entry.
			this.queries = new ConcurrentHashMap<String, String>(queries.size());
			for (String q : queries) {
				this.queries.put(q, q);
			}
		}

		public final Set<String> getRestQueries() {
			// A live view, so later removals show up without copying.
			return queries.keySet();
		}

		@Override
		public void handle(boolean success, String url, File file) {
			queries.remove(url);
			if (callback != null) {
				callback.finished(success, url, file);
			}
		}
	}
}

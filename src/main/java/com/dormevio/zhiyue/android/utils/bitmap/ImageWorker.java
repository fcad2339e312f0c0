/*
 * Loads bitmaps into ImageViews on a worker task whose decoding is supplied by the subclass's
 * processBitmap. It also downloads images to local files through the subclass's download2Local.
 * loadImage finds any pending task for a view through its AsyncDrawable placeholder and cancels it
 * unless its query is equal. It then shows the placeholder and runs a BitmapWorkerTask, which
 * waits while work is paused. The result is applied only if the view still points at that task.
 * Downloads are grouped by url in multiUrlQueryController, and completion fires every callback
 * held for that url; cache commands go to overridable hooks through CacheAsyncTask.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.widget.imagezoom.graphics.FastBitmapDrawable;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory and disk
 * cache, running the work in a background thread and setting a placeholder
 * image.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	/**
	 * Tag that setImageBitmap puts on a view; recycleImageView(ImageView) recycles a view's bitmap
	 * only when its tag equals this string.
	 */
	private static String REMOVE_ABLE_BITMAP = "REMOVE_ABLE_BITMAP";
	/**
	 * Fade-in duration in milliseconds, passed to TransitionDrawable.startTransition.
	 */
	private static final int FADE_IN_TIME = 200;

	private ImageCache.ImageCacheParams mImageCacheParams;
	/**
	 * Fallback placeholder, used whenever a query carries no loading bitmap of its own.
	 */
	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = true;
	protected Resources mResources;

	/**
	 * Command codes passed as CacheAsyncTask's first parameter to pick which cache hook runs.
	 */
	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	private static int ioBufferSize = 5 * 1024;

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	public void setScopedTaskController(
			ScopedTaskController scopedTaskControllerAccess) {
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		// Decoded once here; the same bitmap is then shared as the placeholder by every later load
		// that has no query-specific one.
		mLoadingBitmap = NBSBitmapFactoryInstrumentation.decodeResource(mResources, resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * memory bitmap caching.
	 * 
	 * @param fragmentManager
	 * @param imageCacheParams
	 */
	protected void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams imageCacheParams) {
		// Stored before the init task starts because getLocalFileObject and getLocalFileName read
		// diskCacheDir from these params.
		mImageCacheParams = imageCacheParams;
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	public ImageCache.ImageCacheParams imageCacheParams() {
		return mImageCacheParams;
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * memory bitmap caching.
	 * 
	 * @param imageCacheParams
	 */
	protected void addImageCache(ImageCache.ImageCacheParams imageCacheParams) {
		addImageCache(null, imageCacheParams);
	}

	public void setImageCache(ImageCache imageCache) {
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void load2Local(String url) {
		load2Local(url, null);
	}

	/**
	 * Each url is finished with the same success flag.
	 */
	public void cancelLoad2Local(Collection<String> urls, boolean success) {
		for (String url : urls)
			cancelLoad2Local(url, success);
	}

	public void cancelLoad2Local(String url, boolean success) {
		// remove returns the tasks held for url, or null when there are none; once taken out they
		// cannot be notified twice by a later call for the same url.
		List<Download2LocalTask> tasks = multiUrlQueryController.remove(url);
		if (tasks != null)
			for (Download2LocalTask task : tasks) {
				Download2LocalCallback cb = task.getCallback();
				// Callbacks run synchronously on the calling thread, each with the url's local
				// File whether or not the download succeeded.
				if (cb != null)
					cb.handle(success, task.getUrl(),
							getLocalFileObject(task.getUrl()));
			}
	}

	/**
	 * The Handler is created on the calling thread, so the callback runs later on that thread's
	 * looper rather than inside load2Local; the caller's thread must have a Looper.
	 */
	private static void asyncCallback(final Download2LocalCallback callback,
			final boolean success, final String url, final File localFile) {
		if (callback != null)
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (callback != null)
						callback.handle(success, url, localFile);
				}
			});
		;
	}

	public static interface Download2LocalCallback {
		public void handle(boolean success, String url, File localFile);
	}

	/**
	 * Builds diskCacheDir plus the hashed key plus ".jpg"; for a dir /cache and key abc this gives
	 * /cache/abc.jpg. It needs addImageCache to have been called first.
	 */
	public String getLocalFileName(String url) {
		String key = ImageCache.hashKeyForDisk(url);
		return mImageCacheParams.diskCacheDir.getAbsolutePath()
				+ File.separator + key + ".jpg";
	}

	private File getLocalFileObject(String url) {
		String key = ImageCache.hashKeyForDisk(url);
		// The child path is resolved inside diskCacheDir, naming the same file as
		// getLocalFileName.
		return new File(mImageCacheParams.diskCacheDir, File.separator + key
				+ ".jpg");
	}

	public boolean hasLocal(String url) {
		File file = getLocalFileObject(url);
		// A zero-length file counts as not present.
		return file.exists() && file.length() > 0;
	}

	/**
	 * An existing non-empty file short-circuits with a posted success callback. A zero-length file
	 * is deleted so the download can rewrite it. Otherwise a new task is registered and started,
	 * and each call for the same url starts its own task.
	 */
	public void load2Local(String url, Download2LocalCallback callback) {
		File file = getLocalFileObject(url);
		if (file.exists()) {
			if (file.length() > 0) {
				asyncCallback(callback, true, url, file);
				return;
			} else
				file.delete();
		} else {
			Log.d(TAG, "image not exist " + file.getAbsolutePath() + ", url = "
					+ url);
		}
		Download2LocalTask task = new Download2LocalTask(url, callback);
		// Registering before execute ensures the task's own completion finds it in the controller.
		multiUrlQueryController.add(url, task);
		task.execute();
	}

	/**
	 * Describes one image load. Equality is decided by url, requested height, width and rotation.
	 * It also carries the callback, a per-query placeholder, a cancel controller and a local flag.
	 */
	public static class ImageQuery {

		public ImageQuery(String url, int reqHeight, int reqWidth, int rotate,
				Callback callback) {
			super();
			this.url = url;
			this.reqHeight = reqHeight;
			this.reqWidth = reqWidth;
			this.callback = callback;
			this.rotate = rotate;
			// Only this constructor notifies onCreateQuery; the other leaves rotate at 0 and does
			// not call it.
			if (callback != null)
				callback.onCreateQuery(this);
		}

		public ImageQuery(String url, int reqHeight, int reqWidth,
				Callback callback, Bitmap loadingBitmap) {
			super();
			this.url = url;
			this.reqHeight = reqHeight;
			this.reqWidth = reqWidth;
			this.callback = callback;
			this.loadingBitmap = loadingBitmap;
		}

		public int getRotate() {
			return rotate;
		}

		public void setRotate(int rotate) {
			this.rotate = rotate;
		}

		final String url;
		final int reqHeight;
		final int reqWidth;
		final Callback callback;
		int rotate;

		@Override
		public boolean equals(Object o) {
			// Callback, placeholder and isLocal are ignored, so two queries with the same url,
			// size and rotation count as the same work in cancelPotentialWork.
			ImageQuery query = (ImageQuery) o;
			return this.url.equals(query.getUrl())
					&& this.reqHeight == query.getReqHeight()
					&& this.reqWidth == query.getReqWidth()
					&& this.rotate == query.getRotate();
		}

		/**
		 * isCancelled and setCancel delegate to this object, so queries given the same controller
		 * through the setter share one cancel state.
		 */
		ScopedTaskController scopedTaskController = new ScopedTaskController();

		public ScopedTaskController getScopedTaskController() {
			return scopedTaskController;
		}

		public void setScopedTaskController(
				ScopedTaskController scopedTaskController) {
			this.scopedTaskController = scopedTaskController;
		}

		// true:本地图片
		boolean isLocal = false;

		public boolean isLocal() {
			return isLocal;
		}

		public void setLocal(boolean isLocal) {
			this.isLocal = isLocal;
		}

		Bitmap loadingBitmap;

		public Bitmap getLoadingBitmap() {
			return loadingBitmap;
		}

		public void setLoadingBitmap(Bitmap loadingBitmap) {
			this.loadingBitmap = loadingBitmap;
		}

		public final boolean isCancelled() {
			return scopedTaskController.isCancelled();
		}

		public void setCancel(boolean cancel) {
			scopedTaskController.setCancel(cancel);
		}

		public Callback getCallback() {
			return callback;
		}

		public String getUrl() {
			return url;
		}

		public int getReqHeight() {
			return reqHeight;
		}

		public int getReqWidth() {
			return reqWidth;
		}

		@Override
		public String toString() {
			// Height comes first, e.g. "200x100" followed by a tab and the url.
			return reqHeight + "x" + reqWidth + "\t" + url;
		}

		/**
		 * handle receives the final bitmap, or null on failure or duplicate work. onGetBitmap
		 * fires only for a non-null bitmap, before it is put on the view.
		 */
		public static abstract class Callback {
			abstract public void handle(ImageQuery query, Bitmap bitmap);

			public void onGetBitmap(Bitmap bitmap, ImageQuery query,
					ImageView imageView) {
			}

			public void onCreateQuery(ImageQuery query) {

			}

			public void onClearCache() {

			}
		}

		/**
		 * Scales bitmaps taller than four screen widths down before forwarding them to the wrapped
		 * callback.
		 */
		public static class DefaultCallback extends Callback {

			final private DisplayMetrics displayMetrics;

			final Callback callback;

			public DefaultCallback(final DisplayMetrics displayMetrics,
					Callback callback) {
				super();
				this.displayMetrics = displayMetrics;
				this.callback = callback;
			}

			@Override
			public void handle(ImageQuery query, Bitmap bitmap) {
				if (bitmap != null) {
					Log.d(TAG, "got image : " + query.getUrl());
					int h = bitmap.getWidth();
					int v = bitmap.getHeight();
					// Example: with a screen width of 720 and a 1000x4000 bitmap, 4000/720 is
					// about 5.6, which is over 4. resizeV becomes 2880 and resizeH becomes
					// 2880/4000*1000 = 720, so both axes scale by 0.72 and the aspect ratio is
					// kept.
					if ((float) v / displayMetrics.widthPixels > 4) {
						int resizeV = displayMetrics.widthPixels * 4;
						int resizeH = (int) ((float) resizeV / v * h);
						Matrix matrix = new Matrix();
						float sh = (float) resizeH / bitmap.getWidth();
						float sv = (float) resizeV / bitmap.getHeight();
						matrix.setScale(sh, sv);
						Bitmap compressBmp = ImageResizer.createBitmap(bitmap,
								0, 0, bitmap.getWidth(), bitmap.getHeight(),
								matrix, true);
						// The source is left alone because it may already be shown in a view.
						// The wrapped callback only gets the scaled bitmap.
						bitmap = compressBmp;
						Log.d(TAG, "resized image : " + query.getUrl());
					}
					Log.d(TAG, "finish load image : " + query.getUrl());
				} else
					Log.d(TAG, "got image : " + query.getUrl() + ", failed");
				// Null results are forwarded too, so the wrapped callback sees every outcome.
				if (callback != null)
					callback.handle(query, bitmap);
			}

		}
	}

	/**
	 * Returns true when the caller should start new work, and false when the view's pending task
	 * already has an equal query. data is passed to ImageQuery.equals, which casts it, so it must
	 * be an ImageQuery.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {

		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final ImageQuery bitmapData = bitmapWorkerTask.query;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Placeholder drawable that lets a view lead back to its pending task. The weak reference
	 * keeps the drawable from holding the task alive.
	 */
	private static class AsyncDrawable extends BitmapDrawable {

		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Null for a null view, for a drawable that is not an AsyncDrawable, or when the task has been
	 * collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * The return value is false in every case. If an equal query is already pending, this query's
	 * callback gets handle with null at once and the view is left unchanged.
	 */
	public boolean loadImage(ImageQuery query, ImageView imageView) {
		if (query == null) {
			return false;
		}

		if (cancelPotentialWork(query, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(query, imageView);
			final Bitmap loadingBitmap = query.getLoadingBitmap() == null ? mLoadingBitmap
					: query.getLoadingBitmap();
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources,
					loadingBitmap, task);
			// A null view still runs the task, but getAttachedImageView then finds no view, so the
			// result is recycled and no callback fires.
			if (imageView != null)
				imageView.setImageDrawable(asyncDrawable);

			task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR,
					new Void[0]);
		} else {
			if (query.getCallback() != null) {
				Log.d(TAG, "query.getCallback() != null");
				query.getCallback().handle(query, null);
			}
		}

		return false;
	}

	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Holds the view weakly so a discarded view can be collected while decoding runs; start is
	 * kept only to log queue wait time.
	 */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private final ImageQuery query;
		private final long start;

		public BitmapWorkerTask(ImageQuery data, ImageView imageView) {
			query = data;
			imageViewReference = new WeakReference<ImageView>(imageView);
			start = System.currentTimeMillis();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			final long end = System.currentTimeMillis();
			Log.d(TAG, "task wait cost " + (end - start));
			final boolean notInLocalCache = true;
			Bitmap bitmap = null;
			// Blocks while work is paused. notifyAll from setPauseWork(false) or onCancelled wakes
			// it, and the loop rechecks both the flag and cancellation after each wake.
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			final long checkTime = System.currentTimeMillis();

			// Run the subclass's processing unless this task or its query
			// has been cancelled
			if (notInLocalCache && !isCancelled()
					&& !query.isCancelled()) {

				final long processStart = System.currentTimeMillis();
				bitmap = processBitMapWrapper(query);
			} else {
				recycleBitmap(bitmap);
				bitmap = null;
				Log.d(TAG, "doInBackground - work canceled");
			}

			Log.d(TAG, "doInBackground - finished work");
			return bitmap;
		}

		protected void onPostExecute(Bitmap value) {
			final ImageView imageView = getAttachedImageView();
			// The result is dropped and recycled if the task or query was cancelled, or if the
			// view now belongs to another task, such as a reused list row.
			if (isCancelled() || query.isCancelled() || imageView == null) {
				Log.d(TAG, "query canceld, bitmap set null");
				recycleBitmap(value);
				return;
			}
			if (!isCancelled() && !query.isCancelled()) {
				onGetBitmap(value, query, imageView);
				return;
			}
		}

		/**
		 * Any exception from processBitmap becomes a null result, which reaches the callback as a
		 * failure.
		 */
		private Bitmap processBitMapWrapper(ImageQuery query) {
			Bitmap result = null;
			try {
				result = processBitmap(query);
			} catch (Exception e) {

			}
			return result;
		}

		private void addBitmapToCache(String data, Bitmap value) {

		}

		@Override
		protected void onCancelled(Bitmap bitmap) {
			// Wakes every paused waiter so this cancelled task can leave its wait loop; the others
			// recheck mPauseWork and sleep again.
			super.onCancelled(bitmap);
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the view only while its current AsyncDrawable still points at this task.
		 */
		private ImageView getAttachedImageView() {
			if (imageViewReference != null) {
				final ImageView imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (this == bitmapWorkerTask) {
					return imageView;
				}
			}
			return null;
		}
	}

	/**
	 * For a non-null bitmap, onGetBitmap runs before the view is updated; handle always runs last,
	 * with null on failure.
	 */
	private void onGetBitmap(Bitmap bitmap, ImageQuery query,
			ImageView imageView) {
		if (bitmap != null) {
			if (query.getCallback() != null)
				query.getCallback().onGetBitmap(bitmap, query, imageView);
			final Bitmap loading = query.getLoadingBitmap() == null ? mLoadingBitmap
					: query.getLoadingBitmap();
			setImageBitmap(imageView, bitmap, loading);
		}
		if (query.getCallback() != null)
			query.getCallback().handle(query, bitmap);
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set
	 * on the ImageView.
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap, Bitmap loading) {
		Log.d(TAG, "setImageBitmap " + imageView + ", " + bitmap);
		// The tag marks this view for recycleImageView, which then may recycle its bitmap.
		imageView.setTag(REMOVE_ABLE_BITMAP);
		if (mFadeInBitmap) {
			Log.d(TAG, "setImageBitmap mFadeInBitmap");
			// The placeholder is moved to the background while the new bitmap fades in from
			// transparent over it.
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(android.R.color.transparent),
					new BitmapDrawable(mResources, bitmap) });
			imageView.setBackgroundDrawable(new BitmapDrawable(mResources, loading));
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			Log.d(TAG, "setImageBitmap nomal");
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Called by the abstract methods when an image needs to be processed.
	 * 
	 * @param query
	 * @return
	 */
	protected abstract Bitmap processBitmap(ImageQuery query);

	/**
	 * Guards mPauseWork; every worker task waits on this object while paused.
	 */
	private final Object mPauseWorkLock = new Object();

	protected boolean mPauseWork = false;

	/**
	 * Pausing holds tasks that have not yet reached the check before processBitmap; unpausing
	 * releases all of them.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Empty hooks for subclasses. They run on a CacheAsyncTask, except clearCacheDirectly, which
	 * calls the clear hook on the caller's thread.
	 */
	protected void initDiskCacheInternal() {
	}

	protected void clearCacheInternal() {
	}

	protected void flushCacheInternal() {
	}

	protected void closeCacheInternal() {
	}

	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			// The first parameter must be an Integer; unknown codes do nothing.
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearCacheInternal();
				break;
			case MESSAGE_INIT_DISK_CACHE:
				initDiskCacheInternal();
				break;
			case MESSAGE_FLUSH:
				flushCacheInternal();
				break;
			case MESSAGE_CLOSE:
				closeCacheInternal();
				break;
			default:
				break;
			}
			return null;
		}
	}

	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}

	public void clearCacheDirectly() {
		clearCacheInternal();
	}

	/**
	 * Maps each url to its pending download tasks; filled by load2Local and emptied per url by
	 * cancelLoad2Local.
	 */
	MultiQueryController<String, Download2LocalTask> multiUrlQueryController = new MultiQueryController<String, Download2LocalTask>();

	private class Download2LocalTask extends AsyncTask<Void, Void, Boolean> {

		final String url;
		final Download2LocalCallback callback;

		public Download2LocalTask(String url, Download2LocalCallback callback) {
			super();
			this.url = url;
			this.callback = callback;
		}

		public Download2LocalCallback getCallback() {
			return callback;
		}

		public String getUrl() {
			return url;
		}

		protected Boolean doInBackground(Void... value) {
			// A task cancelled before it starts reports false without downloading.
			if (isCancelled())
				return false;

			final Boolean result = download2Local(url);

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Completion reuses cancelLoad2Local, so every task registered under this url, this
			// one included, gets this result.
			cancelLoad2Local(url, result);
		}

	}

	abstract protected boolean download2Local(String url);

	public static void recycleImageView(ImageView im) {
		recycleImageView(im, REMOVE_ABLE_BITMAP);
	}

	/**
	 * Walks the view tree depth-first and applies the tag-checked recycle to every ImageView it
	 * reaches.
	 */
	public static void recycleImageViewChilds(View view) {
		if (view == null)
			return;
		if (view instanceof ViewGroup) {
			ViewGroup vGroup = (ViewGroup) view;
			int count = vGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = vGroup.getChildAt(i);
				if (v == null)
					continue;
				recycleImageViewChilds(v);
			}
		} else if (view instanceof ImageView)
			recycleImageView((ImageView) view, REMOVE_ABLE_BITMAP);
	}

	/**
	 * With a null tag the bitmap is recycled outright; otherwise only when the view's tag is an
	 * equal String. BitmapDrawable and FastBitmapDrawable are handled alike, and the drawing cache
	 * is dropped whenever a drawable exists.
	 */
	private static void recycleImageView(ImageView im, String tag) {
		if (im == null || im.getDrawable() == null)
			return;
		final Drawable drawable = im.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) im.getDrawable())
					.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				Log.d(TAG, "recycleImageView");
				// The size is only used in the log lines.
				final int bitmapSize = ImageCache.getBitmapSize(bitmap);

				if (tag != null) {
					Object bt = im.getTag();
					if (bt != null && (bt instanceof String)
							&& tag.equals(bt)) {
						Log.d(TAG, "recycleImageView bitmapSize 0 = "
								+ bitmapSize + ", bitmap = " + bitmap);
						bitmap.recycle();
					}
				} else {
					Log.d(TAG, "recycleImageView bitmapSize 1 = "
							+ bitmapSize + ", bitmap = " + bitmap);
					bitmap.recycle();
				}
			}
		} else if (drawable instanceof FastBitmapDrawable) {
			final Bitmap bitmap = ((FastBitmapDrawable) im.getDrawable())
					.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				Log.d(TAG, "recycleImageView");
				final int bitmapSize = ImageCache.getBitmapSize(bitmap);
				if (tag != null) {
					Object bt = im.getTag();
					if (bt != null && (bt instanceof String)
							&& tag.equals(bt)) {
						Log.d(TAG, "recycleImageView bitmapSize 0 = "
								+ bitmapSize + ", bitmap = " + bitmap);
						bitmap.recycle();
					}
				} else {
					Log.d(TAG, "recycleImageView bitmapSize 1 = "
							+ bitmapSize + ", bitmap = " + bitmap);
					bitmap.recycle();
				}
			}
		}
		im.destroyDrawingCache();
	}

	/**
	 * Returns true at the first ImageView whose bitmap is recycled, stopping the walk there.
	 */
	public static boolean hasRecycledImageViewChilds(View view) {
		boolean hasRecycled = false;
		if (view == null)
			return hasRecycled;
		if (view instanceof ViewGroup) {
			ViewGroup vGroup = (ViewGroup) view;
			int count = vGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = vGroup.getChildAt(i);
				if (v == null)
					continue;
				if (hasRecycledImageViewChilds(v))
					return true;
			}
		} else if (view instanceof ImageView)
			hasRecycled = hasRecycleImageView((ImageView) view);

		return hasRecycled;
	}

	/**
	 * Only BitmapDrawable contents are checked; any other drawable reports false.
	 */
	private static boolean hasRecycleImageView(ImageView im) {
		boolean hasRecycled = false;

		if (im == null || im.getDrawable() == null)
			return hasRecycled;
		final Drawable drawable = im.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) im.getDrawable())
					.getBitmap();
			if (bitmap != null && bitmap.isRecycled())
				hasRecycled = true;
		}

		return hasRecycled;
	}

	/**
	 * Copies the bitmap onto a same-size RGB_565 bitmap and encodes that as JPEG at quality 100.
	 * Alpha is lost. The copy is always recycled, and the source only when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp,
			final boolean needRecycle) {
		int i = bmp.getWidth();
		int j = bmp.getHeight();
		Bitmap localBitmap = Bitmap.createBitmap(i, j,
				Bitmap.Config.RGB_565);
		Canvas localCanvas = new Canvas(localBitmap);

		while (true) {
			localCanvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i,
					j), null);
			if (needRecycle)
				bmp.recycle();
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			localBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					localByteArrayOutputStream);
			localBitmap.recycle();
			byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
			try {
				localByteArrayOutputStream.close();
				return arrayOfByte;
			} catch (Exception e) {
			}
		}
	}
}

package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Empties the app's cache folder (SystemManagers.getAppCacheDir) off the main thread, keeping what
 * the user made or chose to keep there: drafts, saved images and the stored user info. The screen
 * that started it hears of the start and of the result through its callback.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "ClearCacheTask";

	private static final String[] KEEP = { AppSettings.CACHE_DRAFT_DIR, AppSettings.IMAGE_SAVE_DIR,
			AppSettings.CACHE_USERINFO_DIR };

	public interface IClearCachTackCallback {
		void onPreExecute();

		void onPostExecute(boolean resetCache);
	}

	private volatile IClearCachTackCallback iClearCachTackCallback;
	private final File cacheDir;
	private final long cacheSize;

	/**
	 * @param activity the screen, which is also the callback
	 * @param cacheSize the bytes the folder held when the screen measured it
	 */
	public ClearCacheTask(Activity activity, long cacheSize) {
		if (activity instanceof IClearCachTackCallback)
			iClearCachTackCallback = (IClearCachTackCallback) activity;
		cacheDir = ((ZhiyueApplication) activity.getApplication()).getSystemManager()
				.getAppCacheDir();
		this.cacheSize = cacheSize;
	}

	public void setiClearCachTackCallback(IClearCachTackCallback callback) {
		iClearCachTackCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		IClearCachTackCallback cb = iClearCachTackCallback;
		if (cb != null)
			cb.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (cacheDir == null)
			return false;
		try {
			FileUtils.cleanDirectory(cacheDir, new FileFilter() {
				@Override
				public boolean accept(File file) {
					for (String keep : KEEP)
						if (file.getName().equals(keep))
							return false;
					return true;
				}
			});
			Log.d(TAG, "cleared " + cacheSize + " bytes of cache");
			return true;
		} catch (IOException e) {
			Log.e(TAG, "clear cache failed", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		IClearCachTackCallback cb = iClearCachTackCallback;
		if (cb != null)
			cb.onPostExecute(result != null && result);
	}
}

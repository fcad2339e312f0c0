/*
 * Reads the local clips on a background thread only to choose a delay. It then posts the timeout
 * runnable on a Handler created in onPostExecute, which ties the runnable to the main thread.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.AsyncTask;
import android.os.Handler;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;

/**
 * 广场启动页超时：先在后台读本地栏目，有本地数据时 1 秒后、没有时 60 秒后关闭启动页
 * （SquareSplashTimeoutRunnable）。
 */
class SquareSplashTimeoutTask extends AsyncTask<Void, Void, Long> {
	final SquareSplashActivity activity;

	SquareSplashTimeoutTask(SquareSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Long doInBackground(Void... params) {
		LocalAppClipLoader.Result result = new LocalAppClipLoader(ZhiyueApplication.getApplication()).syncLoad();
		// Only whether clips exist matters here; the loaded result itself is then discarded.
		return result != null && result.appClips != null ? 1000L : 60000L;
	}

	@Override
	protected void onPostExecute(Long timeOut) {
		new Handler().postDelayed(new SquareSplashTimeoutRunnable(this), timeOut);
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * What the splash screen runs before the main screen: the app start-up call (build parameters,
 * version, user, columns, counts) through the model, which applies the answer to its caches. The
 * callback's background hooks run on the worker thread around the call; handle() runs on the main
 * thread with the answer, or with the error when start-up failed.
 */
public class SplashInitTask extends AsyncTask<Void, Void, SplashInitTask.Result> {

	private static final String TAG = "SplashInitTask";

	public interface Callback {
		void handle(Result result);

		void doInBackgroundBeforeAppStartup();

		void doInBackgroundOnStartupSuccess();

		void doInBackgroundOnStartupFailed();
	}

	public static class Result {
		public AppStartup appStartup;
		public Exception e;
	}

	final Activity activity;
	final ZhiyueApplication application;
	Callback callback;

	public SplashInitTask(Activity activity, ZhiyueApplication application) {
		this.activity = activity;
		this.application = application;
	}

	public SplashInitTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		// Runs on the worker thread, before the start-up call.
		if (callback != null) {
			callback.doInBackgroundBeforeAppStartup();
		}
		try {
			// The first start-up of the process: the navigation flags follow the server's build
			// parameters.
			result.appStartup = application.getZhiyueModel().appStartup(application.appStartupArgs(), true,
					application.isNav(), application.isFixNav());
			// A null answer is thrown so the catch below records it the same way as a thrown
			// error.
			if (result.appStartup == null) {
				throw new Exception("app startup failed");
			}
			// The flag is set before initAppStartupFetchLocal; if that throws, the catch sets it
			// back to false and the failure hook runs instead of the success hook.
			application.setAppStartupSuccess(true);
			// what start-up did not bring (the score rules) is fetched once here
			application.getZhiyueModel().initAppStartupFetchLocal();
			if (callback != null) {
				callback.doInBackgroundOnStartupSuccess();
			}
		} catch (Exception e) {
			Log.e(TAG, "app startup failed", e);
			// appStartup stays set when the failure came after the start-up call, so handle can
			// see both appStartup and e.
			result.e = e;
			application.setAppStartupSuccess(false);
			if (callback != null) {
				callback.doInBackgroundOnStartupFailed();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// Not told after a cancel; the background hooks and the start-up call may already have
		// run.
		if (callback != null && !isCancelled()) {
			callback.handle(result);
		}
	}
}

/*
 * Fetches the app's resource bundle for the application's own app id on a background thread, and
 * passes it or the caught exception to the callback on the main thread.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;

/**
 * Loads the app's resources (ads, covers, images of the portal) through the model, from the server
 * first and the store when that fails.
 */
public class AppResLoader extends AsyncTask<Void, Void, AppResLoader.Result> {

	public interface Callback {
		void handle(Exception e, AppResource appRes);
	}

	static class Result {
		Exception e;
		AppResource appRes;
	}

	final ZhiyueApplication application;
	Callback callback;

	public AppResLoader(ZhiyueApplication application) {
		this.application = application;
	}

	public AppResLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			// Any exception from the model is stored in result.e and leaves appRes null, and the
			// callback receives both values.
			result.appRes = application.getZhiyueModel().loadAppResource(
					ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, application.getAppId());
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// This check means no callback runs for a cancelled load.
		if (callback != null && !isCancelled()) {
			callback.handle(result.e, result.appRes);
		}
	}
}

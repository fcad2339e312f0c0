package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;

/**
 * Queries the current user (with the vendors bound to it) through the model, from the store first
 * and the server after. When it ends the callback runs; callers look at the model's user themselves,
 * which stays null when nobody is logged in or the query failed.
 */
public class VendorQueryTask extends AsyncTask<Void, Void, Exception> {

	public interface Callback {
		void success();
	}

	final ZhiyueApplication application;
	Callback callback;

	public VendorQueryTask(Context context) {
		// Only the application context is kept. The cast requires the app's own application class.
		this.application = (ZhiyueApplication) context.getApplicationContext();
	}

	public VendorQueryTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			application.getZhiyueModel().queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
					application.isNav(), application.isFixNav());
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception e) {
		// success runs whether or not the query failed. Callers tell the cases apart by the
		// model's user.
		if (callback != null && !isCancelled()) {
			callback.success();
		}
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;

/**
 * Logs the user out through the model (which clears the session token) and drops the VIP state
 * from the settings; the callback gets the anonymous start-up answer or the error.
 */
public class VipLogout extends AsyncTask<Void, Void, Login.Result> {

	final ZhiyueApplication application;
	Login.Callback callback;

	public VipLogout(Context context) {
		// Only the application context is kept. The cast requires the app's own application class.
		this.application = (ZhiyueApplication) context.getApplicationContext();
	}

	public VipLogout setCallback(Login.Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Login.Result doInBackground(Void... params) {
		Login.Result result = new Login.Result();
		try {
			result.appStartup = application.getZhiyueModel().logout(application.appStartupArgs(),
					application.isNav(), application.isFixNav());
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Login.Result result) {
		// The VIP flag, the menu refresh and the user-changed notice follow only a successful
		// logout. After an error the local state is left as it was.
		if (result.e == null) {
			application.getUserSettings().setVip(false);
			application.setNeedRefreshMainMenu(true);
			application.onUserChanged();
		}
		if (callback != null && !isCancelled()) {
			callback.onResult(result.appStartup, result.e);
		}
	}
}

package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;

/**
 * Loads what sharing the app shows (text, QR image) through the model, which keeps it once
 * loaded; the callback gets null when it could not be had.
 */
public class AppShareAppLoader extends AsyncTask<Void, Void, SocialShare> {

	public interface Callback {
		void handle(SocialShare socialShare);
	}

	final ZhiyueModel zhiyueModel;
	Callback callback;

	public AppShareAppLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public AppShareAppLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected SocialShare doInBackground(Void... params) {
		try {
			return zhiyueModel.getShareShareApp(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
		} catch (Exception e) {
			// Every failure becomes null. The callback cannot tell an error from an empty answer.
			return null;
		}
	}

	@Override
	protected void onPostExecute(SocialShare socialShare) {
		// No call after cancel, so a closed screen is not updated.
		if (callback != null && !isCancelled()) {
			callback.handle(socialShare);
		}
	}
}

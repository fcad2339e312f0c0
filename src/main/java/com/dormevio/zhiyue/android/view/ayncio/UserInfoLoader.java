/*
 * Loads one user by id through ZhiyueModel.queryUser as an AsyncTask. It calls onBeginLoad on the
 * optional callback first, then handle(exception, user) once the query finishes. The excuteType
 * passed to the query defaults to REMOTE_ONLY unless the three-argument constructor supplies
 * another.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class UserInfoLoader extends AsyncTask<Void, Void, UserInfoLoader.Result> {
	/**
	 * Default kept by the two-argument constructor.
	 */
	ContentProviderTemplateMethod.ExcuteType excuteType = ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY;
	final String userId;
	final ZhiyueModel zhiyueModel;
	Callback callback;

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
	}

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId,
			ContentProviderTemplateMethod.ExcuteType excuteType) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
		this.excuteType = excuteType;
	}

	/**
	 * Set the callback before execute(), since onPreExecute and onPostExecute read it.
	 */
	public UserInfoLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null)
			callback.onBeginLoad();
	};

	@Override
	protected UserInfoLoader.Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			result.user = zhiyueModel.queryUser(userId, excuteType);
		} catch (Exception e) {
			// On failure, user stays null and the exception goes to the callback instead of being
			// thrown.
			result.e = e;
		}
		return result;
	}

	protected void onPostExecute(UserInfoLoader.Result result) {
		super.onPostExecute(result);
		if (callback != null)
			callback.handle(result.e, result.user);
	}

	public static class Result {
		Exception e;
		User user;
	}

	public static interface Callback {
		void onBeginLoad();
		void handle(Exception e, User user);
	}

}

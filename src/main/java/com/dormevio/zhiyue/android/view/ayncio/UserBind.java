/*
 * Binds a third-party account to the current user as an AsyncTask and reports the outcome through
 * a Callback. One bind overload passes credentials the caller already has straight to
 * ZhiyueModel.userBind. The other starts from a Wx authorization code and chains three UserManager
 * calls: it exchanges the code for an access token, fetches the user info with that token and
 * openid, then binds. Both tasks catch any exception into a Result and pass its exception and
 * BindUser to Callback.handle in onPostExecute. A null callback is allowed and simply drops the
 * outcome.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class UserBind {
	/**
	 * Shared by both inner task classes, which reach it through the enclosing UserBind instance.
	 */
	final ZhiyueModel zhiyueModel;

	public UserBind(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void bind(String provider, String user, String openid, String token,
			String expire_in, Callback callback) {
		new Task(provider, user, openid, token, expire_in).setCallback(
				callback).execute();
	}

	public void bind(String provider, String wxKey, String wxSecret,
			final String code, Callback callback) {
		new TaskForWx(provider, wxKey, wxSecret, code).setCallback(callback)
				.execute();
	}

	private class TaskForWx
			extends
				AsyncTask<Void, Void, UserBind.Result> {
		Callback callback;
		final String wxKey;
		final String wxSecret;
		final String code;
		final String provider;

		private TaskForWx(String provider, String wxKey, String wxSecret,
				String code) {
			this.provider = provider;
			this.wxKey = wxKey;
			this.wxSecret = wxSecret;
			this.code = code;
		}

		public TaskForWx setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected UserBind.Result doInBackground(Void... params) {
			Result result = new Result();
			try {
				// This is the first step of the chain, and the code is exchanged with the fixed
				// grant type "authorization_code". A null token or a blank access token skips the
				// rest, leaving bindUser null with no exception, so the callback gets (null,
				// null).
				WxAccessToken wxaccesstoken = zhiyueModel.getUserManager()
						.getWxAccessToken(wxKey, wxSecret, code,
								"authorization_code");
				if (wxaccesstoken != null
						&& StringUtils.isNotBlank(wxaccesstoken
								.getAccess_token())) {
					WxUserInfo wxUserInfo = zhiyueModel.getUserManager()
							.getWxUserInfo(wxaccesstoken.getAccess_token(),
									wxaccesstoken.getOpenid());
					// Binding requires a non-blank openid from the user info. The unionid and
					// access token passed to wxuserBind come from the token response, not from the
					// user info.
					if (wxUserInfo != null
							&& StringUtils.isNotBlank(wxUserInfo.getOpenid())) {
						result.bindUser = zhiyueModel.getUserManager()
								.wxuserBind(provider, wxUserInfo.getOpenid(),
										wxUserInfo.getNickname(),
										wxUserInfo.getHeadimgurl(),
										wxaccesstoken.getUnionid(),
										wxaccesstoken.getAccess_token());
					}
				}
			} catch (Exception e) {
				// A failure in any of the three calls stops the chain here. bindUser stays unset
				// and the callback receives the exception instead.
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserBind.Result result) {
			if (callback != null) {
				callback.handle(result.e, result.bindUser);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onBeginBind fires before the work starts. The Task class below has no onPreExecute,
			// so binds made with credentials do not call it.
			if (callback != null) {
				callback.onBeginBind();
			}
		}

	}
	private class Task
			extends
				AsyncTask<Void, Void, UserBind.Result> {
		Callback callback;
		final String user;
		final String openId;
		final String token;
		final String expireTime;
		final String provider;

		private Task(String provider, String user, String openid, String token,
				String expire_in) {
			this.provider = provider;
			this.user = user;
			this.openId = openid;
			this.token = token;
			this.expireTime = expire_in;
		}

		public Task setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected UserBind.Result doInBackground(Void... params) {
			Result result = new Result();
			try {
				// The credentials are passed through unchanged, with expire_in sent as the string
				// it was given.
				result.bindUser = zhiyueModel.userBind(provider, user, openId,
						token, expireTime);
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}
		@Override
		protected void onPostExecute(UserBind.Result result) {
			if (callback != null) {
				callback.handle(result.e, result.bindUser);
			}
		}
	}
	/**
	 * Carries the outcome from doInBackground to onPostExecute. e is set only when a call threw,
	 * and bindUser then stays null.
	 */
	public static class Result {
		Exception e;
		BindUser bindUser;
	}
	public static interface Callback {
		void onBeginBind();
		void handle(Exception e, BindUser bindUser);
	}

}

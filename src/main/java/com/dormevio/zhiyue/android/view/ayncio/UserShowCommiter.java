/*
 * Reports a show event through ZhiyueModel.commitUserShow. Each public method fixes the location
 * type, passes one id, and runs the call in a new ActionTask that reports to the given callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class UserShowCommiter{

	final ZhiyueModel zhiyueModel;

	/**
	 * 提交一个 UserShow 登录地点类型 wherewhere 参考：
	 * 
	 * @see ZhiyueModel#commitUserShow(String, String)
	 * @param zhiyueModel
	 */
	public UserShowCommiter(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void commitSplash(final String adId, ActionTask.ActionCallback callback) {

		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				return zhiyueModel.commitUserShow("splash", adId);
			}
		}.setCallback(callback).execute();

	}
	
	public void commitOtherCenter(final String userId, ActionTask.ActionCallback callback) {

		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				// Uses the type "my" with the given user id, whereas commitSplash uses "splash"
				// with an ad id.
				return zhiyueModel.commitUserShow("my", userId);
			}
		}.setCallback(callback).execute();

	}
}

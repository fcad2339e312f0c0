/*
 * Sends one user setting, a key and a string value, through ZhiyueModel.commitSetting as a
 * background task, then reports the outcome to an optional callback. Construct it with the key and
 * value, optionally call setCallback, then execute. doInBackground wraps the returned
 * ActionMessage or any thrown exception in a Result, and onPostExecute unpacks that Result into
 * the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class UserSettingCommiter extends AsyncTask<Void, Void, UserSettingCommiter.Result> {
	
	/* KEY_PUSH_SWITCH 推送总开关
	 * KEY_PUSH_NIGHT 夜间模式
	 * KEY_PUSH_ARTICLE 日报消息
	 * KEY_PUSH_CHATTING_MSG 聊天消息
	 * KEY_PUSH_COMMENT_MSG  评论消息
	 * KEY_PUSH_SYS_MSG 系统推送*/
	public static final String KEY_PUSH_SWITCH = "push";  
	public static final String KEY_PUSH_NIGHT="pushND";
	public static final String KEY_PUSH_ARTICLE = "pushT0";
	public static final String KEY_PUSH_CHATTING_MSG = "pushT1";
	public static final String KEY_PUSH_COMMENT_MSG = "pushT3";
	public static final String KEY_PUSH_SYS_MSG = "pushT2";
	
	/*KEY_SHOW_INTEREST 可能感兴趣
	 * KEY_SHOW_NEAREST 您的附近
	 * KEY_SHOW_MYLIKE 我喜欢的*/
	public static final String KEY_SHOW_INTEREST = "disT1";
	public static final String KEY_SHOW_NEAREST = "disT2";
	public static final String KEY_SHOW_MYLIKE="wLikes";
	
	final String key;
	final String value;
	final ZhiyueModel zhiyueModel;
	Callback callback;
	
	public UserSettingCommiter(ZhiyueModel zhiyueModel, String key, String value) {
		this.zhiyueModel = zhiyueModel;
		this.value = value;
		this.key = key;
	}

	// 辅助转换
	public static String booleanValue(boolean striveSwitch) {
		// Converts a switch state into the setting value format: true gives "1" and false gives
		// "0".
		return striveSwitch ? "1" : "0";
	}
	
	public UserSettingCommiter setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			result.result = zhiyueModel.commitSetting(key, value);
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}
	
	public static class Result {
		ActionMessage result;
		Exception e;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);		
		if (callback != null){
			callback.handle(result.e, result.result);
		}
	}
	public interface Callback {
		void handle(Exception e, ActionMessage result);
	}
}

/*
 * Builds the notification settings screen from two parallel arrays. Each key in SWITCHES pairs
 * with the checkbox at the same index in SWITCH_VIEWS, and each box reads and writes that key for
 * the current user in UserSettings.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * 消息通知设置：总开关、私信、回复、系统消息、夜间免打扰，按用户存在 UserSettings 里，
 * 由 MessageNotifyServiceImpl 在收到推送时读取。
 */
public class NotificationSettingActivity extends ZhiyueActivity {
	/**
	 * Both arrays must keep the same length and order, because onCreate indexes them with one
	 * counter.
	 */
	static final String[] SWITCHES = { "switch", "msg", "reply", "sys", "night" };
	static final int[] SWITCH_VIEWS = { R.id.cb_notice_switch, R.id.cb_notice_msg, R.id.cb_notice_reply,
			R.id.cb_notice_sys, R.id.cb_notice_night };

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final UserSettings userSettings = application.getUserSettings();
		// Settings are read and written under this user id, so each signed-in user keeps separate
		// switches.
		final String userId = application.getZhiyueModel().getUserId();
		setContentView(R.layout.setting_notification);
		for (int i = 0; i < SWITCHES.length; i++) {
			final String key = SWITCHES[i];
			CheckBox box = (CheckBox) findViewById(SWITCH_VIEWS[i]);
			// "night" is off unless switched on; the others are on unless switched off
			box.setChecked(userSettings.getBoolNoticeSetting(userId, key, !"night".equals(key)));
			// The listener is set after setChecked, so filling in the initial state writes nothing
			// back. Each later toggle saves at once; there is no save step.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					userSettings.setNoticeSetting(userId, key, isChecked);
				}
			});
		}
	}
}

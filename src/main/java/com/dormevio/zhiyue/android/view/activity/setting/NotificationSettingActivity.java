package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * 消息通知设置：总开关、私信、回复、系统消息、夜间免打扰，按用户存在 UserSettings 里，
 * 由 MessageNotifyServiceImpl 在收到推送时读取。
 */
public class NotificationSettingActivity extends ZhiyueActivity {
	static final String[][] SWITCHES = { { "switch", "接收新消息通知" }, { "msg", "私信" }, { "reply", "评论回复" },
			{ "sys", "系统消息" }, { "night", "夜间免打扰（22:00-8:00）" } };

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final UserSettings userSettings = application.getUserSettings();
		final String userId = application.getZhiyueModel().getUserId();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText("消息通知");
		root.addView(title);
		for (String[] item : SWITCHES) {
			final String key = item[0];
			CheckBox box = new CheckBox(this);
			box.setText(item[1]);
			// "night" is off unless switched on; the others are on unless switched off
			box.setChecked(userSettings.getBoolNoticeSetting(userId, key, !"night".equals(key)));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					userSettings.setNoticeSetting(userId, key, isChecked);
				}
			});
			root.addView(box);
		}
		setContentView(root);
	}
}

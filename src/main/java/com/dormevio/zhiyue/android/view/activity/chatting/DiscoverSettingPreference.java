/*
 * A settings screen for the chatting "discover" switches, shown as checkbox preferences. When it
 * is created, it reads the current user's chatting tasks to decide which of the "interest" and
 * "near" checkboxes to keep; the "like" checkbox is wired in every case. Each checkbox starts from
 * the value stored locally for the user. A change starts a UserSettingCommiter that sends the new
 * value, and a CommitCallback then stores it locally only if the server returns code 0. The
 * callback always re-reads the stored value into the checkbox, so a rejected or failed change is
 * undone on screen.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.UserSettingCommiter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class DiscoverSettingPreference extends ZhiyuePreferenceActivity {
	
	/**
	 * Per-user keys for the locally stored values; changing any of these strings makes the screen
	 * read a different stored entry than before.
	 */
	private static final String KEY_SHOW_NEAREST = "showNereast";
	private static final String KEY_SHOW_MYLIKE = "showMylike";
	private static final String KEY_SHOW_INTEREST = "showInterest";
	protected SlidingMenu menu;

	/**
	 * Launches this screen from any Context without extras, since onCreate reads everything it
	 * needs from the application model.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, DiscoverSettingPreference.class);
		context.startActivity(intent);
	}
	
	/**
	 * Holds which optional chatting checkboxes apply to the current user; both flags start false.
	 */
	private static class MessageSettingVisible {
		boolean showInterest = false;
		boolean showNearest = false;
		/**
		 * The chatting category stays enabled if at least one of the two switches applies.
		 */
		public boolean show() {
			return showInterest || showNearest;
		}
	}
	
	/**
	 * Builds the visibility flags from the current user's people discover types; if the tasks or
	 * the type list are null, it returns all-false. Repeated ids just set the same flag again and
	 * unknown ids are ignored, so ids [1, 3] give showInterest true, showNearest false and show()
	 * true.
	 */
	private static MessageSettingVisible messageSettingVisible(Context context) {
		MessageSettingVisible mv = new MessageSettingVisible();
		
		ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
		ZhiyueModel zm = app.getZhiyueModel();
		String uid = zm.getUserId();
		ChattingMessageManagers cm = zm.getChattingMessageManagers().getManagers(uid);
		ChattingTasksWithDiscover tasks = cm.getChattingTasks();
		if (tasks == null)
			return mv;
		List<DiscoverType> dts = tasks.getPepoleDiscoverTypes();
		if (dts == null)
			return mv;
		for (DiscoverType dt : dts) {
			switch (dt.getId()) {
			case 2:// 附近推荐
				mv.showNearest = true;
				break;
			case 1:// 可能感兴趣的人
				mv.showInterest = true;
				break;
			default:
				break;
			}
		}
		return mv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_setting);
		
		// 切换左右菜单
		this.menu = new MenuSetter(this).initSlidingMenu();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// The preferences must be loaded before the findPreference calls below, which look up
		// entries from this resource.
		addPreferencesFromResource(R.xml.find_preferences);
		getListView().setItemsCanFocus(true);

		final ZhiyueApplication app = (ZhiyueApplication) getApplication();
		final ZhiyueModel zhiyueModel = app.getZhiyueModel();
		final String userId = zhiyueModel.getUserId();
		final UserSettings userSettings = app.getUserSettings();
		
		PreferenceCategory chatting = (PreferenceCategory) findPreference("pref_chatting");
		final MessageSettingVisible mv = messageSettingVisible(this);
		// When neither switch applies, the category is disabled but its checkboxes are left in
		// place; otherwise only the switches that do not apply are removed.
		if (mv.show()) {
			chatting.setEnabled(true);
			final CheckBoxPreference interest = (CheckBoxPreference) findPreference("interest");
			if (mv.showInterest) {
				interest.setChecked(userSettings.getBoolMessageSetting(userId, KEY_SHOW_INTEREST));
				interest.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference p, Object newValue) {
						// The new value is turned into a boolean through its string form, so
						// "true" gives true and any other text gives false.
						boolean value = Boolean.parseBoolean(newValue.toString());
						// Pairs the local key with the remote setting name passed to the commiter,
						// so a successful commit updates the matching local entry.
						CommitCallback commitCallback = new CommitCallback(interest, userSettings, userId, KEY_SHOW_INTEREST, value);
						new UserSettingCommiter(zhiyueModel, "disT1", UserSettingCommiter.booleanValue(value))
								.setCallback(commitCallback).execute();
						
						// Returning true lets the checkbox show the new state at once; the
						// callback later resets it from storage if the commit did not succeed.
						return true;
					}
				});
			} else {
				chatting.removePreference(interest);
			}
			
			final CheckBoxPreference near = (CheckBoxPreference) findPreference("near");
			if (mv.showNearest) {
				near.setChecked(userSettings.getBoolMessageSetting(userId, KEY_SHOW_NEAREST));
				near.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference p, Object newValue) {
						boolean value = Boolean.parseBoolean(newValue.toString());
						CommitCallback commitCallback = new CommitCallback(near, userSettings, userId, KEY_SHOW_NEAREST, value);
						new UserSettingCommiter(zhiyueModel, "disT2", UserSettingCommiter.booleanValue(value))
								.setCallback(commitCallback).execute();
						
						return true;
					}
				});
			} else {
				chatting.removePreference(near);
			}
			
		} else {
			chatting.setEnabled(false);
		}
		
		// The "like" switch is not gated by discover types and is set up every time.
		final CheckBoxPreference like = (CheckBoxPreference) findPreference("like");
		like.setChecked(userSettings.getBoolMessageSetting(userId, KEY_SHOW_MYLIKE));
		like.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference p, Object newValue) {
				boolean value = Boolean.parseBoolean(newValue.toString());
				CommitCallback commitCallback = new CommitCallback(like, userSettings, userId, KEY_SHOW_MYLIKE, value);
				new UserSettingCommiter(zhiyueModel, "wLikes", UserSettingCommiter.booleanValue(value))
						.setCallback(commitCallback).execute();
				
				return true;
			}
		});
	}

	/**
	 * Captures the checkbox, the user, the local key and the requested value at the moment of the
	 * change, so each commit settles exactly the value that was asked for.
	 */
	class CommitCallback implements UserSettingCommiter.Callback{
		final CheckBoxPreference checkBoxPreference;
		final UserSettings userSettings;
		final String userId;
		final String key;
		final boolean value;
		CommitCallback(CheckBoxPreference checkBoxPreference, UserSettings userSettings, String userId, String key, boolean value){
			this.checkBoxPreference = checkBoxPreference;
			this.userSettings = userSettings;
			this.userId = userId;
			this.key = key;
			this.value = value;
		}
		@Override
		public void handle(Exception e, ActionMessage result) {
			// Only a call with no exception and result code 0 stores the value; a non-zero code
			// shows the server's message, and an exception shows a generic failure notice.
			if (e == null) {
				if (result.getCode() == 0) {
					userSettings.setMessageSetting(userId, key, value);
				} else {
					notice(result.getMessage());
				}
			} else {
				notice("保存失败");
			}
			
			// Runs on every outcome: on success it shows the newly stored value, and otherwise it
			// shows the old value again.
			checkBoxPreference.setChecked(userSettings.getBoolMessageSetting(userId, key));
		}
	}
	
}

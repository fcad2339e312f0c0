/*
 * Keeps user data in two places. Per-uid profile JSON goes into a SQLite table through
 * DbUserInfoManager, together with the save time in milliseconds. Contacts and the current user's
 * own info are kept in UserSettings. No method here uses the inherited file storage.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.content.Context;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.sqlite.manager.DbUserInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class UserInfoStorage extends StringStorage {

	private final UserSettings userSettings;

	final private DbUserInfoManager dbUserInfoManager;

	public UserInfoStorage(StorageConfig config, UserSettings userSettings,
			Context context) {
		super(config);
		this.userSettings = userSettings;
		this.dbUserInfoManager = new DbUserInfoManager(context);
	}

	public String readUserInfo(String uid, boolean checkExpired) {
		String jsonData = null;
		DBUserInfo dbUserInfo = this.dbUserInfoManager.getUserInfo(uid);
		if (null != dbUserInfo) {
			if (checkExpired) {
				boolean passed = false;
				long timeNow = System.currentTimeMillis();
				try {
					long timeSaved = Long
							.parseLong(dbUserInfo.getTimeStamp());
					// 43200 seconds is 12 hours. A record saved at time T is still returned at
					// exactly T plus 12 hours, because the check uses <=.
					long expire = timeSaved + (43200 * 1000);
					if (timeNow <= expire)
						passed = true;
				} catch (Exception e) {
				}
				if (passed) {
					jsonData = dbUserInfo.getJson();
				}
			} else {
				jsonData = dbUserInfo.getJson();
			}
		}
		return jsonData;
	}

	public void storeUserInfo(String jsonData, String uid) {
		// The save time is stored as a millisecond string, the form readUserInfo parses for the
		// expiry check.
		String time = Long.toString(System.currentTimeMillis());
		this.dbUserInfoManager.updateUserInfo(new DBUserInfo(uid, jsonData,
				time));
	}

	public String readUserContact(String uid) {
		return userSettings.getUserContact(uid);
	}

	public void storeUserContact(String contactData, String uid) {
		userSettings.setUserContact(contactData, uid);
	}

	public String readUserInfo() {
		return userSettings.getUserInfo();
	}

	public void storeUserInfo(String jsonData) {
		// Blank JSON is ignored, so the previously saved info is kept.
		if (StringUtils.isBlank(jsonData)) {
			return;
		}
		this.userSettings.setUserInfo(jsonData);
	}
}

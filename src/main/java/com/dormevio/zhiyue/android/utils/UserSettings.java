/*
 * Typed getters and setters over two SharedPreferences stores. Most keys are fixed constants.
 * Values kept per user, device, phone, task or article append that id to a prefix, and k builds
 * the keys that have more than one part. Every write goes through apply, so it is saved
 * asynchronously, but reads in the same process see the new value at once.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The settings of one app id, kept in its own SharedPreferences file. Values that belong to one
 * user (or one device, phone, article ...) are stored under the name followed by that id. The
 * values of the settings screen (font size, reading mode, auto share, wifi loading, brightness)
 * are kept where its preferences keep them, in the default preferences under the same keys.
 */
public class UserSettings {

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_USER_SALT = "user_salt";
	private static final String KEY_USER_APP_KEY = "user_app_key";
	private static final String KEY_USER_INFO = "user_info";
	/**
	 * Constants ending in '_' are prefixes: an id, and sometimes a name, is appended before use.
	 */
	private static final String KEY_USER_CONTACT = "user_contact_";
	private static final String KEY_USER_DESC = "user_desc_";
	private static final String KEY_USER_AVATAR = "user_avatar";
	private static final String KEY_USER_PHONE = "user_phone";
	private static final String KEY_VIP = "vip";
	private static final String KEY_VIP_BANED = "vip_baned";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_SELECTED_REGION = "selected_region";
	private static final String KEY_SUB_APPID = "sub_appid";
	private static final String KEY_HOST = "host";
	private static final String KEY_IMAGE_HOST = "image_host";
	private static final String KEY_HOST_QUERY_URL = "host_query_url";
	private static final String KEY_BUILD_PARAM = "build_param_";
	private static final String KEY_APP_RES = "app_res_";
	private static final String KEY_FONT_SIZE = "font_size";
	/**
	 * The stored key text differs from the constant's name. Changing the text leaves values
	 * already saved under the old text unread; renaming the constant is harmless.
	 */
	private static final String KEY_READ_MODE = "network_saving";
	private static final String KEY_GET_MORE_BY_WIFI = "enable_wifi_auto_download";
	private static final String KEY_AUTO_SHARE_LIKE = "sns_auto_share";
	private static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
	private static final String KEY_NEED_CHECK_UPDATE = "need_check_update";
	private static final String KEY_LAST_CID = "last_cid";
	private static final String KEY_LAST_CID_TIME = "last_cid_time";
	private static final String KEY_LAST_BAIDU_CID = "last_baidu_cid";
	private static final String KEY_LAST_XIAOMI_CID = "last_xiaomi_cid";
	private static final String KEY_LAST_XIAOMI_CID_TIME = "last_xiaomi_cid_time";
	private static final String KEY_LAST_HUAWEI_CID = "last_huawei_cid";
	private static final String KEY_LAST_HUAWEI_CID_TIME = "last_huawei_cid_time";
	private static final String KEY_QQ_OPENID = "qq_openid";
	private static final String KEY_QQ_ACCESS_TOKEN = "qq_access_token";
	private static final String KEY_SPLASH_NAME = "splash_name";
	private static final String KEY_SPLASH_WIDTH = "splash_width";
	private static final String KEY_SPLASH_HEIGHT = "splash_height";
	private static final String KEY_SPLASH_TIME = "splash_time";
	private static final String KEY_SCORE_DAY_MAX = "score_day_max";
	private static final String KEY_EXPR_DAY_MAX = "expr_day_max";
	private static final String KEY_NOTICE = "notice_";
	private static final String KEY_MESSAGE = "message_";
	private static final String KEY_FUNCTION_NOTICE = "function_notice_";
	private static final String KEY_PRODUCT_NOTICE = "product_notice_";
	private static final String KEY_LAST_SMS = "last_sms_";
	private static final String KEY_LAST_SHOW_AD = "last_show_ad_";
	private static final String KEY_LAST_SHOW_AD_TIME = "last_show_ad_time_";
	private static final String KEY_LAST_USER_CANCEL = "last_user_cancel_";
	private static final String KEY_LAST_VIP_CENTER_LOAD = "last_vip_center_load_";
	private static final String KEY_LAST_BUYER_PHONE = "last_buyer_phone_";
	private static final String KEY_ORDER_USER_DATA = "order_user_data_";
	private static final String KEY_POST_TARGETS = "post_targets_";
	private static final String KEY_POST_TOPIC_SHARE_TYPE = "post_topic_share_type_";
	private static final String KEY_REGION_LOCATION = "region_location_";
	private static final String KEY_SHOW_LOCATION_DIALOG = "show_location_dialog_";
	private static final String KEY_SCORE_FOR = "score_for_";
	private static final String KEY_TASK_VISIT = "task_visit_";
	private static final String KEY_SHARED_GRAB = "shared_grab_";
	private static final String KEY_SHARED_TO_GRAB = "shared_to_grab_";

	/**
	 * The private file for this app id, so values stored under one app id are not visible under
	 * another.
	 */
	private final SharedPreferences prefs;
	/**
	 * The package's default preferences, shared by every app id and read under the same keys as
	 * the settings screen's preferences.
	 */
	private final SharedPreferences screen;

	public UserSettings(Context context, String appId) {
		// The app id becomes part of the file name; a null id produces the file name
		// "user_settings_null".
		prefs = context.getSharedPreferences("user_settings_" + appId, Context.MODE_PRIVATE);
		screen = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Joins the parts with '_' between each part after the second. k("notice_", "42", "sound")
	 * gives "notice_42_sound", because the prefix already ends in '_'.
	 */
	private static String k(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// No separator goes before the second part, since every prefix passed as the first
			// part already ends in '_'.
			if (i > 1)
				sb.append('_');
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	private String str(String key, String def) {
		return prefs.getString(key, def);
	}

	private void put(String key, String value) {
		// apply writes to disk in the background and does not report failure; the value is visible
		// in memory immediately.
		prefs.edit().putString(key, value).apply();
	}

	private boolean bool(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	private long lng(String key, long def) {
		return prefs.getLong(key, def);
	}

	private void put(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	private int integer(String key, int def) {
		return prefs.getInt(key, def);
	}

	private void put(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	/**
	 * The key is used exactly as given, with no prefix or id added; the int default is widened to
	 * long.
	 */
	public long getLong(String key, int def) {
		return lng(key, def);
	}

	public void setLong(String key, long value) {
		put(key, value);
	}

	// the signed-in user

	public String getUserId() {
		// Gives "" rather than null when no user id is stored, so callers can call string methods
		// on the result directly.
		return str(KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		put(KEY_USER_ID, userId);
	}

	public String getUserToken() {
		// Null until a token has been stored.
		return str(KEY_USER_TOKEN, null);
	}

	public void setUserToken(String token) {
		put(KEY_USER_TOKEN, token);
	}

	public String getUserSalt() {
		return str(KEY_USER_SALT, null);
	}

	public void setUserSalt(String salt) {
		put(KEY_USER_SALT, salt);
	}

	public String getUserAppKey() {
		return str(KEY_USER_APP_KEY, null);
	}

	public void setUserAppKey(String appKey) {
		put(KEY_USER_APP_KEY, appKey);
	}

	public String getUserInfo() {
		return str(KEY_USER_INFO, null);
	}

	public void setUserInfo(String json) {
		put(KEY_USER_INFO, json);
	}

	public String getUserContact(String userId) {
		// A null userId is concatenated as "null", so it reads and writes the key
		// "user_contact_null".
		return str(KEY_USER_CONTACT + userId, null);
	}

	/**
	 * The argument order here is contact data then user id, the reverse of setUserDesc.
	 */
	public void setUserContact(String contactData, String userId) {
		put(KEY_USER_CONTACT + userId, contactData);
	}

	public String getUserDesc(String userId) {
		return str(KEY_USER_DESC + userId, null);
	}

	public void setUserDesc(String userId, String desc) {
		put(KEY_USER_DESC + userId, desc);
	}

	public void setUserAvatar(String avatar) {
		put(KEY_USER_AVATAR, avatar);
	}

	public String getUserPhone() {
		return str(KEY_USER_PHONE, null);
	}

	public void setUserPhone(String phone) {
		put(KEY_USER_PHONE, phone);
	}

	public boolean isVip() {
		return bool(KEY_VIP, false);
	}

	public void setVip(boolean vip) {
		put(KEY_VIP, vip);
	}

	public boolean isVipBaned() {
		return bool(KEY_VIP_BANED, false);
	}

	// the device and the app

	public String getDeviceId(String def) {
		// The caller supplies the default, which comes back when no device id has been stored.
		return str(KEY_DEVICE_ID, def);
	}

	public void setDeviceId(String deviceId) {
		put(KEY_DEVICE_ID, deviceId);
	}

	public String getSelectedRegion() {
		return str(KEY_SELECTED_REGION, null);
	}

	public void setSelectedRegion(String json) {
		put(KEY_SELECTED_REGION, json);
	}

	public void setSubAppid(String appId) {
		put(KEY_SUB_APPID, appId);
	}

	public String getHost() {
		return str(KEY_HOST, null);
	}

	public void setHost(String host) {
		put(KEY_HOST, host);
	}

	public String getImageHost() {
		return str(KEY_IMAGE_HOST, null);
	}

	public void setImageHost(String host) {
		put(KEY_IMAGE_HOST, host);
	}

	public String getHostQueryUrl() {
		return str(KEY_HOST_QUERY_URL, null);
	}

	public void setHostQueryUrl(String url) {
		put(KEY_HOST_QUERY_URL, url);
	}

	public String getBuildParam(String appId) {
		return str(KEY_BUILD_PARAM + appId, null);
	}

	public void setBuildParam(String appId, String json) {
		put(KEY_BUILD_PARAM + appId, json);
	}

	public String getAppRes(String appId) {
		return str(KEY_APP_RES + appId, null);
	}

	public void setAppRes(String appId, String json) {
		put(KEY_APP_RES + appId, json);
	}

	public boolean isNeedCheckUpdate() {
		// Defaults to true, so update checks happen until something stores false.
		return bool(KEY_NEED_CHECK_UPDATE, true);
	}

	public void setNeedCheckUpdate(boolean need) {
		put(KEY_NEED_CHECK_UPDATE, need);
	}

	// reading

	/**
	 * A WebSettings.TextSize name: SMALLER, NORMAL or LARGER.
	 */
	public String getArticleFontSize() {
		// Read from the default preferences, so the value is shared across app ids and follows the
		// settings screen.
		return screen.getString(KEY_FONT_SIZE, "NORMAL");
	}

	public void setArticleFontSize(String size) {
		// Written to the default preferences as well, so a change made here also shows up on the
		// settings screen.
		screen.edit().putString(KEY_FONT_SIZE, size).apply();
	}

	/**
	 * "0" shows images, "1" saves traffic.
	 */
	public String getReadMode() {
		return screen.getString(KEY_READ_MODE, "0");
	}

	public void setReadMode(String mode) {
		screen.edit().putString(KEY_READ_MODE, mode).apply();
	}

	public boolean isGetMoreByWifi() {
		return screen.getBoolean(KEY_GET_MORE_BY_WIFI, false);
	}

	public void setGetMoreByWifi(boolean value) {
		screen.edit().putBoolean(KEY_GET_MORE_BY_WIFI, value).apply();
	}

	public void setAutoShareLike(boolean value) {
		screen.edit().putBoolean(KEY_AUTO_SHARE_LIKE, value).apply();
	}

	/**
	 * The brightness as a number text.
	 */
	public String getScreenBrightness() {
		// Stored as text, not as a number, and defaults to "0".
		return screen.getString(KEY_SCREEN_BRIGHTNESS, "0");
	}

	public void setScreenBrightness(String brightness) {
		screen.edit().putString(KEY_SCREEN_BRIGHTNESS, brightness).apply();
	}

	// push client ids and when they were last sent

	public String getLastCid() {
		// Push ids default to "" rather than null, so comparing a stored id with a new one never
		// meets null.
		return str(KEY_LAST_CID, "");
	}

	public void setLastCid(String cid) {
		put(KEY_LAST_CID, cid);
	}

	public long getLastCidCommiteTime() {
		// 0 means the id has never been sent.
		return lng(KEY_LAST_CID_TIME, 0);
	}

	public void setLastCidCommiteTime(long time) {
		put(KEY_LAST_CID_TIME, time);
	}

	public String getLastBaiduCid() {
		return str(KEY_LAST_BAIDU_CID, "");
	}

	public String getLastXiaoMiCid() {
		return str(KEY_LAST_XIAOMI_CID, "");
	}

	public void setLastXiaoMiCid(String cid) {
		put(KEY_LAST_XIAOMI_CID, cid);
	}

	public long getLastXiaoMiCidCommiteTime() {
		return lng(KEY_LAST_XIAOMI_CID_TIME, 0);
	}

	public void setLastXiaoMiCidCommiteTime(long time) {
		put(KEY_LAST_XIAOMI_CID_TIME, time);
	}

	public String getLastHuaWeiCid() {
		return str(KEY_LAST_HUAWEI_CID, "");
	}

	public void setLastHuaWeiCid(String cid) {
		put(KEY_LAST_HUAWEI_CID, cid);
	}

	public long getLastHuaWeiCidCommiteTime() {
		return lng(KEY_LAST_HUAWEI_CID_TIME, 0);
	}

	public void setLastHuaWeiCidCommiteTime(long time) {
		put(KEY_LAST_HUAWEI_CID_TIME, time);
	}

	// QQ sign-in

	public String getQqKeyOpenid() {
		return str(KEY_QQ_OPENID, null);
	}

	public void setQqKeyOpenid(String openId) {
		put(KEY_QQ_OPENID, openId);
	}

	public String getQqKeyAccessToken() {
		return str(KEY_QQ_ACCESS_TOKEN, null);
	}

	public void setQqKeyAccessToken(String token) {
		put(KEY_QQ_ACCESS_TOKEN, token);
	}

	// the splash ad last downloaded

	public void setSplashStoreInfo(String name, int width, int height, int seconds) {
		// All four values go into one edit, so the name and the size are saved together with a
		// single apply.
		prefs.edit().putString(KEY_SPLASH_NAME, name).putInt(KEY_SPLASH_WIDTH, width)
				.putInt(KEY_SPLASH_HEIGHT, height).putInt(KEY_SPLASH_TIME, seconds).apply();
	}

	public String getStoredSplashName() {
		return str(KEY_SPLASH_NAME, "");
	}

	public int getStoredSplashWidth() {
		// These defaults apply until setSplashStoreInfo has stored values; the time defaults to 4
		// seconds.
		return integer(KEY_SPLASH_WIDTH, 640);
	}

	public int getStoredSplashHeight() {
		return integer(KEY_SPLASH_HEIGHT, 1136);
	}

	public int getStoredSplashTime() {
		return integer(KEY_SPLASH_TIME, 4);
	}

	// score rules

	public int getScoreDayMax() {
		// 0 when no limit has been stored.
		return integer(KEY_SCORE_DAY_MAX, 0);
	}

	public void setScoreDayMax(int max) {
		put(KEY_SCORE_DAY_MAX, max);
	}

	public int getExprDayMax() {
		return integer(KEY_EXPR_DAY_MAX, 0);
	}

	public void setExprDayMax(int max) {
		put(KEY_EXPR_DAY_MAX, max);
	}

	// per user switches: notices are on unless switched off

	public boolean getBoolNoticeSetting(String userId, String name) {
		return getBoolNoticeSetting(userId, name, true);
	}

	public boolean getBoolNoticeSetting(String userId, String name, boolean def) {
		// The key is prefix, user and name, for example "notice_42_sound". Switches default to on
		// unless the caller says otherwise.
		return bool(k(KEY_NOTICE, userId, name), def);
	}

	public boolean getBoolNoticeSetting(String userId, String name, Boolean def) {
		// A null default counts as true, so getBoolNoticeSetting(u, n, (Boolean) null) behaves
		// like the two-argument form.
		return getBoolNoticeSetting(userId, name, def == null || def.booleanValue());
	}

	public void setNoticeSetting(String userId, String name, boolean value) {
		put(k(KEY_NOTICE, userId, name), value);
	}

	public String getStringNoticeSetting(String userId, String name) {
		// Uses the same key form as the boolean switches, so one name must keep a single type:
		// getString on a key that holds a boolean throws ClassCastException.
		return str(k(KEY_NOTICE, userId, name), "");
	}

	public void setNoticeSettingString(String userId, String name, String value) {
		put(k(KEY_NOTICE, userId, name), value);
	}

	public boolean getBoolMessageSetting(String userId, String name) {
		// Message switches default to on, like notices.
		return bool(k(KEY_MESSAGE, userId, name), true);
	}

	public void setMessageSetting(String userId, String name, boolean value) {
		put(k(KEY_MESSAGE, userId, name), value);
	}

	public boolean getFunctionNotice(String userId, String function) {
		// Function notices default to off, unlike notices and messages.
		return bool(k(KEY_FUNCTION_NOTICE, userId, function), false);
	}

	public void setFunctionNotice(String userId, String function, boolean value) {
		put(k(KEY_FUNCTION_NOTICE, userId, function), value);
	}

	public boolean getProductNotice(String userId) {
		// The key is plain concatenation, "product_notice_" plus the user id, with no name part.
		return bool(KEY_PRODUCT_NOTICE + userId, false);
	}

	public void setProductNotice(String userId, boolean value) {
		put(KEY_PRODUCT_NOTICE + userId, value);
	}

	/**
	 * When the last verification sms was sent to this phone, 0 if never.
	 */
	public long getLastSms(String phone) {
		// Keyed by phone number rather than by user, so the time applies to that number whichever
		// user asks.
		return lng(KEY_LAST_SMS + phone, 0);
	}

	public void setLastSms(String phone, long time) {
		put(KEY_LAST_SMS + phone, time);
	}

	public String getLastShowAd(String userId) {
		return str(KEY_LAST_SHOW_AD + userId, "");
	}

	public void setLastShowAd(String userId, String showId) {
		put(KEY_LAST_SHOW_AD + userId, showId);
	}

	public long getLastShowAdTime(String userId) {
		return lng(KEY_LAST_SHOW_AD_TIME + userId, 0);
	}

	public void setLastShowAdTime(String userId, long time) {
		put(KEY_LAST_SHOW_AD_TIME + userId, time);
	}

	public String getLastUserCancel(String userId) {
		return str(KEY_LAST_USER_CANCEL + userId, "");
	}

	public void setLastUserCancel(String userId, String articleId) {
		put(KEY_LAST_USER_CANCEL + userId, articleId);
	}

	public long getLastVipCenterLoadUserTime(String userId) {
		return lng(KEY_LAST_VIP_CENTER_LOAD + userId, 0);
	}

	public void setLastVipCenterLoadUserTime(String userId, long time) {
		put(KEY_LAST_VIP_CENTER_LOAD + userId, time);
	}

	public String getLastBuyerPhone(String userId) {
		return str(KEY_LAST_BUYER_PHONE + userId, null);
	}

	public void setLastBuyerPhone(String userId, String phone) {
		put(KEY_LAST_BUYER_PHONE + userId, phone);
	}

	public String getOrderUserData(String userId) {
		return str(KEY_ORDER_USER_DATA + userId, null);
	}

	public void setOrderUserData(String userId, String data) {
		put(KEY_ORDER_USER_DATA + userId, data);
	}

	public String getPostTargets(String userId) {
		return str(KEY_POST_TARGETS + userId, null);
	}

	public void setPostTargets(String userId, String targets) {
		put(KEY_POST_TARGETS + userId, targets);
	}

	public int getPostTopicShareType(String userId) {
		// 0 when no share type has been stored for this user.
		return integer(KEY_POST_TOPIC_SHARE_TYPE + userId, 0);
	}

	public void setPostTopicShareType(String userId, int type) {
		put(KEY_POST_TOPIC_SHARE_TYPE + userId, type);
	}

	public boolean getRegionLocation(String deviceId) {
		return bool(KEY_REGION_LOCATION + deviceId, false);
	}

	public void setRegionLocation(String deviceId, boolean value) {
		put(KEY_REGION_LOCATION + deviceId, value);
	}

	public boolean getShowLocationDialog(String deviceId) {
		// Defaults to true, so the dialog shows until false is stored for this device.
		return bool(KEY_SHOW_LOCATION_DIALOG + deviceId, true);
	}

	public void setShowLocationDialog(String deviceId, boolean value) {
		put(KEY_SHOW_LOCATION_DIALOG + deviceId, value);
	}

	public boolean isTaskVisit(String taskId) {
		return bool(KEY_TASK_VISIT + taskId, false);
	}

	public void setTaskVisit(String taskId) {
		// Only ever stores true; nothing in this class clears the mark.
		put(KEY_TASK_VISIT + taskId, true);
	}

	// first-time score rewards, one flag per user and kind

	private boolean scoreFor(String kind, String userId) {
		// The kind comes before the user: k(KEY_SCORE_FOR, "phone", "7") gives
		// "score_for_phone_7".
		return bool(k(KEY_SCORE_FOR, kind, userId), false);
	}

	private void setScoreFor(String kind, String userId) {
		put(k(KEY_SCORE_FOR, kind, userId), true);
	}

	public boolean isScoreForPhone(String userId) {
		return scoreFor("phone", userId);
	}

	public void setScoreForPhone(String userId) {
		setScoreFor("phone", userId);
	}

	public boolean isScoreForPost(String userId) {
		return scoreFor("post", userId);
	}

	public void setScoreForPost(String userId) {
		setScoreFor("post", userId);
	}

	public boolean isScoreForProfile(String userId) {
		return scoreFor("profile", userId);
	}

	public void setScoreForProfile(String userId) {
		setScoreFor("profile", userId);
	}

	public boolean isScoreForShareApp(String userId) {
		return scoreFor("share_app", userId);
	}

	public void setScoreForShareApp(String userId) {
		setScoreFor("share_app", userId);
	}

	public boolean isScoreForShareArticle(String userId) {
		return scoreFor("share_article", userId);
	}

	public void setScoreForShareArticle(String userId) {
		setScoreFor("share_article", userId);
	}

	public boolean isScoreForShareCoupon(String userId) {
		return scoreFor("share_coupon", userId);
	}

	public void setScoreForShareCoupon(String userId) {
		setScoreFor("share_coupon", userId);
	}

	public boolean isScoreForShareShop(String userId) {
		return scoreFor("share_shop", userId);
	}

	public void setScoreForShareShop(String userId) {
		setScoreFor("share_shop", userId);
	}

	// grab (lucky draw) share prompts

	/**
	 * How often the share prompt of this article was closed by this user.
	 */
	public int getSharedGrab(String articleId, String userId) {
		// 0 until a count has been stored for this article and user.
		return integer(k(KEY_SHARED_GRAB, articleId, userId), 0);
	}

	public void setSharedGrab(String articleId, String userId, int closeTimes) {
		put(k(KEY_SHARED_GRAB, articleId, userId), closeTimes);
	}

	/**
	 * Whether this user has shared anything for a grab.
	 */
	public void setSharedGrab(String userId, boolean shared) {
		// Shares its prefix with the close count but has no article part. Types must not meet on
		// one key: reading a boolean key with getInt throws ClassCastException.
		put(KEY_SHARED_GRAB + userId, shared);
	}

	public boolean getSharedToGrab(String articleId, String userId) {
		// The key is prefix, article and user; the default is false.
		return bool(k(KEY_SHARED_TO_GRAB, articleId, userId), false);
	}

	public void setSharedToGrab(String articleId, String userId, boolean shared) {
		put(k(KEY_SHARED_TO_GRAB, articleId, userId), shared);
	}
}

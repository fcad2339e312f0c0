/*
 * Static facade that turns app events into calls on EventTrace. Most public methods forward a
 * fixed event key from the constants here, plus an optional string value, to EventTrace.onEvent.
 * onResume, onPause, onKillProcess and reportError pass straight through to EventTrace methods of
 * the same name. init switches on activity-duration tracking and debug mode. Overloads without a
 * Context parameter pass whatever the static context field holds, while the others use the
 * caller's context.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;

public class ZhiyueEventTrace {

	private static final String TAG = "ZhiyueEventTrace";
	/**
	 * Read by the overloads that take no Context parameter, such as
	 * foundReadProviderIOException(String) and chattingMsgPostFailed.
	 */
	static Context context;

	// EVENT-KEY
	private static final String EVENT_READ_PROVIDER_IOEX = "readProviderIoException";
	private static final String EVENT_WRITE_PROVIDER_IOEX = "writeProviderIoException";
	private static final String EVENT_READ_IMG_IOEX = "readImgIoException";
	private static final String EVENT_WRITE_IMG_IOEX = "writeImgIoException";
	private static final String EVENT_READ_COMMON_IOEX = "readCommonIoException";
	private static final String EVENT_WRITE_COMMON_IOEX = "writeCommonIoException";

	private static final String EVENT_EXCEPTION_ACTIVITY_STACK = "activityStack";
	private static final String EVENT_UPDATE_APP = "updateApp";
	private static final String EVENT_FEED_LOAD = "feedLoad";
	private static final String EVENT_FEED_LOAD_DETAIL = "feedLoadDetail";

	private static final String EVENT_DRAFT_FAILED = "draftFailed";
	private static final String EVENT_DRAFT_SUCCESS = "draftSucess";
	private static final String EVENT_DRAFT_RETRY = "draftRetry";

	private static final String EVENT_ARTICLE_MAKE_FAILED = "artcileMakeFailed";
	private static final String EVENT_CHATTING_MSG_POST_FAILED = "chattingMsgPostFailed";
	private static final String EVENT_REALTIME_MESSAGE_QUERY_TIMES = "realtimeMsgQueryTimes";

	private static final String EVENT_VIEW_COMMUNITY = "viewCommunity";

	private static final String EVENT_APPLICATION_ON_CREATE = "applicationOnCreate";
	private static final String EVENT_START_APPCONTEXT_DO_INIT_BACKGROUND = "startAppContextDoInitBackground";
	private static final String EVENT_END_APPCONTEXT_DO_INIT_BACKGROUND = "endAppContextDoInitBackground";
	private static final String EVENT_SPLASH_DO_END = "splashDoEnd";
	private static final String EVENT_APPLICATION_ON_CREATE_CHECKJUMP = "applicationOnCreateCheckJump";
	private static final String EVENT_APPLICATION_ON_CREATE_RESET2APP = "applicationOnCreateReset2App";
	private static final String EVENT_END_APPCONTEXT_DO_ON_CREATE = "endAppContextOnCreate";
	private static final String EVENT_END_APPCONTEXT_AFTER_BGINIT = "endAppContextAfterBgInit";
	private static final String EVENT_END_APPLICATION_UI_WAIT = "applicationOUIwait";

	public static void init(Context appContext) {
		// Turns on activity-duration tracking, then debug mode, both through EventTrace.
		setActivityDurationTrack(true);
		setDebugMode(true);

	}

	public static void setDebugMode(boolean enable) {

		// Also called by init with true.
		EventTrace.setDebugModel(enable);

	}

	public static void setActivityDurationTrack(boolean enable) {

		EventTrace.setActivityDurationTrack(enable);

	}

	public static void onResume(Context context) {

		// Uses the context passed in, not the static field.
		EventTrace.onResume(context);

	}

	public static void onPause(Context context) {

		EventTrace.onPause(context);

	}

	/**
	 * Sent by the two overloads below: with articleId the id becomes the event value, without it
	 * only the key is sent.
	 */
	private static final String EVENT_VIEW_ARTICLE = "viewArticle";

	public static void viewArticle(Context context, String articleId) {

		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE, articleId);

	}

	public static void viewArticle(Context context) {

		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE);

	}

	private static final String EVENT_VIEW_ARTICLE_IMAGE = "viewArticleImage";

	/**
	 * Same pattern as viewArticle, under the image key.
	 */
	public static void viewArticleImage(Context context, String articleId) {

		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE_IMAGE, articleId);

	}

	public static void viewArticleImage(Context context) {

		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE_IMAGE);

	}

	private static final String EVENT_GO_SETTING = "goSetting";

	public static void goSetting(Context context) {

		EventTrace.onEvent(context, EVENT_GO_SETTING);

	}

	private static final String EVENT_GO_COMMENT = "goComment";

	public static void goComment(Context context) {

		EventTrace.onEvent(context, EVENT_GO_COMMENT);

	}

	private static final String EVENT_GO_POST = "goPost";

	public static void goPost(Context context) {

		EventTrace.onEvent(context, EVENT_GO_POST);

	}

	private static final String EVENT_SELECT_PICTRUE = "selectPicture";

	public static void selectPicture(Context context) {

		EventTrace.onEvent(context, EVENT_SELECT_PICTRUE);

	}

	private static final String EVENT_TAKE_PICTRUE = "takePicture";

	public static void takePicture(Context context) {

		EventTrace.onEvent(context, EVENT_TAKE_PICTRUE);

	}

	private static final String EVENT_UPLOAD_PICTRUE_FAIL = "uploadPictureFail";

	/**
	 * The long is turned into text by concatenation, e.g. time 1500 is sent as "1500".
	 */
	public static void uploadPictureFail(Context context, long time) {

		EventTrace.onEvent(context, EVENT_UPLOAD_PICTRUE_FAIL, "" + time);

	}

	private static final String EVENT_SET_FONTSIZE = "setFontSize";

	public static void setFontSize(Context context, String fontSize) {

		EventTrace.onEvent(context, EVENT_SET_FONTSIZE, fontSize);

	}

	private static final String EVENT_SET_SCREEN_BRIGHTNESS = "setScreenBrightness";

	public static void setScreenBrightness(Context context) {

		EventTrace.onEvent(context, EVENT_SET_SCREEN_BRIGHTNESS);

	}

	private static final String EVENT_CLEARE_CACHE = "clearCache";

	/**
	 * size 2048 is sent as the value "2048".
	 */
	public static void clearCache(Context context, long size) {

		EventTrace.onEvent(context, EVENT_CLEARE_CACHE, "" + size);

	}

	private static final String EVENT_SET_AUTO_SHARE = "setAutoShare";

	/**
	 * The boolean becomes "true" or "false" as the event value.
	 */
	public static void setAutoShare(Context context, boolean isAutoShare) {

		EventTrace.onEvent(context, EVENT_SET_AUTO_SHARE, isAutoShare + "");

	}

	private static final String EVENT_COMMIT_LIKE_FAIL = "commitLikeFail";

	public static void commitLikeFailed(Context context) {

		EventTrace.onEvent(context, EVENT_COMMIT_LIKE_FAIL);

	}

	private static final String EVENT_COMMIT_COMMENT_FAIL = "commitCommentFail";

	/**
	 * The caller's type string is the event value under the comment-failure key.
	 */
	public static void commentFailed(Context context, String type) {

		EventTrace.onEvent(context, EVENT_COMMIT_COMMENT_FAIL, type);

	}

	private static final String EVENT_START_FAIL_ON_NETERROR = "startFailOnNetError";

	public static void startFailedOnNetError(Context context) {

		EventTrace.onEvent(context, EVENT_START_FAIL_ON_NETERROR);

	}

	private static final String EVENT_START_FAIL_ON_DATAERROR = "startFailOnDataError";

	public static void startFailedOnDataError(Context context) {

		EventTrace.onEvent(context, EVENT_START_FAIL_ON_DATAERROR);

	}

	private static final String EVENT_START_FAIL = "startFail";

	/**
	 * Sends key "startFail"; startException below uses the separate key "startException", so the
	 * two are counted apart.
	 */
	public static void startFailedOnError(Context context, String errorMessage) {

		EventTrace.onEvent(context, EVENT_START_FAIL, errorMessage);

	}

	private static final String EVENT_START_WARN = "startException";

	public static void startException(Context context, String error) {

		EventTrace.onEvent(context, EVENT_START_WARN, error);

	}

	private static final String EVENT_STARTUP_SUCCESS = "startupSuccess";

	/**
	 * pushStatus is sent as the value of the startup success key.
	 */
	public static void startupSuccess(Context context, String pushStatus) {

		EventTrace.onEvent(context, EVENT_STARTUP_SUCCESS, pushStatus);

	}

	public static void reportError(Context context, Throwable t) {

		// Passes the Throwable itself rather than an event key and value.
		EventTrace.reportError(context, t);
	}

	public static void onExceptionStack(Context context, String val) {
		// The value is sent under the activityStack key.
		EventTrace.onEvent(context, EVENT_EXCEPTION_ACTIVITY_STACK, val);
	}

	public static void onKillProcess(Context context) {

		EventTrace.onKillProcess(context);

	}

	/**
	 * Context-free overloads from here on delegate to the Context versions below, passing the
	 * static context field.
	 */
	public static void foundReadProviderIOException(String val) {
		foundReadProviderIOException(context, val);
	}

	public static void foundWriteProviderIOException(String val) {
		foundWriteProviderIOException(context, val);
	}

	public static void foundReadIMGIOException(String key, String val) {
		foundReadIMGIOException(context, key, val);
	}

	public static void foundWriteIMGIOException(String key, String val) {
		foundWriteIMGIOException(context, key, val);
	}

	public static void foundReadProviderIOException(Context context, String val) {

		EventTrace.onEvent(context, EVENT_READ_PROVIDER_IOEX, val);
	}

	public static void foundWriteProviderIOException(Context context,
                                                     String val) {
		EventTrace.onEvent(context, EVENT_WRITE_PROVIDER_IOEX, val);
	}

	/**
	 * The caller's key prefixes the event name: key "avatar" gives "avatar-readImgIoException".
	 */
	public static void foundReadIMGIOException(Context context, String key,
                                               String val) {

		EventTrace.onEvent(context, key + '-' + EVENT_READ_IMG_IOEX, val);
	}

	/**
	 * Draft outcomes use three separate keys: failed here, success and retry below, each with the
	 * caller's value.
	 */
	public static void foundDraftFailedEvent(Context context, String val) {

		EventTrace.onEvent(context, EVENT_DRAFT_FAILED, val);
	}

	public static void foundDraftSuccessEvent(Context context, String val) {

		EventTrace.onEvent(context, EVENT_DRAFT_SUCCESS, val);
	}

	public static void foundDraftRetryEvent(Context context, String val) {

		EventTrace.onEvent(context, EVENT_DRAFT_RETRY, val);
	}

	public static void foundWriteIMGIOException(Context context, String key,
                                                String val) {
		// Same prefixing as the read case: "avatar" gives "avatar-writeImgIoException".
		EventTrace.onEvent(context, key + '-' + EVENT_WRITE_IMG_IOEX, val);
	}

	/**
	 * Common write failures carry no key prefix, unlike the image variants.
	 */
	public static void foundCommonWriteIOException(Context context, String val) {
		EventTrace.onEvent(context, EVENT_WRITE_COMMON_IOEX, val);
	}

	public static void foundCommonWriteIOException(String val) {
		foundCommonWriteIOException(context, val);
	}

	public static void foundCommonReadIOException(Context context, String val) {
		// Sends the caller's value under the common read key.
		EventTrace.onEvent(context, EVENT_READ_COMMON_IOEX, val);
	}

	public static void updateApp(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_UPDATE_APP, tag);
	}

	public static void foundCommonReadIOException(String val) {
		foundCommonReadIOException(context, val);
	}

	/**
	 * The tag is the value under the feedLoad key; the detailed form goes to a separate key.
	 */
	public static void feedLoadStat(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_FEED_LOAD, tag);
	}

	public static void feedLoadDetailStat(Context context, String tag,
                                          ContentProviderTemplateMethod.ExcuteTrace excuteTrace) {
		// Builds a readable summary: tag "success" with both flags set gives "query success: local
		// remote", only remote gives "query success: remote", neither gives "query success: ".
		String msg = "query " + tag + ": ";
		if (excuteTrace.excuteLocal)
			msg += "local ";
		if (excuteTrace.excuteRemote)
			msg += "remote";
		// Delegates to the two-argument overload, which sends the summary under the feedLoadDetail
		// key.
		feedLoadDetailStat(context, msg);
		if ("success".equals(tag)
				&& excuteTrace.excuteLocal
				&& excuteTrace.excuteRemote
				&& excuteTrace.type == ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST) {
		}
	}

	public static void feedLoadDetailStat(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_FEED_LOAD_DETAIL, tag);
	}

	public static void foundArticleMakeException(String articleId, Exception e) {
		// Folds id and error into one value: id "42" with message "timeout" gives "articleId 42
		// exception:timeout", and a null message gives "exception:null".
		EventTrace.onEvent(context, EVENT_ARTICLE_MAKE_FAILED, "articleId "
				+ articleId + " exception:" + e.getMessage());
	}

	public static void chattingMsgPostFailed(String chattingArgs) {
		// Uses the static context field, like the other methods here without a Context parameter.
		EventTrace.onEvent(context, EVENT_CHATTING_MSG_POST_FAILED,
				chattingArgs);
	}

	public static void realtimeMsgQueryTimes(String times) {
		// The count arrives already as text and is sent unchanged.
		EventTrace.onEvent(context, EVENT_REALTIME_MESSAGE_QUERY_TIMES, times);
	}

	/**
	 * Each constant carries an explicit number that differs from its ordinal; the numbers run 0,
	 * 1, 4, 5, 6.
	 */
	public enum ZhiyueReportPolicy {
		REALTIME(0), BATCH_AT_LAUNCH(1), DAILY(4), WIFIONLY(5), BATCH_BY_INTERVAL(
				6);

		final int value;

		ZhiyueReportPolicy(int value) {
			this.value = value;
		}

		/**
		 * Returns the declared number, not the ordinal: DAILY has ordinal 2 but value 4.
		 */
		public int getValue() {
			return value;
		}
	}

	/**
	 * 统计打开社区页.
	 *
	 * @param context
	 */
	public static void viewCommunity(Context context) {
		// Key only, no value.
		EventTrace.onEvent(context, EVENT_VIEW_COMMUNITY);
	}

	/**
	 * 统计进入社区启动初始化
	 *
	 * @param context
	 */

	public static void applicationOnCreate(Context context) {
		EventTrace.onEvent(context, EVENT_APPLICATION_ON_CREATE);
	}

	/**
	 * 统计开始进行后台初始化
	 *
	 * @param context
	 */

	public static void startAppContextDoInitBackground(Context context) {
		// Paired with endAppContextDoInitBackground below, which uses its own end key.
		EventTrace.onEvent(context, EVENT_START_APPCONTEXT_DO_INIT_BACKGROUND);
	}

	/**
	 * 统计结束进行后台初始化
	 *
	 * @param context
	 */

	public static void endAppContextDoInitBackground(Context context) {
		EventTrace.onEvent(context, EVENT_END_APPCONTEXT_DO_INIT_BACKGROUND);
	}

	/**
	 * 统计启动页结束
	 *
	 * @param context
	 */

	public static void splashDoEnd(Context context) {
		// Key only, with no value.
		EventTrace.onEvent(context, EVENT_SPLASH_DO_END);
	}

	/**
	 * 统计启动时检查跳转
	 *
	 * @param context
	 */

	public static void applicationOnCreateCheckJump(Context context) {
		EventTrace.onEvent(context, EVENT_APPLICATION_ON_CREATE_CHECKJUMP);
	}

	/**
	 * 统计启动时重置回应用
	 *
	 * @param context
	 */

	public static void applicationOnCreateReset2App(Context context) {
		// Key only, with no value.
		EventTrace.onEvent(context, EVENT_APPLICATION_ON_CREATE_RESET2APP);
	}

	/**
	 * 统计 startAppContext方法耗时
	 *
	 * @param context
	 */

	public static void startAppContextOnCreate(Context context) {
		// Despite the method name, this sends the key "endAppContextOnCreate".
		EventTrace.onEvent(context, EVENT_END_APPCONTEXT_DO_ON_CREATE);
	}

	/**
	 * 统计 结束 statAppContetnt过程
	 *
	 * @param context
	 */

	public static void startAppContextAfterBgInit(Context context) {
		// Sends the key "endAppContextAfterBgInit".
		EventTrace.onEvent(context, EVENT_END_APPCONTEXT_AFTER_BGINIT);
	}

	/**
	 * 统计 初始化 ui
	 *
	 * @param context
	 */

	public static void startAppContextInitAboutUiWait(Context context) {
		// Sends the key "applicationOUIwait".
		EventTrace.onEvent(context, EVENT_END_APPLICATION_UI_WAIT);
	}

}

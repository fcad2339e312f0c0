/*
 * Builds the global settings screen from R.xml.global_preferences and wires its entries: font size
 * goes straight to UserSettings, cache usage is shown and can be cleared, and other entries open
 * the SNS binding, feedback and share flows. At most one ClearCacheTask runs at a time, and this
 * activity is its callback, showing a progress dialog on start and updating the summary on finish.
 * When sharing finds a social account unbound, binding starts with one of three request codes, and
 * onActivityResult hands the result back to ShareAction.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.ClearCacheTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;
import com.dormevio.zhiyue.android.view.activity.CustomSeekbarPreference;
import com.dormevio.zhiyue.android.view.activity.FeedbackActivity;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;
import com.dormevio.zhiyue.android.view.activity.community.AppShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.setting.SettingSNSConnectionActivity;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.io.File;

public class AppSquareSettingActivity extends ZhiyuePreferenceActivity implements
		FrameActivity.FrameHeader2btn, ClearCacheTask.IClearCachTackCallback {

	private static final String LOG_TAG = AppSquareSettingActivity.class
			.getName();
	private static int CLEAR_CACH_DIALOG_ID = 1000;

	private ProgressDialog progressDialog;
	
	/**
	 * Request codes handed to ShareAction.gotoBindSns and matched in onActivityResult; ShareAction
	 * is told which code belongs to which binding, so they must stay distinct.
	 */
	static final int BIND_SINA_FOR_SHARE_FLAG = 1;
	static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
	static final int BIND_RENREN_FOR_SHARE_FLAG = 3;
	AppShareMaker appShareMaker;
	String imageUrl;
	ZhiyueApplication application;

	/**
	 * Non-null while a clear-cache task is running; it blocks a second task from starting and is
	 * reset in onPostExecute.
	 */
	ClearCacheTask clearCacheTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_square_setting);
		application = (ZhiyueApplication) getApplication();
		appShareMaker = application.getAppShareMaker();
		// The QR image URL is read once here and reused by shareAppInfo and onActivityResult.
		imageUrl = appShareMaker.appInfo.appQrImage;
		addPreferencesFromResource(R.xml.global_preferences);
		getListView().setItemsCanFocus(true);
		// bind must follow addPreferencesFromResource, since every findPreference lookup in it
		// depends on the loaded XML.
		bind();
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}

	private void bind() {
		final ListPreference fontSizePreference = (ListPreference) findPreference("font_size");
		CustomSeekbarPreference brightnessPreference = (CustomSeekbarPreference) findPreference("screen_brightness");
		PreferenceScreen connectPreference = (PreferenceScreen) findPreference("sns_connection");
		PreferenceScreen feedbackPreference = (PreferenceScreen) findPreference("feedback");
		PreferenceScreen shareAppInfoPreference = (PreferenceScreen) findPreference("share_app");
		
		brightnessPreference.setActivity(this);
		final PreferenceScreen clearCachePreference = (PreferenceScreen) findPreference("clear_cache");

		final UserSettings userSettings = application.getAppContext()
				.getUserSettings();
		// Seeds the list with the stored value; the listener writes each new value to UserSettings
		// and returns true so the preference keeps it too.
		fontSizePreference.setValue(userSettings.getArticleFontSize());
		fontSizePreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(
							Preference preference, Object newValue) {
						Log.i(LOG_TAG, "font size = " + newValue);
						String newFontSize = newValue.toString();
						userSettings.setArticleFontSize(newFontSize);
						Log.i(LOG_TAG, "font size = "
								+ userSettings.getArticleFontSize());
						return true;
					}
				});


		final long cacheDirUsage = application.getSystemManager()
				.getAppCacheUsageSize();

		// Bytes are shown in M above 1 MB, else in K: 3,145,728 bytes is 3M, 524,288 bytes is 0.5M
		// so it shows 512K, and exactly 1,048,576 bytes gives sizeOfM 1, not above 1, so it shows
		// 1024K; StringUtils.parseFloat does the number formatting.
		double sizeOfK = cacheDirUsage / 1024.0;
		double sizeOfM = sizeOfK / 1024.0;
		String cache_msg = getString(R.string.current_cache)
				+ (sizeOfM > 1 ? StringUtils.parseFloat(sizeOfM) + "M"
						: StringUtils.parseFloat(sizeOfK) + "K");
		clearCachePreference.setSummary(cache_msg);
		clearCachePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(
							Preference preference) {
						// A tap while a task is running does nothing; the task gets cacheDirUsage
						// as measured when bind ran, not at the tap.
						if (clearCacheTask == null) {
							clearCacheTask = new ClearCacheTask(
									AppSquareSettingActivity.this,
									cacheDirUsage);
							Void[] params = new Void[0];
							// An android.os.AsyncTask is started through the tracing wrapper;
							// anything else is executed directly.
							if (!(clearCacheTask instanceof AsyncTask)) {
								clearCacheTask.execute(params);
							} else {
								NBSAsyncTaskInstrumentation.execute((AsyncTask) clearCacheTask, params);
							}
						}
						return true;
					}
				});
		
		connectPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SettingSNSConnectionActivity.start(AppSquareSettingActivity.this);
				return true;
			}
		});
		
		feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(
						new Intent(AppSquareSettingActivity.this, FeedbackActivity.class));
				return true;
			}
		});
		
		shareAppInfoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				shareAppInfo();
				return true;
			}
			
		});
	}
	
	synchronized private void shareAppInfo(){
		
		String localImagePath = application.getArticleContentTransform().getLocalImageFileName(imageUrl);
		ShareInfo shareInfo = new AppShareInfo("", appShareMaker.getWeiboAppShareInfoText(null), imageUrl, "", "", "", application.getBaseAppParams().appChName());
		
		ZhiyueScopedImageFetcher fetcher = application.createScopedImageFetcher();
		// The fetcher is asked to load the QR image only when no local copy exists under the
		// transform's file name for that URL; the same fetcher then goes to ShareAction.
		if (!new File(localImagePath).exists())
			fetcher.loadImageToLocal(imageUrl);
		// shareInfo is built from the current share text and QR image.
		new ShareAction(AppSquareSettingActivity.this
				,shareInfo
				, fetcher
				, application.getZhiyueModel()
				, application.getArticleContentTransform()
				, getLayoutInflater()
				,new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind(ShareInfo shareInfo, String venderId) {
						// gotoBindSns gets all three request codes, so the binding result returns
						// to onActivityResult here.
						ShareAction.gotoBindSns(AppSquareSettingActivity.this.getActivty(), venderId, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BIND_SINA_FOR_SHARE_FLAG:
		case BIND_QQ_WEIBO_FOR_SHARE_FLAG:
		case BIND_RENREN_FOR_SHARE_FLAG:
			// A fresh share info is built from the same inputs as in shareAppInfo, since no
			// earlier instance is kept, and ShareAction finishes the share with it.
			ShareInfo shareInfo = new AppShareInfo("", appShareMaker.getWeiboAppShareInfoText(null), imageUrl, "", "", "", application.getBaseAppParams().appChName());
			ShareAction.onActivityResult(requestCode, resultCode, data,
					AppSquareSettingActivity.this.getActivty(),
					shareInfo
					,BIND_SINA_FOR_SHARE_FLAG
					,BIND_QQ_WEIBO_FOR_SHARE_FLAG
					,BIND_RENREN_FOR_SHARE_FLAG);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPreExecute() {
		showDialog(CLEAR_CACH_DIALOG_ID);
	}

	@Override
	public void onPostExecute(boolean resetCache) {
		// On false the old size summary stays; the field is cleared either way so the next tap can
		// start a new task.
		clearCacheTask = null;// 完成，设置为空
		if (resetCache) {
			String cache_msg = getString(R.string.current_cache) + "0.0K";
			findPreference("clear_cache").setSummary(cache_msg);
		}
		dismissDialog(CLEAR_CACH_DIALOG_ID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		if (CLEAR_CACH_DIALOG_ID == id) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getText(R.string.cleaning_cache));
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setInverseBackgroundForced(false);
			result = progressDialog;
		} else {
			result = super.onCreateDialog(id);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity goes away is dismissed here so its window is
		// not left attached.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void finish() {
		if (clearCacheTask != null) {
			// Clearing the task's callback keeps a task that is still running from reporting back
			// to this closing activity.
			clearCacheTask.setiClearCachTackCallback(null);
		}
		super.finish();
	}
}

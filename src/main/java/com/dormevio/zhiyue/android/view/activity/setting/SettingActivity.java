/*
 * Builds the settings screen from a preference resource, seeds each entry from the application's
 * user settings, and installs listeners that write changes back, record trace events or open other
 * screens. The cache entry is filled in asynchronously: a background task measures the cache, and
 * only after that succeeds does a click start a ClearCacheTask. That task reports back through
 * onPreExecute and onPostExecute here, which show and dismiss a progress dialog. Signed-in,
 * non-anonymous users also get a logout footer; a successful logout sets LOG_OUT_RESULT and
 * finishes. Activity results are passed on to the share controller.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.utils.ClearCacheTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;
import com.dormevio.zhiyue.android.view.activity.CustomSeekbarPreference;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.update.UpdateController;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.io.File;

/**
 * Serves as the frame header handler for a back button and one right button, and as the callback
 * target of ClearCacheTask.
 */
public class SettingActivity extends ZhiyuePreferenceActivity implements FrameActivity.FrameHeader2btn, ClearCacheTask.IClearCachTackCallback {

    private static final String LOG_TAG = SettingActivity.class.getName();

    ZhiyueApplication application;
    ShareAppController shareAppController;
    private AlertDialog bindsnsDialog;
    /**
     * Non-null only while a clear is running. The click listener checks it so that a second task
     * cannot start, and onPostExecute sets it back to null.
     */
    ClearCacheTask clearCacheTask = null;

    /**
     * Dialog id used by showDialog and dismissDialog; onCreateDialog builds the progress dialog
     * for this id.
     */
    private static int CLEAR_CACH_DIALOG_ID = 1000;
    /**
     * Created in onCreateDialog; onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on the first update check that finds a download directory, then reused by later
     * checks.
     */
    private UpdateController updateController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before bind(), because every listener and seed value reads it.
        application = (ZhiyueApplication) this.getApplication();

        setContentView(R.layout.setting);
        // bind() looks preferences up by key and calls methods on most of them right away, so
        // those keys must exist in this resource or bind() throws.
        addPreferencesFromResource(R.xml.preferences);
        getListView().setItemsCanFocus(true);// 为了可以获得焦点
        bind();
        ZhiyueEventTrace.goSetting(this);

        // Built after bind(); the listeners only use it when clicked. Its onActivityResult is fed
        // from this activity's onActivityResult.
        shareAppController = new ShareAppController(this, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG,
                BIND_RENREN_FOR_SHARE_FLAG);
    }

    @Override
    public void finish() {
        // Removes this activity as the running task's callback before finishing. The task itself
        // is not cancelled here.
        if (clearCacheTask != null) {
            clearCacheTask
                    .setiClearCachTackCallback(null);
        }
        super.finish();
        // Applied right after super.finish() so that it replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in_with_scale,
                R.anim.push_down_out);
    }

    private void showBindsnsDialog() {
        // Confirming opens SettingSNSConnectionActivity; the second button passes a null callback
        // and only closes the dialog.
        CuttDialog.createConfirmDialog(this, this.getLayoutInflater(),
                getString(R.string.title_activity_setting_sns_connection),
                getString(R.string.setting_sns_connection_to_share), getString(R.string.msg_immediate), getString(R.string.msg_ok), false, new CuttDialog.ConfirmCallback() {

                    @Override
                    public void onClick(View v) {
                        SettingSNSConnectionActivity.start(SettingActivity.this);
                    }
                }, null);
    }

    private void bind() {

        final CheckBoxPreference autoShareLike = (CheckBoxPreference) findPreference("sns_auto_share");
        final ListPreference readMode = (ListPreference) findPreference("network_saving");
        final CheckBoxPreference getMoreByWifi = (CheckBoxPreference) findPreference("enable_wifi_auto_download");
        final ListPreference fontSize = (ListPreference) findPreference("font_size");
        final CustomSeekbarPreference screenBrightness = (CustomSeekbarPreference) findPreference("screen_brightness");
        PreferenceScreen feedback = (PreferenceScreen) findPreference("feedback");
        PreferenceScreen checkUpdate = (PreferenceScreen) findPreference("check_update");
        PreferenceScreen shareApp = (PreferenceScreen) findPreference("share_app");
        PreferenceScreen notification = (PreferenceScreen) findPreference("notification");
        // The brightness preference is handed this activity before any other wiring.
        screenBrightness.setActivity(this);

        final PreferenceScreen clearCache = (PreferenceScreen) findPreference("clear_cache");
        final PreferenceScreen qrscan = (PreferenceScreen) findPreference("qrscan");
        qrscan.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                QrScanActivityFactory.start(getActivty(), null, qrscan.getTitle().toString());
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        // The auto-share entry is seeded and wired only when article sharing is not fully closed.
        // Otherwise it keeps its resource default and has no listener.
        if (application.articleShareStat() != AppParams.ArticleShareStat.ALL_CLOSE) {
            autoShareLike.setChecked(application.autoShare());
            autoShareLike.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = Boolean.parseBoolean(newValue.toString());
                    application.getUserSettings().setAutoShareLike(value);
                    ZhiyueEventTrace.setAutoShare(SettingActivity.this, value);
                    User user = application.getZhiyueModel().getUser();
                    // Only switching on prompts for binding, and only when there is no user, the
                    // user is anonymous, or no vendor is bound. The null check comes first, so
                    // getVendors() is never called on a null user.
                    if (isUserAnonymous(user) || !user.getVendors().hasBinded()) {
                        if (value) {
                            showBindsnsDialog();
                        }
                    }
                    // Returning true lets the checkbox store its new state.
                    return true;
                }
            });
        }

        getMoreByWifi.setChecked(application.getUserSettings().isGetMoreByWifi());
        getMoreByWifi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value = Boolean.parseBoolean(newValue.toString());
                application.getUserSettings().setGetMoreByWifi(value);

                // Turning the option on registers the network receiver and turning it off
                // unregisters it, so the receiver follows this setting.
                if(value) {
                    Log.d(LOG_TAG, "registe network receiver");
                    NetworkReceiver.register(application.getAppContext());
                } else {
                    Log.d(LOG_TAG, "unregiste network receiver");
                    NetworkReceiver.unresister(getApplication());
                }

                return true;
            }
        });

        // Seeded from the user settings rather than from the preference's own stored value; the
        // same is done for font size below.
        readMode.setValue(application.getUserSettings().getReadMode());
        readMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.i(LOG_TAG, "read mode = " + newValue);
                application.getUserSettings().setReadMode(newValue.toString());
                Log.i(LOG_TAG, "read mode = " + application.getUserSettings().getReadMode());
                return true;
            }
        });

        fontSize.setValue(application.getUserSettings().getArticleFontSize());
        fontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.i(LOG_TAG, "font size = " + newValue);
                String newFontSize = newValue.toString();
                application.getUserSettings().setArticleFontSize(newFontSize);
                Log.i(LOG_TAG, "font size = " + application.getUserSettings().getArticleFontSize());

                ZhiyueEventTrace.setFontSize(SettingActivity.this, newFontSize);
                return true;
            }
        });

        // Placeholder until the measured size arrives. Until then the entry has no click listener,
        // so clearing cannot start.
        clearCache.setSummary(this.getString(R.string.calculation_cache));
        new GenericAsyncTask<Long>() {
            @Override
            protected void query(Result result) throws Exception {
                // Runs off the UI thread. The result is treated as a byte count below.
                result.result = application.getSystemManager().getAppCacheUsageSize();
            }
        }.setCallback(new GenericAsyncTask.Callback<Long>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, final Long cacheDirUsage, int from) {
                // On failure the entry keeps the placeholder summary and gets no click listener.
                if (ex != null) {
                    notice(getString(R.string.error_unknown) + ex.getMessage());
                    return;
                }

                // Example: 3,145,728 gives 3072 K and 3 M, so it is shown in M. 512,000 gives 500
                // K and about 0.49 M, which is not above 1, so it is shown in K.
                double sizeOfK = cacheDirUsage / 1024.0;
                double sizeOfM = sizeOfK / 1024;
                String cache_msg = getString(R.string.current_cache)
                        + ((sizeOfM > 1) ? StringUtils.parseFloat(sizeOfM)
                        + "M" : StringUtils.parseFloat(sizeOfK) + "K");
                clearCache.setSummary(cache_msg);
                clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Starts a task only when none is running; the measured size is passed
                        // along to it.
                        if (null == clearCacheTask) {
                            clearCacheTask = new ClearCacheTask(
                                    SettingActivity.this, cacheDirUsage);
                            clearCacheTask.execute();
                        }
                        return true;
                    }
                });
            }

        }).execute();

        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Does nothing for a null user. The in-app browser opens only when admin URLs
                // exist and the inform URL is not blank.
                User u = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
                if (u == null) return true;
                if (u.getAdminUrls() != null && StringUtils.isNotBlank(u.getAdminUrls().getInformUrl())) {
                    InternalBrowserFactory.start(SettingActivity.this,u.getAdminUrls().getInformUrl(), getString(R.string.complaint));
                }

                return true;
            }
        });

        checkUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes true as ifOnlySettingsAllow to UpdateController.
                checkNewVersion(true);
                return true;
            }
        });

        shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareAppController.shareAppInfo();
                return true;
            }
        });

        notification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NotificationSettingActivity.start(SettingActivity.this.getActivty());
                return true;
            }
        });

        // Added last, after all preference listeners are in place.
        initLogout();
    }

    private void initLogout() {
        ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        if(zhiyueModel == null) return;
        User user = zhiyueModel.getUser();
        // A model, a user and a non-anonymous account are all required; otherwise no footer is
        // added.
        if(user == null || user.isAnonymous()) return;

        View foot = View.inflate(SettingActivity.this, R.layout.setting_logout_head, null);
        foot.findViewById(R.id.tv_slh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // Added as a list footer, so it appears below the last preference.
        getListView().addFooterView(foot);
    }

    private void logout() {
        // Only confirming starts the logout. VipLogout then runs with logOutCallback, which
        // handles both outcomes.
        CuttDialog.createConfirmDialog(this, this.getLayoutInflater(),
                getString(R.string.btn_logout_ask), "",
                getString(R.string.btn_logout_confirm), true, new CuttDialog.ConfirmCallback() {

                    @Override
                    public void onClick(View v) {
                        notice("退出中，请稍候...");
                        VipLogout logout = new VipLogout(SettingActivity.this);
                        logout.setCallback(logOutCallback);
                        logout.execute();
                    }
                });
    }

    /**
     * On error it shows the exception and the screen stays open. On success it sets LOG_OUT_RESULT
     * and calls finish(), which also detaches any clear task and plays the exit animation.
     */
    Login.Callback logOutCallback = new Login.Callback() {
        @Override
        public void onResult(AppStartup appStartup, Exception e) {
            if (e != null) {
                Notice.noticeException(SettingActivity.this, e);
            } else {
                String notice = "退出登录成功";
                notice(notice);
                SettingActivity.this.setResult(LOG_OUT_RESULT);
                finish();
            }
        }
    };

    /**
     * Result code the caller receives after a successful logout.
     */
    public static final int LOG_OUT_RESULT = 2;

    private boolean isUserAnonymous(User user) {
        // A null user counts as anonymous.
        return user == null || user.isAnonymous();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, so the share controller can finish the account-binding flows
        // it started.
        shareAppController.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Synchronized on this activity. When the system manager has no download directory, no check
     * is made at all.
     */
    private synchronized void checkNewVersion(boolean ifOnlySettingsAllow) {
        File downloadDir = application.getSystemManager().getDownloadDir();
        if (downloadDir != null) {
            Log.d(LOG_TAG, "download dir = " + downloadDir);
            if (updateController == null) {
                updateController = new UpdateController(application, downloadDir.toString());
            }
            updateController.execute(application.getUserSettings(), ifOnlySettingsAllow, getActivty());
        }
    }

    /**
     * These three values are passed to ShareAppController at creation.
     */
    static final int BIND_SINA_FOR_SHARE_FLAG = 1;
    static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
    static final int BIND_RENREN_FOR_SHARE_FLAG = 3;

    @Override
    public void btnActionHeaderLeft(View v) {
        finish();
    }

    @Override
    public void btnActionHeaderRight0(View v) {
        onAbout();
    }

    private void onAbout() {
        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPreExecute() {
        // Called by ClearCacheTask before it clears; the dialog itself is built by onCreateDialog.
        showDialog(CLEAR_CACH_DIALOG_ID);
    }

    @Override
    public void onPostExecute(boolean result) {
        // Reset first, so a new clear can start even though the summary is not re-measured.
        clearCacheTask = null;
        if (result) {
            // On success the summary is set to a zero size directly, without measuring the cache
            // again.
            String msg = getString(R.string.current_cache) + "0.0K";
            findPreference("clear_cache").setSummary(msg);
        }

        dismissDialog(CLEAR_CACH_DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // Distinguish from dialog ID
        if (CLEAR_CACH_DIALOG_ID == id) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getText(R.string.cleaning_cache));
            // Not cancelable, so the user cannot dismiss it while the clear is running.
            progressDialog.setCancelable(false);
            progressDialog.setInverseBackgroundForced(false);
            dialog = progressDialog;
        } else {
            // Any other id falls back to the superclass.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so the dialog window does not outlive the activity if it is destroyed
        // during a clear.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

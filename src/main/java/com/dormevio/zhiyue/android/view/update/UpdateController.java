/*
 * Checks the server for a newer app version in one of two modes. A manual check shows a blocking
 * progress dialog and then a dialog for new version, no new version or error. An automatic check
 * runs only while user settings ask for one, and it downloads silently in the background on Wi-Fi.
 * Both modes run a VersionChecker whose callbacks reach the activity through a shared weak
 * reference. Every download goes through startDownload, which hands the URL and the configured
 * download path to AppUpdater.
 */
package com.dormevio.zhiyue.android.view.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.update.AppUpdater;
import com.dormevio.zhiyue.android.update.VersionChecker;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;

public class UpdateController {

    static final String TAG = "UpdateController";
    final ZhiyueApplication application;
    /**
     * Directory handed to AppUpdater.update for every download started here.
     */
    final String downloadPath;

    public UpdateController(ZhiyueApplication application, String downloadPath) {
        this.application = application;
        this.downloadPath = downloadPath;
    }

    /**
     * Held weakly so a pending check does not keep a finished activity alive; callbacks skip their
     * dialogs or downloads once it is cleared. Each execute call replaces it, so callbacks from an
     * earlier check act on the newest activity.
     */
    WeakReference<Activity> activityRef;

    /**
     * A manual check runs even when automatic checks are switched off. When isManuallyCheck is
     * false and settings need no check, nothing happens.
     */
    public void execute(final UserSettings userSettings, final boolean isManuallyCheck, final Activity context) {
        final ZhiyueModel zhiyueModel = application.getBaseZhiyueModel();
        activityRef = new WeakReference<Activity>(context);
        if (isManuallyCheck) {
            // 手动更新
            final ProgressDialog pb = initProgressDialog(context);
            if (pb instanceof ProgressDialog) {
                VdsAgent.showDialog(pb);
            } else {
                pb.show();
            }
            final VersionChecker versionChecker = new VersionChecker(zhiyueModel, ZhiyueApplication.getApplication());
            versionChecker.setCallback(new VersionChecker.Callback() {
                @Override
                public void newVersion(String minVer, final String url, String version, final String desc) {
                    Log.d(TAG, "get new version, url = " + url + ", desc = " + desc);
                    pb.dismiss();
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // A non-blank minVer leads to the forced dialog, see showNoticeDialog.
                        showNoticeDialog(minVer, url, version, desc, activity);
                    }
                }

                @Override
                public void noNewVersion() {
                    pb.dismiss();
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        createNoUpdateDialog(activity);
                    }
                }

                @Override
                public void onError(Exception e) {
                    pb.dismiss();
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        createHasErrorDialog(activity);
                    }
                }
            });
            versionChecker.check();
        } else if (userSettings.isNeedCheckUpdate()) {

            final VersionChecker versionChecker = new VersionChecker(zhiyueModel, ZhiyueApplication.getApplication());

            versionChecker.setCallback(new VersionChecker.Callback() {
                @Override
                public void newVersion(String minVer, final String url, String version, final String desc) {
                    Log.d(TAG, "get new version " + version + ", url = " + url + ", desc = " + desc);
                    // Off Wi-Fi a new version is only logged and the check flag stays set, so the
                    // next automatic run checks again.
                    if (application.getSystemManager().isWifiConnected()) {
                        // 仅在WiFi下自动后台下载
                        userSettings.setNeedCheckUpdate(false);
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            // Runs in the background, and it is a forced update whenever the
                            // server sent a minimum version. The flag was already cleared above,
                            // even if the activity is gone and no download starts.
                            startDownload(url, desc, true, StringUtils.isNotBlank(minVer), activity);
                        }
                    }
                }

                @Override
                public void noNewVersion() {
                    Log.d(TAG, "no new version");
                    userSettings.setNeedCheckUpdate(false);
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "on error");
                    // An error keeps automatic checking on, so the next execute retries.
                    userSettings.setNeedCheckUpdate(true);
                }
            });

            versionChecker.check();
        }
    }

    /**
     * Builds the non-cancelable "checking update" dialog. The caller is responsible for showing
     * it.
     */
    private ProgressDialog initProgressDialog(Activity activity) {
        ProgressDialog pb = new ProgressDialog(activity);
        pb.setMessage(activity.getText(R.string.checking_update));
        pb.setCancelable(false);
        pb.setInverseBackgroundForced(false);
        return pb;
    }

    private void createNoUpdateDialog(Activity activity) {
        CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(),
                activity.getString(R.string.has_no_new_version), activity.getString(R.string.has_no_new_version_msg),
                activity.getString(R.string.btn_ok), false, true, null);
    }

    /**
     * The OK callback only reports the click to the analytics hooks and starts nothing.
     */
    private void createHasErrorDialog(Activity activity) {
        CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.has_error),
                activity.getString(R.string.has_error_msg), activity.getString(R.string.btn_ok), true, new CuttDialog.ConfirmCallback() {

                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    /**
     * 提示版本更新
     */
    private void showNoticeDialog(String minVer, final String apkUrl, String newVersion, final String newVersionDesc, final Activity activity) {
        // A blank minVer makes the update optional; any non-blank minimum version forces it.
        if (StringUtils.isBlank(minVer)) {
            showUpdate(apkUrl, newVersion, newVersionDesc, activity);
        } else {
            showForceUpdate(minVer, apkUrl, newVersion, newVersionDesc, activity);
        }
    }

    /**
     * Non-cancelable dialog with an update button and an exit button. Choosing exit finishes the
     * activity through the application instead of leaving it open on the old version.
     */
    private void showForceUpdate(final String minVer, final String apkUrl, String newVersion, final String newVersionDesc, final Activity activity) {
        CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.perform_update_before_download_force),
                newVersionDesc, activity.getString(R.string.perform_update_btn), activity.getString(R.string.perform_exit_btn), false, new CuttDialog.ConfirmCallback() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        ZhiyueEventTrace.updateApp(activity, "try update");
                        // Foreground download with forceUpdate set, unlike the optional path
                        // below.
                        startDownload(apkUrl, newVersionDesc, false, true, activity);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new CuttDialog.ConfirmCallback() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        ZhiyueEventTrace.updateApp(activity, "later");
                        application.finish(activity);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    private void showUpdate(final String apkUrl, String newVersion, final String newVersionDesc, final Activity activity) {
        // The title embeds newVersion in a fixed literal rather than a string resource.
        CuttDialog.createUpdateDialog(activity, activity.getLayoutInflater(), "检测到新版本 （版本号 " + newVersion + "）", newVersionDesc,
                activity.getString(R.string.perform_update_btn), activity.getString(R.string.btn_later), false, new CuttDialog.ConfirmCallback() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        ZhiyueEventTrace.updateApp(activity, "try update");
                        // Foreground download, not forced.
                        startDownload(apkUrl, newVersionDesc, false, false, activity);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new CuttDialog.ConfirmCallback() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // Declining only records the choice; nothing is downloaded and the
                        // activity stays open.
                        ZhiyueEventTrace.updateApp(activity, "later");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    /**
     * Each call builds a fresh AppUpdater. backgroundDownload is true only on the automatic Wi-Fi
     * path, and forceUpdate reflects whether a minimum version was given.
     */
    private void startDownload(String newVersionUrl, String newVersionDesc, boolean backgroundDownload, boolean forceUpdate, Activity activity) {
        AppUpdater updater = new AppUpdater(newVersionUrl, newVersionDesc, backgroundDownload, forceUpdate, activity);
        updater.update(downloadPath);
    }

}

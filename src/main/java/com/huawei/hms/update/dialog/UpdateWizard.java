/*
 * Drives the interactive update flow. a() shows the update prompt. Accepting it shows the checking
 * dialog and asks the downloader to check, and a successful result is stored and starts the
 * download behind a progress dialog. Progress and final statuses arrive on the main thread through
 * a(int,int,int): status 0 hands the local file to the callback, while failures show an error
 * dialog, a toast or the retry prompt. Listener classes call back into the package-private
 * members, and downloading records that the user cancelled the progress dialog.
 */
package com.huawei.hms.update.dialog;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.huawei.hms.sdk.R;
import com.huawei.hms.update.b.a.a;

public class UpdateWizard extends com.huawei.hms.update.a.b implements a, com.huawei.hms.update.b.a.b {

    private final Activity activity;
    private final com.huawei.hms.update.a.a callback;
    /**
     * Package-private so that listener classes can reach it; its check and download calls run on
     * its own worker thread.
     */
    final UpdateDownloader updater;
    private com.huawei.hms.update.d.a.a checkDialog;
    /**
     * Set from the latest check result, even a failed one, and passed to every download start,
     * retries included.
     */
    private com.huawei.hms.update.b.a.d checkResult;
    private com.huawei.hms.update.d.a.b downloadDialog;
    /**
     * Set by DownloadCompleteListener when the user cancels the progress dialog and cleared by
     * startDownload. While it is true, a final download status leaves the abort prompt open.
     */
    volatile boolean downloading;
    /**
     * Holds the abort prompt shown after a cancelled download, not the RetryDialog.
     */
    private com.huawei.hms.update.d.a.a retryDialog;

    public UpdateWizard(Activity activity, com.huawei.hms.update.a.a callback) {
        this.activity = activity;
        this.callback = callback;
        this.updater = new UpdateDownloader(activity, new com.huawei.hms.update.b.e(activity));
    }

    /**
     * No listeners are registered, so confirming or cancelling the error only closes it.
     */
    private void showErrorDialog(String msg) {
        com.huawei.hms.update.d.a.a dialog = new ErrorDialog(this.activity);
        dialog.a(msg);
        dialog.b();
    }

    final void showCheckDialog() {
        this.checkDialog = new CheckingDialog(this.activity);
        this.checkDialog.a(new CheckDialogListener(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        this.checkDialog.b();
    }

    /**
     * Package-private so that the listener classes can report statuses through the same callback.
     */
    final void reportStatus(int rtnCode, int arg1, int arg2) {
        this.callback.a(rtnCode, arg1, arg2);
    }

    private void showToast(String msg) {
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        Toast toast = Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT);
        if(!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }

    }

    private void dismissCheckDialog() {
        if (this.checkDialog != null) {
            this.checkDialog.d();
            this.checkDialog = null;
        }

    }

    /**
     * Acceptance reaches UpdatePromptListener through the cancel slot; refusal or the back key
     * reaches InstallPromptSuccessListener.
     */
    private void showUpdatePrompt() {
        com.huawei.hms.update.d.a.a dialog = new UpdatePromptDialog(this.activity);
        dialog.a(new UpdatePromptListener(this));
        dialog.a(new InstallPromptSuccessListener(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        dialog.b();
    }

    /**
     * Shown after status 203 and not stored, so later statuses never dismiss it. Retry restarts
     * the download; cancel reports status 2.
     */
    private void showRetryPrompt() {
        com.huawei.hms.update.d.a.a dialog = new RetryDialog(this.activity);
        dialog.a(new InstallPromptCancelListener(this));
        dialog.a(new RetryPromptSuccessListener(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        dialog.b();
    }

    /**
     * Clearing downloading first lets this attempt's final status also close any abort prompt. The
     * file argument is null because DownloadRunnable resolves the file itself.
     */
    final void startDownload() {
        this.downloading = false;
        this.showDownloadDialog();
        this.updater.a(this.checkResult, null, this);
    }

    private void showDownloadDialog() {
        this.downloadDialog = new DownloadDialog(this.activity);
        this.downloadDialog.a(new DownloadCompleteListener(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        this.downloadDialog.b();
    }

    final void dismissDownloadDialog() {
        if (this.downloadDialog != null) {
            this.downloadDialog.d();
            this.downloadDialog = null;
        }

    }

    /**
     * Choosing abort reports status 2; cancelling the prompt restarts the download.
     */
    final void showRetryDialog() {
        this.retryDialog = new AbortDialog(this.activity);
        this.retryDialog.a(new RetryPromptCancelListener(this));
        this.retryDialog.a(new DownloadRetryListener(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        this.retryDialog.b();
    }

    private void dismissRetryDialog() {
        if (this.retryDialog != null) {
            this.retryDialog.d();
            this.retryDialog = null;
        }

    }

    /**
     * Passes on the file that DownloadRunnable stored on the downloader for this download.
     */
    private void notifyUpdater() {
        this.callback.a(this.updater.getLocalFile());
    }

    /**
     * Entry point: the flow starts from the update prompt.
     */
    @Override
    public void a() {
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        this.showUpdatePrompt();
    }

    @Override
    public void a(int rtnCode, int byteDwlSession, int byteDownloadSize) {
        Log.d("UpdateWizardImpl", "Enter onDownloading, status: " + rtnCode);
        // 201 reports progress; any other status ends the download
        if (rtnCode != 201) {
            this.dismissDownloadDialog();
            // When the user had cancelled the progress dialog, downloading is true and the abort
            // prompt stays up; otherwise it is closed together with the download dialog.
            if (!this.downloading) {
                this.dismissRetryDialog();
            }
        }

        switch (rtnCode) {
            case 0:
                this.notifyUpdater();
                break;
            case 1:
                this.reportStatus(rtnCode, 0, 0);
                this.showErrorDialog(this.activity.getString(R.string.hms_download_failure));
                break;
            case 201:
                // Both counts pass unchanged to the callback and the dialog, which divides the
                // first by the second; for example, 300 and 1200 show 25 percent.
                this.reportStatus(rtnCode, byteDwlSession, byteDownloadSize);
                if (this.downloadDialog != null) {
                    this.downloadDialog.a(byteDwlSession, byteDownloadSize);
                }
                break;
            case 202:
                this.reportStatus(rtnCode, 0, 0);
                this.showErrorDialog(this.activity.getString(R.string.hms_download_no_space));
                break;
            case 203:
                this.reportStatus(rtnCode, 0, 0);
                this.showRetryPrompt();
                break;
            // Other statuses are only reported, after the dialogs were already closed above.
            default:
                this.reportStatus(rtnCode, 0, 0);
        }

    }

    @Override
    public void a(int rtnCode, com.huawei.hms.update.b.a.d checkResult) {
        Log.d("UpdateWizardImpl", "Enter onCheckResult, status: " + rtnCode);
        this.dismissCheckDialog();
        // Stored before branching so that startDownload, called just below, sends this result.
        this.checkResult = checkResult;
        String errorMessage;
        // A status of 0 is reported onward as 200 and starts the download at once; other statuses
        // pass through unchanged.
        if (rtnCode == 0) {
            this.reportStatus(200, 0, 0);
            this.startDownload();
        } else {
            this.reportStatus(rtnCode, 0, 0);
        }

        // Only statuses 1 and 103 get visible feedback; any other failing status just closes the
        // checking dialog.
        switch (rtnCode) {
            case 1:
                errorMessage = this.activity.getString(R.string.hms_check_failure);
                this.showErrorDialog(errorMessage);
                break;
            case 103:
                errorMessage = this.activity.getString(R.string.hms_check_no_update);
                this.showToast(errorMessage);
                break;

        }

    }

}

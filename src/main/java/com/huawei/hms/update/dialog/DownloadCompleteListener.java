/*
 * Runs when the user cancels the download dialog. Setting downloading keeps the abort prompt open
 * when the download's final status arrives. It then calls the downloader's a(), closes the
 * download dialog and shows the abort prompt.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class DownloadCompleteListener implements a.a_2 {

    final UpdateWizard wizard;

    DownloadCompleteListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.downloading = true;
        wizard.updater.a();
        wizard.dismissDownloadDialog();

        wizard.showRetryDialog();
    }
}

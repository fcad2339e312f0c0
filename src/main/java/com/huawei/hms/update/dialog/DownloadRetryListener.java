/*
 * Completion listener on the abort prompt. Cancelling that prompt, by button or back press,
 * restarts the download through UpdateWizard.startDownload.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class DownloadRetryListener implements a.a_2 {

    final UpdateWizard wizard;

    DownloadRetryListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.startDownload();
    }

}

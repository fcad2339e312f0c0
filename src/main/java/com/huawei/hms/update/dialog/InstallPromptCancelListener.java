/*
 * Cancel listener on the retry prompt: pressing retry restarts the download through
 * UpdateWizard.startDownload.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class InstallPromptCancelListener implements a.b {

    final UpdateWizard wizard;

    InstallPromptCancelListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.startDownload();
    }

}

/*
 * Cancel listener on the update prompt, reached by accepting it. It reports status 100, shows the
 * checking dialog, then starts the check with the wizard as the result callback, in that order so
 * the dialog is up before any result can arrive.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class UpdatePromptListener implements a.b {

    final UpdateWizard wizard;

    UpdatePromptListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        this.wizard.reportStatus(100, 0, 0);
        this.wizard.showCheckDialog();
        this.wizard.updater.a(this.wizard);
    }

}

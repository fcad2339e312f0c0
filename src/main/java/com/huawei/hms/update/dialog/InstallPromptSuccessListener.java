/*
 * Completion listener on the update prompt: declining or backing out reports status 2 to the
 * wizard's callback.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class InstallPromptSuccessListener implements a.a_2 {

    final UpdateWizard wizard;

    InstallPromptSuccessListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.reportStatus(2, 0, 0);
    }

}

/*
 * Completion listener on the retry prompt: cancelling it, by button or back press, reports status
 * 2 to the wizard's callback.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class RetryPromptSuccessListener implements a.a_2 {

    final UpdateWizard wizard;

    RetryPromptSuccessListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.reportStatus(2, 0, 0);
    }

}

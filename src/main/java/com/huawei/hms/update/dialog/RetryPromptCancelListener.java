/*
 * Cancel listener on the abort prompt: choosing abort reports status 2 to the wizard's callback.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class RetryPromptCancelListener implements a.b {

    final UpdateWizard wizard;

    RetryPromptCancelListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.reportStatus(2, 0, 0);
    }

}

/*
 * Completion listener for the checking dialog: cancelling the check calls the downloader's a(),
 * which passes straight on to its wrapped callback.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.d.a.a;

class CheckDialogListener implements a.a_2 {

    final UpdateWizard wizard;

    CheckDialogListener(UpdateWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void a(a cd) {
        wizard.updater.a();
    }

}

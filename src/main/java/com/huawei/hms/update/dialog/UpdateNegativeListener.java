/*
 * Handles the update prompt's cancel button. After reporting the click to the analytics agent it
 * cancels the dialog, which fires onComplete and so the wizard's InstallPromptSuccessListener,
 * which reports status 2.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UpdateNegativeListener implements DialogInterface.OnClickListener {

    final UpdatePromptDialog updatePromptDialog;

    UpdateNegativeListener(UpdatePromptDialog updatePromptDialog) {
        this.updatePromptDialog = updatePromptDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        updatePromptDialog.cancel();
    }

}

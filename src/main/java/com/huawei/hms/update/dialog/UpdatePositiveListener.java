/*
 * Handles the update prompt's update or install button. After the analytics report it calls
 * onCancel, which reaches the wizard's UpdatePromptListener to report status 100 and start the
 * check.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UpdatePositiveListener implements DialogInterface.OnClickListener {

    final UpdatePromptDialog updatePromptDialog;

    UpdatePositiveListener(UpdatePromptDialog updatePromptDialog) {
        this.updatePromptDialog = updatePromptDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        updatePromptDialog.onCancel();
    }

}

/*
 * Handles the error dialog's confirm button by reporting the click to the analytics agent and
 * calling onCancel. That runs the cancel listener only if one was registered, and UpdateWizard
 * registers none.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ErrorDialogPositiveListener implements DialogInterface.OnClickListener {

    final ErrorDialog errorDialog;

    ErrorDialogPositiveListener(ErrorDialog errorDialog) {
        this.errorDialog = errorDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        errorDialog.onCancel();
    }

}

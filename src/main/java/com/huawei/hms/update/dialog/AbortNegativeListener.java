/*
 * Handles the abort dialog's cancel button. After reporting the click to the analytics agent, it
 * cancels the dialog, so the cancel listener set in BaseDialog ends up calling onComplete.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AbortNegativeListener implements DialogInterface.OnClickListener {

    final AbortDialog abortDialog;

    AbortNegativeListener(AbortDialog abortDialog) {
        this.abortDialog = abortDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        abortDialog.cancel();
    }

}

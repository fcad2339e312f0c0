/*
 * Handles the retry dialog's cancel button. After the analytics report it cancels the dialog,
 * which BaseDialog turns into onComplete, so the wizard's completion listener reports status 2.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class RetryNegativeListener implements DialogInterface.OnClickListener {

    final RetryDialog retryDialog;

    RetryNegativeListener(RetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        retryDialog.cancel();
    }

}

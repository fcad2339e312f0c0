/*
 * Handles the retry dialog's retry button. After the analytics report it calls onCancel, whose
 * listener in the wizard starts the download again; the button's own dismissal does not fire
 * onComplete.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class RetryPositiveListener implements DialogInterface.OnClickListener {

    final RetryDialog retryDialog;

    RetryPositiveListener(RetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        retryDialog.onCancel();
    }

}

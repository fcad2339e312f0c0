/*
 * Handles the abort dialog's abort button. After the analytics report, it calls onCancel, which
 * runs the registered cancel listener. The button's own dismissal is not a cancel, so onComplete
 * does not also fire.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AbortPositiveListener implements DialogInterface.OnClickListener {

    final AbortDialog abortDialog;

    AbortPositiveListener(AbortDialog abortDialog) {
        this.abortDialog = abortDialog;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        abortDialog.onCancel();
    }

}

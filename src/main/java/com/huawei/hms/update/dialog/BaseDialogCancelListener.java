/*
 * Bridges the platform cancel event to BaseDialog.onComplete, so any cancellation of the wrapped
 * dialog notifies the registered completion listener.
 */
package com.huawei.hms.update.dialog;

import android.content.DialogInterface;

class BaseDialogCancelListener implements DialogInterface.OnCancelListener {

    final BaseDialog baseDialog;

    BaseDialogCancelListener(BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.baseDialog.onComplete();

    }

}

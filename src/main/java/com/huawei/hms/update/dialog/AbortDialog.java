/*
 * Builds an alert that asks whether to abort, with an abort button and a cancel button. Abort
 * calls the base class's onCancel hook. Cancel cancels the dialog, which reaches onComplete
 * through BaseDialogCancelListener.
 */
package com.huawei.hms.update.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class AbortDialog extends BaseDialog {

    public AbortDialog(Context context) {
        super(context);

    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.hms_abort_message);
        builder.setPositiveButton(R.string.hms_abort, new AbortPositiveListener(this));
        builder.setNegativeButton(R.string.hms_cancel, new AbortNegativeListener(this));

        return builder.create();
    }

}

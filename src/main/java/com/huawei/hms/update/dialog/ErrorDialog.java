/*
 * Shows a single confirm-button alert whose message is set after construction through
 * a(CharSequence). Confirming calls onCancel. The alert is kept in its own field because
 * BaseDialog keeps its dialog private.
 */
package com.huawei.hms.update.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class ErrorDialog extends BaseDialog {

    private AlertDialog alertDialog;

    public ErrorDialog(Context context) {
        super(context);

    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.hms_confirm, new ErrorDialogPositiveListener(this));

        this.alertDialog = builder.create();

        return this.alertDialog;
    }

    /**
     * Does nothing if createDialog has not assigned the alert.
     */
    @Override
    public void a(CharSequence message) {
        if (this.alertDialog != null) {
            this.alertDialog.setMessage(message);
        }

    }

}

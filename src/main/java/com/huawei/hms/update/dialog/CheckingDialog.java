/*
 * Shows a progress dialog with the checking message while the update check runs. It has no
 * buttons, so it closes only on a back press, which fires its completion listener, or when
 * dismissed from outside.
 */
package com.huawei.hms.update.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class CheckingDialog extends BaseDialog {

    public CheckingDialog(Context context) {
        super(context);

    }

    @Override
    protected Dialog createDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.hms_checking));
        return dialog;
    }

}

/*
 * Alert that asks whether to retry a download, with retry and cancel buttons. Retry calls onCancel
 * to reach the cancel listener. Cancel cancels the dialog and so reaches the completion listener.
 */
package com.huawei.hms.update.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class RetryDialog extends BaseDialog {

    public RetryDialog(Context context) {
        super(context);

    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.hms_download_retry);
        builder.setPositiveButton(R.string.hms_retry, new RetryPositiveListener(this));
        builder.setNegativeButton(R.string.hms_cancel, new RetryNegativeListener(this));

        return builder.create();
    }

}

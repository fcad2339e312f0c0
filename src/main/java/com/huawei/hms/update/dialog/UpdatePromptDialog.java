/*
 * Builds the titled prompt that opens the update flow from a custom layout. Its message and
 * positive label depend on the installed state that a package helper reports. The positive button
 * routes to onCancel and the negative button cancels the dialog. UpdateWizard's listeners
 * therefore receive acceptance through the cancel slot and refusal through the completion slot.
 */
package com.huawei.hms.update.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.sdk.R;
import com.huawei.hms.update.c_2;

public class UpdatePromptDialog extends BaseDialog {

    public UpdatePromptDialog(Context context) {
        super(context);
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View view = View.inflate(this.context, R.layout.hms_update_dialog, null);
        TextView message = (TextView) view.findViewById(R.id.hms_update_message);

        // The state is read once while the dialog is built, so the wording stays fixed for the
        // life of this dialog.
        com.huawei.hms.a.d packageHelper = new com.huawei.hms.a.d(this.context);

        // Offer an install instead of an update when the package is missing
        int posBtn;
        // Only the NOT_INSTALLED state gets the install wording and button; every other state gets
        // the update wording.
        if (packageHelper.a(c_2.b) == com.huawei.hms.a.d.a.NOT_INSTALLED) {
            message.setText(R.string.hms_install_message);
            posBtn = R.string.hms_install;
        } else {
            message.setText(R.string.hms_update_message);
            posBtn = R.string.hms_update;
        }

        builder.setView(view);
        builder.setTitle(R.string.hms_update_title);
        builder.setPositiveButton(posBtn, new UpdatePositiveListener(this));
        builder.setNegativeButton(R.string.hms_cancel, new UpdateNegativeListener(this));
        return builder.create();
    }

}

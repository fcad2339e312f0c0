/*
 * Shows download progress in a custom layout with a message, a progress bar and a close image that
 * cancels the dialog. The views are looked up inside createDialog during BaseDialog's constructor,
 * so their fields carry no initializers. The progress method turns a done count and a total into
 * one percentage that drives both the text and the bar. It sets zero before the dialog is created.
 */
package com.huawei.hms.update.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hms.sdk.R;

public class DownloadDialog extends BaseDialog implements com.huawei.hms.update.d.a.b {

    private TextView messageText;
    private ProgressBar progressBar;
    private ImageView cancelButton;

    public DownloadDialog(Context context) {
        super(context);

    }

    /**
     * Skipped if the layout has no close image, so the dialog can then be cancelled only with the
     * back key.
     */
    private void bindCancelButton() {
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new CancelButtonListener(this));
        }

    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View view = View.inflate(this.context, R.layout.hms_download_dialog, null);
        builder.setView(view);

        this.messageText = (TextView) view.findViewById(R.id.hms_message_text);
        this.progressBar = (ProgressBar) view.findViewById(R.id.hms_progress_bar);
        this.cancelButton = (ImageView) view.findViewById(R.id.hms_cancel_button);
        this.bindCancelButton();

        // Shows 0 percent from the start, before any progress arrives.
        this.a(0, 0);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void a(int downloadSize, int downloadSession) {
        // findViewById returns null for ids missing from the layout; in that case progress updates
        // are ignored.
        if (this.messageText != null && this.progressBar != null) {
            // Percentage of the download; 0 when the total is unknown
            int percentValue1;
            // A zero or negative total, or a negative done count, shows 0 instead of dividing by
            // zero.
            if (downloadSession > 0 && downloadSize >= 0) {
                // The 100L makes the multiplication long, so a large done count cannot overflow an
                // int before the division; for example, 512 of 2048 gives 25.
                percentValue1 = (int) (downloadSize * 100L / downloadSession);
            } else {
                percentValue1 = 0;
            }

            this.messageText.setText(this.context.getString(R.string.hms_downloading, new Object[]{percentValue1}));
            this.progressBar.setProgress(percentValue1);
        }

    }
}

/*
 * Shows a two-item list dialog offering a camera shot or an album pick, and hands the choice to
 * the shared PictureDialogController, which starts the matching activity. Three show overloads
 * fill in defaults and delegate to the six-argument version: zero minimum height and width and,
 * where it is omitted, a null cancel listener. The created dialog is kept in a field so the click
 * handler can dismiss it after starting the activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class PictureDialogBuilder {
    final PictureDialogController pictureDialogController;
    /**
     * Holds the dialog from the latest show call; each call replaces it.
     */
    private Dialog selectPictureDialog;
    final Activity activity;

    public PictureDialogBuilder(Activity activity, PictureDialogController pictureDialogController) {
        super();
        this.activity = activity;
        this.pictureDialogController = pictureDialogController;
    }


    public void show(boolean cutom_picture_select, final int max, List<ImageDraftImpl> existImages) {
        show(cutom_picture_select, max, 0, 0, existImages, null);
    }

    public void show(boolean cutom_picture_select, final int max, List<ImageDraftImpl> existImages,
                     DialogInterface.OnCancelListener cancelListener) {
        show(cutom_picture_select, max, 0, 0, existImages, cancelListener);
    }

    public void show(boolean cutom_picture_select, final int max, final int minHeight, final int minWidth,
                     List<ImageDraftImpl> existImages) {
        show(cutom_picture_select, max, minHeight, minWidth, existImages, null);
    }

    /**
     * When minHeight and minWidth are both zero, the album overload that honours
     * cutom_picture_select is used. Any nonzero minimum uses the size-filtered album instead; e.g.
     * minHeight 200 with minWidth 0 still takes the size-filtered path. cancelListener goes
     * straight to CuttListDialog and is null when a shorter overload was used.
     */
    public void show(boolean cutom_picture_select, final int max, final int minHeight, final int minWidth,
                     final List<ImageDraftImpl> existImages, DialogInterface.OnCancelListener cancelListener) {
        // Item order matters: index 0 is the camera and index 1 the album in the switch below.
        CharSequence[] items = new CharSequence[]{"拍照", "从相册中选"};
        selectPictureDialog = CuttListDialog.createDialog(activity, activity.getLayoutInflater(),
                activity.getString(R.string.btn_select_pic), items, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case 0:
                                pictureDialogController.startCameraActivity();
                                // The dialog is dismissed only after the launch call; any other
                                // index leaves it open.
                                selectPictureDialog.dismiss();
                                break;
                            case 1:
                                if (minHeight == 0 && minWidth == 0) {
                                    pictureDialogController.startPhotoAlbumActivity(cutom_picture_select, max, existImages);
                                } else {
                                    pictureDialogController.startPhotoAlbumActivity(max, minHeight, minWidth,
                                            existImages);
                                }
                                selectPictureDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, cancelListener);
        VdsAgent.showDialog(selectPictureDialog);
    }

}

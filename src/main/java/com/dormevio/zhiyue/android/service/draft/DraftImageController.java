/*
 * Image-picking controller for draft editors, built on the upload controller base and passing it a
 * 60 dp size. The add-image button is wired to a click listener. When the image limit is reached,
 * the listener shows a notice; otherwise it opens the picture dialog with the limit, the minimum
 * dimensions and the current selection. checkMax hides the button while the selection is at or
 * above the limit, using the same count the listener checks.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class DraftImageController extends ImageUploadControllerBase {

    View addImageButton;

    PictureDialogBuilder pictureDialogBuilder;

    /**
     * Minimum image dimensions forwarded to the picture dialog; the shorter constructor leaves
     * both at 0.
     */
    int minHeight = 0;
    int minWidth = 0;

    public DraftImageController() {
        super();
    }

    public DraftImageController(ZhiyueActivity activity,
            SystemManagers systemManagers,
            ZhiyueScopedImageFetcher zhiyueImageFetcher,
            LinearLayout imageListView, View addImageButton, int captureCode,
            int pickCode, Boolean cycloImage, int imageCountLimit, int minHeight, int minWidth,
            ImageChangeCallback imageChangeCallback) {
        super(activity, systemManagers, zhiyueImageFetcher,
                imageListView, captureCode, pickCode, cycloImage,
                DensityUtil.dp2px(activity, 60), imageCountLimit,
                imageChangeCallback);
        this.minHeight = minHeight;
        this.minWidth = minWidth;
        this.addImageButton = addImageButton;
        // Field initializers run after the super constructor returns, so the listener field is
        // already set here.
        this.addImageButton.setOnClickListener(chooseImageOnClickListener);

        // Built last because it uses pictureDialogController, which is inherited from the base.
        this.pictureDialogBuilder = new PictureDialogBuilder(activity,
                this.pictureDialogController);
    }

    public DraftImageController(ZhiyueActivity activity,
            SystemManagers systemManagers,
            ZhiyueScopedImageFetcher zhiyueImageFetcher,
            LinearLayout imageListView, View addImageButton, int captureCode,
            int pickCode, Boolean cycloImage, int imageCountLimit,
            ImageChangeCallback imageChangeCallback) {
        // Delegates with minHeight and minWidth of 0.
        this(activity, systemManagers, zhiyueImageFetcher, imageListView,
                addImageButton, captureCode, pickCode, cycloImage,
                imageCountLimit, 0, 0, imageChangeCallback);
    }

    public View.OnClickListener chooseImageOnClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // With a limit of 9 and 9 images already selected, the notice is shown and the dialog
            // is not opened.
            if (selectedImageInfos.size() >= imageCountLimit) {
                Notice.notice(activity, "图片不能大于" + imageCountLimit + "张");
            } else {
                // Multi-select is offered only when the limit is above 1.
                pictureDialogBuilder.show(imageCountLimit > 1, imageCountLimit,
                        minHeight, minWidth, selectedImageInfos);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    public void checkMax() {
        if (this.selectedImageInfos.size() >= this.imageCountLimit) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            this.addImageButton.setVisibility(View.INVISIBLE);
        } else {
            this.addImageButton.setVisibility(View.VISIBLE);
        }
    }
}

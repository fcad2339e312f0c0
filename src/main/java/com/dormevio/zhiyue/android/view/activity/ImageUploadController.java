package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * Image picking of the comment input: one button takes a photo, the other opens the album (the
 * album gets the images already picked and returns the whole new set). The image panel opens
 * through UiChangeCallback whenever the images change.
 */
public class ImageUploadController extends ImageUploadControllerBase {

	public interface UiChangeCallback {
		void uiChange();
	}

	private final UiChangeCallback uiChangeCallback;
	private final View morePanel;

	public ImageUploadController(ZhiyueActivity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, View takeImageButton, View peekImageButton,
			LinearLayout imageListView, int thumbSize, int imageCountLimit, boolean cycloImage, int takePictureFlag,
			int peekPictureFlag, ImageChangeCallback imageChangeCallback, UiChangeCallback uiChangeCallback,
			View morePanel) {
		super(activity, systemManagers, imageFetcher, imageListView, takePictureFlag, peekPictureFlag, cycloImage,
				thumbSize, imageCountLimit, imageChangeCallback);
		this.uiChangeCallback = uiChangeCallback;
		this.morePanel = morePanel;
		if (takeImageButton != null) {
			takeImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedImageInfos.size() >= ImageUploadController.this.imageCountLimit) {
						Notice.notice(ImageUploadController.this.activity,
								"图片不能大于" + ImageUploadController.this.imageCountLimit + "张");
					} else {
						pictureDialogController.startCameraActivity();
					}
				}
			});
		}
		if (peekImageButton != null) {
			peekImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pictureDialogController.startPhotoAlbumActivity(true, ImageUploadController.this.imageCountLimit,
							selectedImageInfos);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (uiChangeCallback != null && !selectedImageInfos.isEmpty()) {
			uiChangeCallback.uiChange();
		}
	}
}

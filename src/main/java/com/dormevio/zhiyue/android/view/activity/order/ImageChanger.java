/*
 * Turns a picture result from the shared picture dialog into one selected draft image with a
 * decoded preview. onActivityResult hands the intent to PictureDialogController, and
 * onSelectedImages keeps the returned list only when it holds exactly one image. That image is
 * decoded, rotated and shown in imageView, and only when this succeeds is it stored as
 * selectedImage with a fixed square size.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;

import java.util.List;

public class ImageChanger {
	/**
	 * Returns the last image that decoded, or null before any selection or after a failed decode.
	 */
	public ImageDraftImpl getSelectedImage() {
		return selectedImage;
	}

	Activity activity;
	PictureDialogController pictureDialogController;
	PictureDialogBuilder pictureDialogBuilder;
	// 选中图片记录的宽高（60dp）
	int FIXPX;
	ImageDraftImpl selectedImage;
	// 解码预览图时的采样宽高
	private final static int FIX_HEIGHT = 200;
	/**
	 * Preview target; both decode methods call it with no null check, so it must be assigned
	 * before any picture result arrives.
	 */
	ImageView imageView;
	ZhiyueScopedImageFetcher imageFetcher;

	/**
	 * The two flags are given to PictureDialogController as its take and peek request codes, and
	 * FIXPX is converted from dp to pixels once, here.
	 */
	public ImageChanger(Activity activity, SystemManagers systemManagers, ZhiyueScopedImageFetcher imageFetcher,
			int take_picture_falg, int peek_picture_flag) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		pictureDialogController = new PictureDialogController(activity, systemManagers, take_picture_falg,
				peek_picture_flag);
		pictureDialogBuilder = new PictureDialogBuilder(activity, pictureDialogController);
		FIXPX = DensityUtil.dp2px(activity,60);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> selectedInputedImageInfos;
		selectedInputedImageInfos = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		onSelectedImages(selectedInputedImageInfos);
	}

	private void onSelectedImages(List<ImageDraftImpl> selectedInputedImageInfos) {
		// A null list, an empty one, or one with several images is ignored with no notice; only a
		// single null entry shows the failure notice.
		if (selectedInputedImageInfos != null && selectedInputedImageInfos.size() == 1) {
			ImageDraftImpl selectedImageInfo = selectedInputedImageInfos.get(0);
			if (selectedImageInfo != null) {
				if (onGotImageSuccess(selectedImageInfo)) {
					// Both sides are set to FIXPX, so the stored size is a square (120 by 120 if
					// dp2px gives 120), not the real image size.
					selectedImageInfo.setWidth(FIXPX);
					selectedImageInfo.setHeight(FIXPX);
					selectedImage = selectedImageInfo;
				}
			} else {
				Notice.notice(activity, "选择图片失败");
			}
		}
	}

	protected boolean onGotImageSuccess(ImageDraftImpl imageInfo) {
		boolean result = false;
		// The tag is set before decoding, so it stays on the view even when decoding fails.
		imageView.setTag(imageInfo);
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(imageInfo.getPath(), FIX_HEIGHT, FIX_HEIGHT);
		if (bitmap != null) {
			Bitmap rotateBitmap = ImageResizer.rotateBitmap(bitmap, imageInfo.getRotate());
			if (rotateBitmap != null) {
				// The source is recycled only when a distinct bitmap came back, so a bitmap still
				// shown is never recycled.
				if (rotateBitmap != bitmap) {
					bitmap.recycle();
					bitmap = rotateBitmap;
				}
			} else {
				// A failed rotation keeps the unrotated bitmap and still counts as success.
				Notice.notice(activity, "图片旋转失败,使用未旋转图片");
			}
			imageView.setImageBitmap(bitmap);
			result = true;
		} else {
			Notice.notice(activity, "图片原始数据失效");
			result = false;
			this.selectedImage = null;
		}
		return result;
	}

	/**
	 * Path-only variant: no rotation, no notice on failure, and selectedImage is left unchanged.
	 */
	public boolean onGotImageSuccess(String path) {
		boolean result = false;
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(path, FIX_HEIGHT,
				FIX_HEIGHT);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			result = true;
		}
		return result;
	}
}

/*
 * Keeps the picked drafts in selectedImageInfos, which every path changes. Camera or gallery
 * results arrive through onActivityResult, setImageInfos and clearImages replace or trim the list,
 * and tapping a thumbnail can remove one entry. Each change ends in refresh, which redraws
 * imageListView from the list, runs checkMax and reports the limit and count.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the images picked for a post and shows them as a row of thumbnails in imageListView;
 * tapping a thumbnail offers to delete it. Each change is reported to the ImageChangeCallback.
 */
public class ImageUploadControllerBase {

	/**
	 * Called after every refresh with the limit and the current count, e.g. onNewCount(9, 3) when
	 * three of nine images are picked.
	 */
	public interface ImageChangeCallback {
		void onNewCount(int max, int count);
	}

	protected ZhiyueActivity activity;
	protected SystemManagers systemManagers;
	protected ZhiyueScopedImageFetcher imageFetcher;
	protected LinearLayout imageListView;
	protected PictureDialogController pictureDialogController;
	protected boolean cycloImage;
	protected int thumbSize;
	protected int imageCountLimit;
	protected ImageChangeCallback imageChangeCallback;
	protected final List<ImageDraftImpl> selectedImageInfos = new ArrayList<ImageDraftImpl>();

	/**
	 * Leaves every field except selectedImageInfos at its default value.
	 */
	public ImageUploadControllerBase() {
	}

	public ImageUploadControllerBase(ZhiyueActivity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, LinearLayout imageListView, int captureCode, int pickCode,
			Boolean cycloImage, int thumbSize, int imageCountLimit, ImageChangeCallback imageChangeCallback) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		this.imageFetcher = imageFetcher;
		this.imageListView = imageListView;
		// A null Boolean counts as false.
		this.cycloImage = cycloImage != null && cycloImage;
		this.thumbSize = thumbSize;
		this.imageCountLimit = imageCountLimit;
		this.imageChangeCallback = imageChangeCallback;
		// captureCode and pickCode are used only here, passed on to the PictureDialogController.
		this.pictureDialogController = new PictureDialogController(activity, systemManagers, captureCode, pickCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> images = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (images != null) {
			// For the request code held in PEEK_PICTURE_FLAG the result replaces the whole
			// selection; for any other code it is appended.
			if (requestCode == pictureDialogController.PEEK_PICTURE_FLAG) {
				selectedImageInfos.clear();
			}
			for (ImageDraftImpl image : images) {
				// Stops at the limit and skips paths already picked. With a limit of 9, 7 picked
				// and 4 new distinct images, only the first 2 are added.
				if (selectedImageInfos.size() < imageCountLimit && !contains(image)) {
					selectedImageInfos.add(image);
				}
			}
			refresh();
		}
	}

	/**
	 * Compares by path; an entry whose path is null never matches.
	 */
	private boolean contains(ImageDraftImpl image) {
		for (ImageDraftImpl picked : selectedImageInfos) {
			if (picked.getPath() != null && picked.getPath().equals(image.getPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live list, so a change made through it shows only after the next refresh.
	 */
	public List<ImageDraftImpl> getImageInfos() {
		return selectedImageInfos;
	}

	public void setImageInfos(List<ImageDraftImpl> images) {
		selectedImageInfos.clear();
		if (images != null) {
			selectedImageInfos.addAll(images);
		}
		refresh();
	}

	/**
	 * Drops the picked images; with localOnly, images already on the server stay.
	 */
	public void clearImages(boolean localOnly) {
		// Walks backwards so removing index i leaves the indices still to visit unchanged.
		for (int i = selectedImageInfos.size() - 1; i >= 0; i--) {
			if (!localOnly || selectedImageInfos.get(i).isLocal()) {
				selectedImageInfos.remove(i);
			}
		}
		refresh();
	}

	/**
	 * Rebuilds the thumbnail row and reports the new count.
	 */
	protected void refresh() {
		// Without a row view only the count is reported, and checkMax still runs.
		if (imageListView != null) {
			imageListView.removeAllViews();
			for (final ImageDraftImpl image : selectedImageInfos) {
				ImageView view = new ImageView(activity);
				view.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setPadding(4, 4, 4, 4);
				// Local images load from their file path; server images are requested at thumbSize
				// by thumbSize.
				String url = image.isLocal() ? "file://" + image.getPath()
						: ZhiyueUrl.genImageUrl0(image.getPath(), thumbSize, thumbSize);
				ImageLoaderZhiyue.getInstance().displayImage(url, view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						askDelete(image);
					}
				});
				imageListView.addView(view);
			}
		}
		checkMax();
		if (imageChangeCallback != null) {
			imageChangeCallback.onNewCount(imageCountLimit, selectedImageInfos.size());
		}
	}

	private void askDelete(final ImageDraftImpl image) {
		new AlertDialog.Builder(activity).setItems(new CharSequence[] { "删除", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Item 0 deletes and any other choice only closes the dialog. remove drops
						// the first element equal to image, then refresh redraws and reports.
						if (which == 0) {
							selectedImageInfos.remove(image);
							refresh();
						}
					}
				}).show();
	}

	/**
	 * Called after each change; a subclass hides its add button at the limit.
	 */
	public void checkMax() {
	}
}

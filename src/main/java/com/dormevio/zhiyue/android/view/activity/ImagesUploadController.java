/*
 * Holds the images picked for a post as ImagePostShow pairs of an image and its thumbnail view.
 * Images arrive from the PictureDialogController through onActivityResult, or replace the whole
 * list through setImageInfos or setList. All three paths go through addImage, which enforces the
 * maxSize limit and skips repeated paths. selectedImageInfos reads the same list, so it always
 * matches imagePostShows. imageWidth, imageHeight and isCycloImage are only stored here.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostShow;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the images picked for a post, each with its thumbnail view; a subclass lays the
 * thumbnails out. The camera and album results come in through onActivityResult and are added.
 */
public class ImagesUploadController {

	protected final Activity activity;
	protected final SystemManagers systemManagers;
	protected final boolean isCycloImage;
	protected final int maxSize;
	protected final int imageWidth;
	protected final int imageHeight;
	protected final int thumbSize;
	protected final PictureDialogController pictureDialogController;

	/**
	 * Sole store of the picked images, in the order they were added.
	 */
	protected final List<ImagePostShow> imagePostShows = new ArrayList<ImagePostShow>();

	/**
	 * The picked images, read through the thumbnails, so a removed thumbnail is no longer picked.
	 */
	protected final List<ImageDraftImpl> selectedImageInfos = new AbstractList<ImageDraftImpl>() {
		@Override
		public ImageDraftImpl get(int index) {
			// Read-only view: AbstractList without set, add or remove throws on any change.
			return imagePostShows.get(index).getImage();
		}

		@Override
		public int size() {
			return imagePostShows.size();
		}
	};

	public ImagesUploadController(Activity activity, SystemManagers systemManagers, Boolean isCycloImage,
			int maxSize, int imageWidth, int imageHeight, int thumbSize, int takePictureFlag, int peekPictureFlag) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		// A null Boolean counts as false.
		this.isCycloImage = isCycloImage != null && isCycloImage;
		this.maxSize = maxSize;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.thumbSize = thumbSize;
		this.pictureDialogController = new PictureDialogController(activity, systemManagers, takePictureFlag,
				peekPictureFlag);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> images = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (images != null) {
			for (ImageDraftImpl image : images) {
				addImage(image);
			}
		}
	}

	protected void addImage(ImageDraftImpl image) {
		// Once maxSize images are shown, further ones are dropped silently; for example, with
		// maxSize 9 the tenth image is ignored.
		if (image == null || imagePostShows.size() >= maxSize) {
			return;
		}
		for (ImagePostShow show : imagePostShows) {
			// Duplicate check by path; an image whose path is null never matches a shown one.
			if (show.getImage().getPath() != null && show.getImage().getPath().equals(image.getPath())) {
				return;
			}
		}
		// The thumbnail view is only created after both checks pass.
		ImageView view = inflateImageView();
		showThumb(image, view);
		imagePostShows.add(new ImagePostShow(image, view));
	}

	protected ImageView inflateImageView() {
		ImageView view = new ImageView(activity);
		view.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}

	protected void showThumb(ImageDraftImpl image, ImageView view) {
		// Local images load from their file path. Others load through genImageUrl0 as a thumbSize
		// by thumbSize square.
		String url = image.isLocal() ? "file://" + image.getPath()
				: ZhiyueUrl.genImageUrl0(image.getPath(), thumbSize, thumbSize);
		ImageLoaderZhiyue.getInstance().displayImage(url, view);
	}

	/**
	 * Offers delete and cancel for a thumbnail; the choice (0 delete, 1 cancel) goes to the callback.
	 */
	protected void showOperateImageDialog(View v, final ImageDeleteCallback callback) {
		new AlertDialog.Builder(activity).setItems(new CharSequence[] { "删除", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the item index: 0 for 删除, 1 for 取消.
						callback.onDelete(which);
					}
				}).show();
	}

	public List<ImageDraftImpl> getImageInfos() {
		// Returns a copy, so changes to the returned list do not reach the controller.
		return new ArrayList<ImageDraftImpl>(selectedImageInfos);
	}

	public void setImageInfos(List<ImageDraftImpl> images) {
		// Clears first, so the limit and the duplicate check apply to the new list alone.
		imagePostShows.clear();
		if (images != null) {
			for (ImageDraftImpl image : images) {
				addImage(image);
			}
		}
	}

	/**
	 * Shows images already on the server, given by their ids.
	 */
	public void setList(List<String> imageIds) {
		imagePostShows.clear();
		if (imageIds != null) {
			for (String id : imageIds) {
				// Each id goes through addImage, so the limit and the duplicate check apply as for
				// picked images.
				addImage(new ImageDraftImpl(id, false));
			}
		}
	}

	public boolean isEmpty() {
		return imagePostShows.isEmpty();
	}

	/**
	 * Drops the picked images; with localOnly, images already on the server stay.
	 */
	public void clearImages(boolean localOnly) {
		Iterator<ImagePostShow> it = imagePostShows.iterator();
		while (it.hasNext()) {
			ImagePostShow show = it.next();
			// Without localOnly every image is removed; with it, only those whose isLocal is true.
			if (!localOnly || show.getImage().isLocal()) {
				it.remove();
			}
		}
	}
}

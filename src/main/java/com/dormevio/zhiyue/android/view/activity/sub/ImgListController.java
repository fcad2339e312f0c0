package com.dormevio.zhiyue.android.view.activity.sub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;

import java.util.ArrayList;
import java.util.List;

/**
 * The image row of a post: the add button offers camera or album, and each image view in the
 * holder carries its ImageDraftImpl as tag and stands for one image of the draft.
 */
public class ImgListController {

	/**
	 * Counted as views in the row (holder), not as images in the draft.
	 */
	public static final int MAX_IMAGES = 9;

	private final Activity activity;
	private final ImageView addButton;
	private final LinearLayout holder;
	private final PostDraft postDraft;
	private final PictureDialogController pictureDialogController;

	public ImgListController(Activity activity, ImageView addButton, SystemManagers systemManagers,
			int takePictureFlag, int peekPictureFlag, LinearLayout holder, PostDraft postDraft) {
		this.activity = activity;
		this.addButton = addButton;
		this.holder = holder;
		this.postDraft = postDraft;
		this.pictureDialogController = new PictureDialogController(activity, systemManagers, takePictureFlag,
				peekPictureFlag);
		final PictureDialogBuilder builder = new PictureDialogBuilder(activity, pictureDialogController);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getImgListSize() >= MAX_IMAGES) {
					Notice.notice(ImgListController.this.activity, "图片不能大于" + MAX_IMAGES + "张");
					return;
				}
				// The picker gets the draft's images, or a fresh empty list when the draft has
				// none; that list is not stored on the draft.
				builder.show(true, MAX_IMAGES, images());
			}
		});
	}

	private List<ImageDraftImpl> images() {
		return postDraft.getImages() == null ? new ArrayList<ImageDraftImpl>() : postDraft.getImages();
	}

	/**
	 * The images a camera or album result brings; null for any other result.
	 */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		return pictureDialogController.onActivityResult(requestCode, resultCode, data);
	}

	public int getImgListSize() {
		return holder.getChildCount();
	}

	/**
	 * Puts an image view in the row at idx; a new image (not oldInsert) also joins the draft.
	 */
	public void addView(View imageView, boolean oldInsert, int idx) {
		// An index out of range appends at the end; for example, idx -1 with 3 children becomes 3.
		if (idx < 0 || idx > holder.getChildCount()) {
			idx = holder.getChildCount();
		}
		holder.addView(imageView, idx);
		// Only views tagged with an ImageDraftImpl can join the draft; an oldInsert view is placed
		// without touching the draft.
		if (!oldInsert && imageView.getTag() instanceof ImageDraftImpl) {
			postDraft.addImages((ImageDraftImpl) imageView.getTag());
		}
		checkMax();
	}

	/**
	 * Takes the image with this path out of the row and out of the draft.
	 */
	public void removeByPath(String path) {
		// Walks backwards so removals do not shift indices still to visit, and every match is
		// removed, not just the first. A null path removes nothing.
		for (int i = holder.getChildCount() - 1; i >= 0; i--) {
			Object tag = holder.getChildAt(i).getTag();
			if (tag instanceof ImageDraftImpl && path != null && path.equals(((ImageDraftImpl) tag).getPath())) {
				holder.removeViewAt(i);
			}
		}
		if (postDraft.getImages() != null) {
			// The draft's list is cleared of the same path in the same way.
			for (int i = postDraft.getImages().size() - 1; i >= 0; i--) {
				if (path != null && path.equals(postDraft.getImages().get(i).getPath())) {
					postDraft.getImages().remove(i);
				}
			}
		}
		checkMax();
	}

	/**
	 * Clears only the row; the draft's images are left as they are.
	 */
	public void removeAll() {
		holder.removeAllViews();
		checkMax();
	}

	private void checkMax() {
		// The add button hides at 9 images and shows again below that.
		addButton.setVisibility(getImgListSize() >= MAX_IMAGES ? View.GONE : View.VISIBLE);
	}
}

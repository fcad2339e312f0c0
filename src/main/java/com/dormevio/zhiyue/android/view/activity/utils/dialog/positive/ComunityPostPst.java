package com.dormevio.zhiyue.android.view.activity.utils.dialog.positive;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.view.activity.sub.ImgListController;

/**
 * The confirmed ("positive") choice of the delete-image dialog of a community post: the image
 * leaves the post and its row.
 */
public class ComunityPostPst {

	private final ImageDraftImpl image;
	private final PostDraft postDraft;
	private final ImgListController imgListController;

	public ComunityPostPst(ImageDraftImpl image, PostDraft postDraft, ImgListController imgListController) {
		this.image = image;
		this.postDraft = postDraft;
		this.imgListController = imgListController;
	}

	public void onClick() {
		// A null image changes nothing.
		if (image == null) {
			return;
		}
		// removeByPath drops every image with this path from the row and the draft. The remove
		// after it also takes this object out of the draft when its path is null, which
		// removeByPath never matches.
		imgListController.removeByPath(image.getPath());
		if (postDraft.getImages() != null) {
			postDraft.getImages().remove(image);
		}
	}
}

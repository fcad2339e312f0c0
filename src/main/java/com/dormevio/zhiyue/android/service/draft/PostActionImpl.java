/*
 * Uploads a post draft. Each image is uploaded synchronously in order, and the returned ids are
 * joined into a string with a semicolon after each id. The text, ids and targets then go to
 * SyncPostContribute, which creates or updates the post depending on the draft id.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

public class PostActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;
	SyncImageUploader syncImageUploader;
	SyncPostContribute syncPostContribute;

	public PostActionImpl(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
		syncImageUploader = new SyncImageUploader(zhiyueModel.getSystemManagers().getAppImageDir().getAbsolutePath(), new DraftImageUploader(zhiyueModel));
		syncPostContribute = new SyncPostContribute(this.zhiyueModel);
	}

	@Override
	public ActionMessage upload(Draft draft) {
		PostDraft postDraft = (PostDraft) draft;
		// Example: images returning ids a and b give "a;b;", and a draft with no images sends "".
		String imageId = "";
		if (postDraft.getImages() != null) {
			for (ImageDraftImpl image : postDraft.getImages()) {
				ImagePostResult result = syncImageUploader.execute(image).postResult;
				// A null postResult or a nonzero code stops the upload before any text is posted
				// and replaces the specific error with code 1. Images that already succeeded have
				// been marked non-local by SyncImageUploader, so a retry resends their ids without
				// uploading them again.
				if (result != null && result.getActionMessage().getCode() == 0) {
					imageId += result.getActionMessage().getMessage() + ";";
				} else {
					return new ActionMessage(1, "图片上传失败");
				}
			}
		}

		return syncPostContribute.execute(postDraft.getId(), imageId, postDraft.getPostText(), postDraft.getTargets());
	}
}

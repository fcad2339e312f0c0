/*
 * Uploads a second-hand listing draft. Images that have a path are uploaded in order, and each
 * returned id is appended to the post text as "[image=id]" followed by a newline. The first
 * successful id becomes the media id. All listing fields then go to the sixteen-argument
 * SyncPostArticle overload, which calls postSecondHand. Any image failure returns at once, so
 * nothing is posted.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.util.List;

public class SecondHandTougaoActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;
	SyncImageUploader syncImageUploader;
	SyncPostArticle syncPostArticle;

	public SecondHandTougaoActionImpl(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
		syncImageUploader = new SyncImageUploader(zhiyueModel.getSystemManagers().getAppImageDir().getAbsolutePath(), new DraftImageUploader(zhiyueModel));
		syncPostArticle = new SyncPostArticle(this.zhiyueModel);
	}

	@Override
	public ActionMessage upload(Draft draft) {
		String imageText = "";
		SecondHandTougaoDraft secondHandTougaoDraft = (SecondHandTougaoDraft) draft;
		List<ImageDraftImpl> images = secondHandTougaoDraft.getImages();
		String originalImage = null;
		if (images != null) {
			for (ImageDraftImpl image : images) {
				String path = image.getPath();
				// Images with a null path are skipped silently and add nothing to the text.
				if (path != null) {
					ImagePostResult result = syncImageUploader.execute(image).postResult;
					if (result != null && result.getActionMessage().getCode() == 0) {
						imageText += "[image=" + result.getActionMessage().getMessage() + "]\n";
						// Only the first uploaded id is kept as the media id. It stays null when
						// no image was uploaded.
						if (originalImage == null) {
							originalImage = result.getActionMessage().getMessage();
						}
					} else if (result == null) {
						return new ActionMessage(1, "图片上传失败");
					} else {
						return result.getActionMessage();
					}
				}
			}
		}
		String postText = secondHandTougaoDraft.getPostText();
		// Set to 1 only when a contact exists and its name is non-blank; a null contact leaves it
		// at 0.
		int is_hide_mobile = 0;
		if(secondHandTougaoDraft.getContact() != null && StringUtils.isNotBlank(secondHandTougaoDraft.getContact().getName())) {
			is_hide_mobile = 1;
		}

		// Example: post text "hi" and images returning x then y send "hi[image=x]\n[image=y]\n"
		// with media id x. The arguments follow the overload's order: post text first, then media
		// id, then clip id "0" and an empty author.
		return syncPostArticle.execute(postText + imageText, originalImage, "0", secondHandTougaoDraft.getTitle(), "", secondHandTougaoDraft.getLoc(), secondHandTougaoDraft.getTarget(),
				is_hide_mobile,
				secondHandTougaoDraft.getTagId(), secondHandTougaoDraft.getEntry(), secondHandTougaoDraft.getIssueId(), secondHandTougaoDraft.getTypeId(),
				String.valueOf(secondHandTougaoDraft.getTradeType()), secondHandTougaoDraft.getSalePrice(), secondHandTougaoDraft.getOldPrice(),
				secondHandTougaoDraft.getQualityLevel());
	}
}

/*
 * Posts a comment that carries images. A DraftImageUploadHelper first uploads the images and
 * builds their text, and any error message it returns aborts the post. Otherwise the comment is
 * sent with that text and sharing fixed to false, while exceptions yield null.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;

import org.apache.http.HttpException;

public class TextImageCommentActionImpl implements DraftAction<ActionMessage> {

	private final ZhiyueModel zhiyueModel;

	public TextImageCommentActionImpl(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		TextImageCommentDraft textImageCommentDraft = (TextImageCommentDraft) draft;
		try {
			// A fresh helper is made for each upload because its imageText is filled by
			// uploadAndGenSimpleText and read only after that call.
			DraftImageUploadHelper helper = new DraftImageUploadHelper();
			ActionMessage errMessage = helper.uploadAndGenSimpleText(zhiyueModel, textImageCommentDraft.getImages());
			if (errMessage != null) {
				return errMessage;
			} else {
				return zhiyueModel.commentArticle(textImageCommentDraft.getArticleId(), textImageCommentDraft.getArticleItemId(), textImageCommentDraft.getCommentId(),
						textImageCommentDraft.getPostText(), false, helper.imageText, textImageCommentDraft.getCommentType());
			}

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return null;
	}

}

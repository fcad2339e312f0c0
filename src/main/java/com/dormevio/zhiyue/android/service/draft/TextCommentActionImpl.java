/*
 * Posts a text comment draft in a single commentArticle call, passing its share flag and an empty
 * image text. Unlike the Sync helpers, network and parse exceptions are only printed, and null is
 * returned.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;

import org.apache.http.HttpException;

public class TextCommentActionImpl implements DraftAction<ActionMessage> {

	private final ZhiyueModel zhiyueModel;

	public TextCommentActionImpl(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		TextCommentDraft textCommentDraft = (TextCommentDraft) draft;
		try {
			return zhiyueModel.commentArticle(textCommentDraft.getArticleId(), textCommentDraft.getArticleItemId(), textCommentDraft.getCommentId(),
					textCommentDraft.getPostText(), textCommentDraft.isShare(), "", textCommentDraft.getCommentType());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so callers must treat null as a failed upload.
		return null;
	}

}

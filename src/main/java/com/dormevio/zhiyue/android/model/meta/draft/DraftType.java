package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * Kinds of drafts; DraftMap keeps one list per kind, by ordinal.
 */
public enum DraftType {

	/**
	 * DraftMap indexes by ordinal, so add kinds only at the end and never reorder.
	 */
	article, article_post, post, tougao, text_comment, audio_comment, text_image_comment, SecondHand
}

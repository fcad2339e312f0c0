package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * One piece of a paragraph: type 0 plain text, 1 an image id, 2 a quote (with the quoted comment
 * when it came from a comment record), 3 a link written as "n|title|url".
 */
public class ParagraphAtom implements Serializable {

	/**
	 * These are the values the type field holds. Both renderers in Paragraph skip any other type,
	 * so a new value needs a case there.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_QUOTE = 2;
	public static final int TYPE_LINK = 3;

	String text;
	int type;
	ArticleCommentMeta comment;

	/**
	 * comment stays null for atoms not taken from a comment record.
	 */
	public ParagraphAtom(String text, int type) {
		this(text, type, null);
	}

	public ParagraphAtom(String text, int type, ArticleCommentMeta comment) {
		this.text = text;
		this.type = type;
		this.comment = comment;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public ArticleCommentMeta getComment() {
		return comment;
	}
}

/*
 * Carries the result code and message returned after liking a comment.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * Answer to liking a comment.
 */
public class LikeCommentMeta implements Serializable {

	int code;
	String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

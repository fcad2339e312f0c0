/*
 * Maps an integer comment type code to an enum constant, falling back to the unknown constant for
 * codes no constant carries.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

/**
 * 我的反馈中的评论类型
 */
public enum CommentBvoType {

	/**
	 * voice:1
	 */
	VOICE(1, "语音"),
	/** un_known */
	UN_KNOEN(-1, "未知");

	private int code;
	private String desc;

	private CommentBvoType(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public static CommentBvoType getByCode(int typeCode) {
		for (CommentBvoType type : CommentBvoType.values()) {
			if (typeCode == type.code) {
				return type;
			}
		}
		// Any code that matches no constant, such as 2, ends up here.
		return UN_KNOEN;
	}
}

/*
 * Names the kinds of notice that integer push type codes map to.
 */
package com.dormevio.zhiyue.android.service;

/**
 * Declaration order sets the ordinals; getNoticeType maps wire codes, where 101 differs from the
 * ordinal 11.
 */
public enum NoticeType {
	ARTICLE, CHATTING, SYSTEM_MESSAGE, SYSTEM_COMMENT_REPLY, CONTRIB, BAN, COUPON, ORDER, SHOPER, GROUP_PRODUCT_NOTICE, SIGN_IN_NOTICE,GROUP_CHATTING_MESSAGE, MAX;

	/**
	 * Codes 0 to 10 map in declaration order, so 5 gives BAN; any other code except 101, including
	 * 12 (MAX's ordinal) and negatives, returns null.
	 */
	public static NoticeType getNoticeType(int type) {
		NoticeType e = null;
		switch (type) {
		case 0:
			e = ARTICLE;
			break;
		case 1:
			e = CHATTING;
			break;
		case 2:
			e = SYSTEM_MESSAGE;
			break;
		case 3:
			e = SYSTEM_COMMENT_REPLY;
			break;
		case 4:
			e = CONTRIB;
			break;
		case 5:
			e = BAN;
			break;
		case 6:
			e = COUPON;
			break;
		case 7:
			e = ORDER;
			break;
		case 8:
			e = SHOPER;
			break;
		case 9:
			e = GROUP_PRODUCT_NOTICE;
			break;
		case 10:
			e = SIGN_IN_NOTICE;
			break;
		case 101:
			e = GROUP_CHATTING_MESSAGE;
			break;
		}
		return e;
	}
}

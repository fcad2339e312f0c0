/*
 * Creates a Notice for a ShowType on the first add and reuses it afterwards. Pushes whose types
 * map to the same ShowType, such as ORDER, SHOPER and GROUP_PRODUCT_NOTICE, therefore collect in
 * one Notice.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.Notice.ShowType;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds one Notice per ShowType; a push type is mapped through NoticeType.getNoticeType, then to
 * a ShowType.
 */
public class NoticeManager {
	/**
	 * Initial capacity is ShowType.MAX.ordinal(), which is 6.
	 */
	HashMap<ShowType, Notice> noticeHashMap = new HashMap<Notice.ShowType, Notice>(
			ShowType.MAX.ordinal());

	/**
	 * Returns null for a type code that does not map, or when nothing has been added yet for its
	 * ShowType.
	 */
	public Notice get(PushVO push) {
		final int type = push.getType();
		// The wire code is mapped through NoticeType.getNoticeType (101 is GROUP_CHATTING_MESSAGE);
		// a code it does not map has no notice.
		NoticeType e = NoticeType.getNoticeType(type);
		if (e == null) {
			return null;
		}
		ShowType showType = getNoticeShowType(e);
		assert showType != null;
		return noticeHashMap.get(showType);
	}

	public Notice add(PushVO push, int noticeId) {
		final int type = push.getType();
		NoticeType e = NoticeType.getNoticeType(type);
		if (e == null) {
			return null;
		}
		ShowType showType = getNoticeShowType(e);
		assert showType != null;
		Notice notice = noticeHashMap.get(showType);
		if (notice == null) {
			notice = new Notice(showType);
			noticeHashMap.put(showType, notice);
		}
		notice.add(new NoticeMeta(noticeId, push));
		return notice;
	}

	/**
	 * Each Notice is emptied before the map is cleared, so a Notice still held elsewhere also ends
	 * up empty.
	 */
	public void clear() {
		Collection<Notice> notices = noticeHashMap.values();
		for (Notice notice : notices) {
			notice.clear();
		}
		noticeHashMap.clear();
	}

	/**
	 * BAN, GROUP_CHATTING_MESSAGE and MAX have no case and give null.
	 */
	public static Notice.ShowType getNoticeShowType(NoticeType e) {
		ShowType showType = null;
		switch (e) {
		case ARTICLE:
			showType = ShowType.ARTICLE;
			break;
		case CHATTING:
			showType = ShowType.NEW_MESSAGE;
			break;
		case SYSTEM_MESSAGE:
		case SIGN_IN_NOTICE:
			showType = ShowType.SYSTEM_MESSAGE;
			break;
		case CONTRIB:
		case SYSTEM_COMMENT_REPLY:
			showType = ShowType.COMMENT_REPLY;
			break;
		case COUPON:
			showType = ShowType.COUPON;
			break;
		case ORDER:
		case SHOPER:
		case GROUP_PRODUCT_NOTICE:
			showType = ShowType.ORDER;
			break;
		default:
			break;
		}
		return showType;
	}

}

/*
 * Collects the notices of one ShowType in arrival order and turns them into one PushVO or one line
 * of screen text. megerToPush returns null for no notices and the only push for one; for several
 * it returns a merged push chosen by showType, and gives null for COUPON and MAX. formatMessage
 * picks a formatter by showType and returns null for COUPON and MAX.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Notice {
	public enum ShowType {
		ARTICLE, NEW_MESSAGE, COMMENT_REPLY, SYSTEM_MESSAGE, COUPON, ORDER, MAX
	}

	/**
	 * Kept in add order, so the last entry is the newest; getLastNoticeId and the merges read it.
	 */
	final List<NoticeMeta> notices = new ArrayList<NoticeMeta>();
	final ShowType showType;

	public Notice(ShowType showType) {
		super();
		this.showType = showType;
	}

	public void add(NoticeMeta notice) {
		notices.add(notice);
	}

	public void clear() {
		notices.clear();
	}

	/**
	 * 如果多条，同类型合并
	 */
	public PushVO megerToPush() {
		PushVO push = null;
		switch (notices.size()) {
		case 0:
			break;
		case 1:
			push = notices.get(0).getPush();
			break;
		default:
			push = megerMultiNotice();
			break;
		}
		return push;
	}

	/**
	 * -1 when empty, otherwise the id of the last added notice.
	 */
	public int getLastNoticeId() {
		return notices.size() >= 1 ? notices.get(notices.size() - 1)
				.getNoticeId() : -1;
	}

	/**
	 * 屏幕显示时使用
	 */
	public String formatMessage() {
		if (notices != null) {
			switch (showType) {
			case ARTICLE:
				return formatArticle();
			case NEW_MESSAGE:
				return formatNewMessage();
			case COMMENT_REPLY:
				return formatCommentReply();
			case SYSTEM_MESSAGE:
				return formatSystemMessage();

			case ORDER:
				return formatOrder();
			default:
				break;
			}
		}
		return null;
	}

	private PushVO megerMultiNotice() {
		PushVO push = null;
		switch (showType) {
		case ARTICLE:
			push = megerArticle();
			break;
		case NEW_MESSAGE:
			push = megerNewMessage();
			break;
		case COMMENT_REPLY:
			push = megerCommentReply();
			break;
		case SYSTEM_MESSAGE:
			push = megerSystemMessage();
			break;
		case ORDER:
			push = megerOrder();
			break;
		}
		return push;
	}

	private PushVO megerArticle() {
		assert false;
		return notices.get(notices.size() - 1).getPush();
	}

	private PushVO megerOrder() {
		assert false;
		return notices.get(notices.size() - 1).getPush();
	}

	private PushVO megerSystemMessage() {
		assert notices.size() > 1;
		return notices.get(notices.size() - 1).getPush();
	}

	/**
	 * Returns the newest push object itself. Setting its type to -1 when any notice's type differs
	 * therefore also changes the stored push.
	 */
	private PushVO megerCommentReply() {
		assert notices.size() > 1;
		PushVO lastPush = notices.get(notices.size() - 1).getPush();
		final int type = lastPush.getType();
		for (NoticeMeta noticeMeta : notices) {
			if (type != noticeMeta.getPush().getType()) {
				lastPush.setType(-1);
				break;
			}
		}
		return lastPush;
	}

	/**
	 * Like the comment-reply merge, but the stored push's taskid becomes null when any notice's
	 * taskid differs by StringUtils.equals.
	 */
	private PushVO megerNewMessage() {
		assert notices.size() > 1;
		PushVO lastPush = notices.get(notices.size() - 1).getPush();
		final String taskid = lastPush.getTaskid();
		for (NoticeMeta noticeMeta : notices) {
			if (!StringUtils.equals(taskid, noticeMeta.getPush().getTaskid())) {
				lastPush.setTaskid(null);
				break;
			}
		}
		return lastPush;
	}

	/**
	 * For example, 3 notices give "你有3条新的系统通知", and 1 gives the fixed text without a count.
	 */
	private String formatSystemMessage() {
		return notices.size() > 1 ? "你有" + notices.size() + "条新的系统通知"
				: "你有新的系统通知";
	}

	private String formatCommentReply() {
		return notices.size() > 1 ? "你有" + notices.size() + "条新的评论回复"
				: "你有新的评论回复";
	}

	private String formatArticle() {
		assert notices.size() == 1;
		final NoticeMeta noticeMeta = notices.get(0);
		return noticeMeta.getPush().getMsg();
	}

	private String formatOrder() {
		assert notices.size() == 1;
		final NoticeMeta noticeMeta = notices.get(0);
		return noticeMeta.getPush().getMsg();
	}

	/**
	 * Needs at least one notice: a single notice shows its own msg, and more show the count.
	 */
	private String formatNewMessage() {
		String message = null;
		if (notices.size() > 1) {
			message = "你有" + notices.size() + "条新消息";
		} else {
			final NoticeMeta noticeMeta = notices.get(0);
			message = noticeMeta.getPush().getMsg();
		}
		return message;
	}

	public int getNoticeMetaCount() {
		return notices != null ? notices.size() : 0;
	}
}

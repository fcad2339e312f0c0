/*
 * Pairs the id a notice was added under with its push; both fields are final and set only by the
 * constructor.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

public class NoticeMeta {
	final int noticeId;
	final PushVO push;

	public NoticeMeta(int noticeId, PushVO push) {
		super();
		this.noticeId = noticeId;
		this.push = push;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public PushVO getPush() {
		return push;
	}

}

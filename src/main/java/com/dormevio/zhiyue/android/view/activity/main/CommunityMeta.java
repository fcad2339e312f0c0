/*
 * Carries a notice JSON string and a draft string as one value, with public fields and plain
 * getters and setters.
 */
package com.dormevio.zhiyue.android.view.activity.main;

public class CommunityMeta {
	public String draft;
	public String noticeJson;

	public CommunityMeta(String noticeJson, String draft) {
		this.noticeJson = noticeJson;
		this.draft = draft;
	}

	public String getNoticeJson() {
		return noticeJson;
	}

	public void setNoticeJson(String noticeJson) {
		this.noticeJson = noticeJson;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

}

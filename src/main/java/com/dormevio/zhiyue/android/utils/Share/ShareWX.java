package com.dormevio.zhiyue.android.utils.Share;

/**
 * One share to WeChat waiting for WeChat's answer: the article, the share target and type, and
 * the answer's code once it comes.
 */
public class ShareWX {

	private final String articleId;
	private final String target;
	private final String shareText;
	private final String type;
	private String errCode;

	public ShareWX(String articleId, String target, String shareText, String type,
			String errCode) {
		this.articleId = articleId;
		this.target = target;
		this.shareText = shareText;
		this.type = type;
		this.errCode = errCode;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getTarget() {
		return target;
	}

	public String getShareText() {
		return shareText;
	}

	public String getType() {
		return type;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
}

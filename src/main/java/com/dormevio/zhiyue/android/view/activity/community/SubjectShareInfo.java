/*
 * A subject share that stores shareId as the article id and fixes the type to SHARE_TYPE_SUBJECT.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * SubjectShareInfo.
 */
public class SubjectShareInfo extends ShareInfo {

	public SubjectShareInfo(String shareTitle, String shareId, String shareText,
			int shareImageIndex, String shareUrl,
			List<ImageInfo> candiateImages, String appName) {

		super("", shareTitle, shareId, "", shareText, shareImageIndex, shareUrl, candiateImages, null,
				SHARE_TYPE_SUBJECT, "", null, appName);
		
	}

	@Override
	public String buildMessageBody() {
		// The constructor leaves sms empty, so unless setSms is called later, the body is the
		// share URL followed by appName, or an empty string when there is no URL.
		return StringUtils.isNotBlank(getSms()) ? getSms() : getShareUrl() == null ? "" : getShareUrl() + " 来自" + getAppName();
	}

	@Override
	public String buildQQShareText() {
		return getDescription() != null ? getDescription() : "";
	}
	
}

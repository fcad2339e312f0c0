/*
 * A user share that stores userId as both the article id and the coupon id, with type
 * SHARE_TYPE_USER and an empty description and sms.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * UserShareInfo.
 */
public class UserShareInfo extends ShareInfo {

	public UserShareInfo(String shareTitle, String userId, String shareText,
			int shareImageIndex, String shareUrl,
			List<ImageInfo> candiateImages, String appName) {

		super("", shareTitle, userId, "", shareText, shareImageIndex, shareUrl, candiateImages, null,
				SHARE_TYPE_USER, "", userId, appName, "");
		
	}

	@Override
	public String buildMessageBody() {
		// With sms left empty by the constructor, the body is the share URL plus appName unless
		// setSms sets one. A null URL gives an empty string.
		return  StringUtils.isNotBlank(getSms()) ? getSms() : getShareUrl() == null ? "" : getShareUrl() + " 来自" + getAppName();
	}

	@Override
	public String buildQQShareText() {
		return getDescription() != null ? getDescription() : "";
	}
	
}

/*
 * A text share that stores entityId as both the article id and the coupon id, with type
 * SHARE_TYPE_TEXT and the description and sms given by the caller.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * TextShareInfo.
 */
public class TextShareInfo extends ShareInfo {

	public TextShareInfo(String shareTitle, String entityId, String shareText,
			int shareImageIndex, String shareUrl,
			List<ImageInfo> candiateImages, String appName,
			String description, String sms) {

		super("", shareTitle, entityId, "", shareText, shareImageIndex, shareUrl, candiateImages, null,
				SHARE_TYPE_TEXT, description, entityId, appName, sms);
		
	}

	@Override
	public String buildMessageBody() {
		// A non-blank sms comes first; otherwise the share text, or an empty string when it is
		// null. The buildQQShareText and buildWxShareText overrides both return the description or
		// an empty string.
		return  StringUtils.isNotBlank(getSms()) ? getSms() : getShareText() == null ? "" : getShareText();
	}

	@Override
	public String buildQQShareText() {
		return getDescription() != null ? getDescription() : "";
	}

	@Override
	public String buildWxShareText() {
		return getDescription() != null ? getDescription() : "";
	}
	
}

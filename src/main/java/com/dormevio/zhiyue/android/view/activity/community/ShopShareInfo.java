/*
 * A shop share whose share type is whatever the caller passes, with an empty articleItemId. The
 * message body is the share text, which can be null, while the buildQQShareText and
 * buildWxShareText variants use the description and fall back to an empty string.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

public class ShopShareInfo extends ShareInfo{

	public ShopShareInfo(String detail, String title, String articleId, String shareText,
                         int shareImageIndex, String shareUrl,
                         List<ImageInfo> candiateImages, Bitmap shareBitmap, int shareType,
                         String description, String couponId, String appName) {

		super(detail, title, articleId, "", shareText, shareImageIndex, shareUrl, candiateImages,
                shareBitmap, shareType, description, couponId, appName);

	}

	@Override
	public String buildMessageBody() {
		return getShareText();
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

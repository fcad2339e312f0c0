package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * Share payload of a local service or second-hand post: shared as SHARE_TYPE_SERVICE, its message
 * body is the link with the app's name.
 */
public class ServiceShareInfo extends ShareInfo {

	public ServiceShareInfo(String detail, String title, String articleId, String articleItemId, String shareText,
			int shareImageIndex, String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, String appName) {
		super(detail, title, articleId, articleItemId, shareText, shareImageIndex, shareUrl, candiateImages,
				shareBitmap, SHARE_TYPE_SERVICE, "", null, appName);
	}

	@Override
	public String buildMessageBody() {
		// Without a link, the body is only the share text, or "" when that is missing too. For
		// example, text "A", link "u" and app "B" give "A u 来自B".
		if (getShareUrl() == null) {
			return getShareText() == null ? "" : getShareText();
		}
		return (getShareText() == null ? "" : getShareText() + " ") + getShareUrl() + " 来自" + getAppName();
	}
}

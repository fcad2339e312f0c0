/*
 * Share content for an article. Both constructors pass the article fields on to ShareInfo. It
 * overrides the SMS text and adds a QQ text taken from the description.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class ArticleShareInfo extends ShareInfo {

	public ArticleShareInfo(String detail, String title,
			String articleId, String articleItemId, String shareText,
			int shareImageIndex, String shareUrl,
			List<ImageInfo> candiateImages, Bitmap shareBitmap, String appName) {
		// Passes 1 as the tenth argument, with an empty description and a null second article id.
		// The other constructor passes the article id again and the SMS supplied by the API.
		super(detail, title, articleId, articleItemId,
				shareText, shareImageIndex, shareUrl, candiateImages, shareBitmap,
				1, "", null, appName);

	}

	public ArticleShareInfo(String title, String articleId, String text,
			int shareImageIndex, String url, List<ImageInfo> candiateImages, String appName, String description, String smsFromApi) {
		super("", title, articleId, "", text, shareImageIndex, url, candiateImages, null,
				1, description, articleId, appName, smsFromApi);
	}

	@Override
	public String buildMessageBody() {
		// A blank SMS is skipped here, not just a null one. So "" or spaces fall through to the
		// "URL 来自 app name" form.
		if (StringUtils.isNotBlank(getSms())) {
			return getSms();
		}
		if (getShareUrl() == null)
			return "";
		else
			return getShareUrl() + " 来自" + getAppName();
	}
	
	public String buildQQShareText(){
		// QQ text is the description, or an empty string when that is null, so callers never get
		// null.
		if(getDescription() != null){
			return getDescription();
		}else{
			return "";
		}
	}

}

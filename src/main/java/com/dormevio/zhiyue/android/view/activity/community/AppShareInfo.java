/*
 * Holds share content for the app itself and changes how ShareInfo turns it into SMS and email
 * text. An explicit SMS or email string takes priority. Otherwise the text is built from the share
 * URL, or the inherited email body is used.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.text.Html;
import android.text.Spanned;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class AppShareInfo extends ShareInfo {

	private static final String TAG = "AppShareInfo";

	public AppShareInfo(String shareTitle, String shareText, String imageUrl, String shareUrl,
			String sms, String email, String appName) {
		super(shareTitle, shareText, imageUrl, shareUrl, sms, email, appName);
	}

	public AppShareInfo(String title, String content, List<ImageInfo> images, String url) {
		super("", title, "", "", content, 0, url, images, null, -1, "", "", "", "");
	}
	
	@Override
	public String buildMessageBody() {
		// Any non-null SMS is returned as is, even an empty one. Only a null SMS falls back to the
		// URL form; for example, URL "u" and app name "A" give "u 来自A".
		if (getSms() != null) {
			return getSms();
		} else if (getShareUrl() == null) {
			return "";
		} else {
			return getShareUrl() + " 来自" + getAppName();
		}
	}

	public String buildEmailTitle() {
		// Passes 20 as the argument to the inherited buildEmailSubTittle.
		return buildEmailSubTittle(20);
	}

	public Spanned buildEmailBody() {
		Spanned result;
		StringBuilder emailBody = new StringBuilder();
		// A non-blank email string is parsed as HTML and logged. A null or blank one leaves the
		// body to ShareInfo.
		if(StringUtils.isNotBlank(getEmail())){
			emailBody.append(getEmail());
			result = Html.fromHtml(emailBody.toString());
			Log.d(TAG,result.toString());
		}else{
			result = super.buildEmailBody();
		}
		return result;
	}

}

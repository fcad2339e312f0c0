/*
 * Share data for a grade result, with no article id. It uses the longer ShareInfo constructor with
 * type code 98 and empty strings in the extra slots.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class GradeShareInfo extends ShareInfo {

    public GradeShareInfo(String title, String shareText, int shareImageIndex,
            String shareUrl, List<ImageInfo> candiateImages,String appName) {
        super("", title, "", "", shareText, shareImageIndex, shareUrl,
                candiateImages, null, 98, "", "",appName,"");
    }

    @Override
    public String buildMessageBody() {
        // Prefers the SMS text; otherwise it returns the URL followed by " 来自" and the app name,
        // or "" when the URL is null.
        return StringUtils.isNotBlank(getSms()) ? getSms() : (getShareUrl() == null ? ""
                : (getShareUrl() + " 来自" + getAppName()));
    }

    @Override
    public String buildQQShareText() {
        // A null description becomes "" so QQ sharing never receives null.
        return getDescription() != null ? getDescription() : "";
    }
}

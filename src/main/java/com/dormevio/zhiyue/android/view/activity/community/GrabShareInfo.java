/*
 * Share data for a grab result. The constructor hands ShareInfo a type code chosen by isWin, and
 * the two overrides build the SMS body and QQ text.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class GrabShareInfo extends ShareInfo {

    public GrabShareInfo(String title, String articleId, String shareText, int shareImageIndex, String shareUrl,
            List<ImageInfo> candiateImages, String appName, boolean isWin) {
        // A win passes type code 6 and any other result passes 5; the other fields are the same as
        // in the board variant.
        super("", title, articleId, "", shareText, shareImageIndex, shareUrl, candiateImages, null,
                isWin ? 6 : 5, "", null, appName);
    }

    @Override
    public String buildMessageBody() {
        // A non-blank SMS text is returned as is; otherwise the URL, " 来自" and the app name are
        // joined, and a null URL yields "".
        return StringUtils.isNotBlank(getSms()) ? getSms()
                : (getShareUrl() == null ? "" : (getShareUrl() + " 来自" + getAppName()));
    }

    @Override
    public String buildQQShareText() {
        return getDescription() != null ? getDescription() : "";
    }
}

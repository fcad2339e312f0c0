/*
 * Share data for a grab-board item. It hands ShareInfo the title, article id, text, image choice,
 * URL and candidate images with type code 8, and builds its own SMS body and QQ text.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class GrabBoardShareInfo extends ShareInfo {

    public GrabBoardShareInfo(String title, String articleId, String shareText, int shareImageIndex,
            String shareUrl, List<ImageInfo> candiateImages, String appName) {
        super("", title, articleId, "", shareText, shareImageIndex, shareUrl, candiateImages, null,
                8, "", null, appName);
    }

    @Override
    public String buildMessageBody() {
        // The SMS text wins when it is not blank; otherwise a URL u and app name A give "u 来自A",
        // and a null URL gives "".
        return StringUtils.isNotBlank(getSms()) ? getSms()
                : (getShareUrl() == null ? "" : (getShareUrl() + " 来自" + getAppName()));
    }

    @Override
    public String buildQQShareText() {
        return getDescription() != null ? getDescription() : "";
    }
}

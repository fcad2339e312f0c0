/*
 * Builds an inline share panel. The constructor inflates share_in_activity_layout, takes the
 * in-activity button list from a new ShareTargetList, and lets ShareToSNSAction fill share_grid
 * with those buttons and their actions. All the wiring happens in the constructor; getView only
 * returns the inflated root for the caller to add to its layout.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.util.List;

public class SharreButtonInActivityView {
    ShareTargetList shareTargetList;
    View root;

    public SharreButtonInActivityView(Context context, ShareInfo shareInfo, int shareTag,
                                      ShareToSNSAction.ShareActionActivityCallback callBack,
                                      ShareToSNSAction.ShareActionDialogCallback shareActionDialogCallback,
                                      int request_code_sina_bind,
                                      String weiboDesc) {
        root = View.inflate(context,
                R.layout.share_in_activity_layout, null);

        // The field is null at this point in a new instance, so each panel creates its own
        // ShareTargetList.
        if (shareTargetList == null) {
            shareTargetList = new ShareTargetList(context);
        }
        final List<ShareButton> shareButtons = shareTargetList.getShareListInActivity();

        // The callbacks, the Sina bind request code and the Weibo description are handed through
        // unchanged, together with the application instance as a second context.
        ShareToSNSAction shareToSNSAction = new ShareToSNSAction(context, ZhiyueApplication.instance, shareInfo, shareTag,
                callBack, shareActionDialogCallback, request_code_sina_bind, weiboDesc);

        // The grid comes from the inflated root, which is why inflation has to happen before this
        // call. The last argument is null.
        shareToSNSAction.initButton((GridViewForEmbed) root.findViewById(R.id.share_grid), shareButtons, null);

    }

    public View getView() {
        return root;
    }

}

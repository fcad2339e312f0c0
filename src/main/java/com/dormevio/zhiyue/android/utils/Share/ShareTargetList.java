/*
 * Builds and caches the rows of share buttons offered for articles, for the app itself and for
 * second-hand items. Each getter fills its list on the first call and returns the same list object
 * afterwards, so the buttons, and the views they inflate, are created once per ShareTargetList.
 * Every button uses a 41 by 41 dp icon with a 10 dp bottom margin. The lists differ in which SNS
 * types appear, their order, their labels and their icons.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

//获取 分享按钮列表
public class ShareTargetList {

    /**
     * Needed for every button build, because each ShareButton inflates its view and reads its
     * label through this context.
     */
    Context context;
    /**
     * These lazy caches are never null. A list counts as built once it has at least one element,
     * so a caller that empties a returned list makes the next call rebuild it, and a caller that
     * adds to it changes every later result.
     */
    List<ShareButton> articleShareList = new ArrayList<>();
    List<ShareButton> appShareList = new ArrayList<>();
    List<ShareButton> secondHandShareList = new ArrayList<>();


    public ShareTargetList(Context context) {
        this.context = context;
    }

    /**
     * Article targets in the order WX, WXFRIEND, WEIBO, QQ, QZONE. Every call returns the same
     * list and the same button views. An Android view can have only one parent, so a caller that
     * reuses them in a new container has to detach them from the old one first.
     */
    public List<ShareButton> getArticleSahreList() {
        if (articleShareList != null && articleShareList.size() > 0) {
            return articleShareList;
        }
        // Labels are read from string resources only when the list is first built. A configuration
        // change after that is not reflected until a new ShareTargetList is created.
        ShareButton shareToWX = new ShareButton(context, R.drawable.ico_share_article_wx, context.getString(R.string.text_share_to_wx_friend), 41, 41, 10, ShareToSNSAction.SNSType.WX);
        ShareButton shareToPengyou = new ShareButton(context, R.drawable.ico_share_article_wxpy, context.getString(R.string.article_share_to_pengyou), 41, 41, 10, ShareToSNSAction.SNSType.WXFRIEND);
        ShareButton shareToWeibo = new ShareButton(context, R.drawable.ico_share_article_wb, context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
        ShareButton shareToQQ = new ShareButton(context, R.drawable.ico_share_article_qq, context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);
        ShareButton shareToQZone = new ShareButton(context, R.drawable.ico_share_article_qz, context.getString(R.string.article_share_to_qzone), 41, 41, 10, ShareToSNSAction.SNSType.QZONE);

        articleShareList.add(shareToWX);
        articleShareList.add(shareToPengyou);
        articleShareList.add(shareToWeibo);
        articleShareList.add(shareToQQ);
        articleShareList.add(shareToQZone);

        return articleShareList;
    }
    /**
     * This uses the same cache field as getArticleSahreList. Whichever of the two runs first
     * decides the buttons every later call returns.
     */
    public List<ShareButton> getShareListInActivity() {
        if (articleShareList != null && articleShareList.size() > 0) {
            return articleShareList;
        }
        // Differs from getArticleSahreList only in the WX and QZONE labels and in placing QZONE
        // before QQ.
        ShareButton shareToWX = new ShareButton(context, R.drawable.ico_share_article_wx, context.getString(R.string.login_weixin_hint), 41, 41, 10, ShareToSNSAction.SNSType.WX);
        ShareButton shareToPengyou = new ShareButton(context, R.drawable.ico_share_article_wxpy, context.getString(R.string.article_share_to_pengyou), 41, 41, 10, ShareToSNSAction.SNSType.WXFRIEND);
        ShareButton shareToWeibo = new ShareButton(context, R.drawable.ico_share_article_wb, context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
        ShareButton shareToQZone = new ShareButton(context, R.drawable.ico_share_article_qz, context.getString(R.string.article_share_to_qzone_text), 41, 41, 10, ShareToSNSAction.SNSType.QZONE);
        ShareButton shareToQQ = new ShareButton(context, R.drawable.ico_share_article_qq, context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);

        articleShareList.add(shareToWX);
        articleShareList.add(shareToPengyou);
        articleShareList.add(shareToWeibo);
        articleShareList.add(shareToQZone);
        articleShareList.add(shareToQQ);

        return articleShareList;
    }

    /**
     * App sharing puts a QR button in front of the five article targets. It uses its own cache, so
     * it never collides with the article list.
     */
    public List<ShareButton> getAppSahreList() {
        if (appShareList != null && appShareList.size() > 0) {
            return appShareList;
        }
        ShareButton shareToQR = new ShareButton(context, R.drawable.img_share_qr, context.getString(R.string.app_share_to_qr), 41, 41, 10, ShareToSNSAction.SNSType.QR);
        ShareButton shareToWX = new ShareButton(context, R.drawable.ico_share_article_wx, context.getString(R.string.text_share_to_wx_friend), 41, 41, 10, ShareToSNSAction.SNSType.WX);
        ShareButton shareToPengyou = new ShareButton(context, R.drawable.ico_share_article_wxpy, context.getString(R.string.article_share_to_pengyou), 41, 41, 10, ShareToSNSAction.SNSType.WXFRIEND);
        ShareButton shareToWeibo = new ShareButton(context, R.drawable.ico_share_article_wb, context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
        ShareButton shareToQQ = new ShareButton(context, R.drawable.ico_share_article_qq, context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);
        ShareButton shareToQZone = new ShareButton(context, R.drawable.ico_share_article_qz, context.getString(R.string.article_share_to_qzone), 41, 41, 10, ShareToSNSAction.SNSType.QZONE);

        appShareList.add(shareToQR);
        appShareList.add(shareToWX);
        appShareList.add(shareToPengyou);
        appShareList.add(shareToWeibo);
        appShareList.add(shareToQQ);
        appShareList.add(shareToQZone);

        return appShareList;
    }

    /**
     * Second-hand items offer four targets, WX, WXFRIEND, WEIBO and QQ, with no QZONE. They use
     * the img_share_* drawables instead of the article icons.
     */
    public List<ShareButton> getSecondHandShareList() {
        if (secondHandShareList != null && secondHandShareList.size() > 0) {
            return secondHandShareList;
        }

        ShareButton shareToWX = new ShareButton(context, R.drawable.img_share_wx, context.getString(R.string.text_share_to_wx_friend), 41, 41, 10, ShareToSNSAction.SNSType.WX);
        ShareButton shareToPengyou = new ShareButton(context, R.drawable.img_share_pengyou, context.getString(R.string.article_share_to_pengyou), 41, 41, 10, ShareToSNSAction.SNSType.WXFRIEND);
        ShareButton shareToWeibo = new ShareButton(context, R.drawable.img_share_weibo, context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
        ShareButton shareToQQ = new ShareButton(context, R.drawable.img_share_qq, context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);

        secondHandShareList.add(shareToWX);
        secondHandShareList.add(shareToPengyou);
        secondHandShareList.add(shareToWeibo);
        secondHandShareList.add(shareToQQ);

        return secondHandShareList;
    }
}

/*
 * Declares the navigation targets a grid menu item can open; GridMenuPapersController passes its
 * implementation through MenuAdapterContext to each page's GridMenuAdapter, and the implementing
 * class decides how each destination is reached.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;

public interface IMenuAction {
    void gotoUserFeed(ClipMeta clipMeta, boolean whetherGoGuide);
    void gotoContriblist(ClipMeta clipMeta, boolean whetherGoGuide);
    void gotoPublish();
    void gotoTougao();
    void gotoGroup(ClipMeta clipMeta);
    void gotoSearch();
    void gotoMyLike(ClipMeta clipMeta, boolean whetherGoGuide);

    void gotoPublishOrder();
    void gotoSetting();
    void gotoLogin();

    /**
     * Unlike the clip-based methods, these take the clip id and a login type as plain values, and
     * the points shop also takes a request code.
     */
    void gotoPlugin(String clipMetaId, String desc, String clipMetaPluginUrl, int loginType);
    void gotoPointsShop(String clipMetaId, int loginType, int requestCode);
    void gotoClip(ClipMeta clipMeta, boolean whetherGoGuide);

    void gotoSp(String spId, String spName);
    void gotoChatting(String userId);

    void gotoShareApp(ShareAppController shareAppController);


    void gotoShowVipInfo(VipCenterActivity.Meta meta);
}

/*
 * ShareInfo variant for coupons. It passes an empty fourth argument and the coupon id to the
 * parent constructor, uses the share text as the message body, and uses the description for both
 * the QQ and Wx share texts.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

public class CouponShareInfo extends ShareInfo {
    public CouponShareInfo(String detail, String title, String articleId,
                       String shareText, int shareImageIndex, String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap,
                       int shareType,String description,String couponId,String appName) {
        super(detail, title, articleId, "", shareText, shareImageIndex, shareUrl, candiateImages, shareBitmap, shareType, description,couponId, appName);

    }

    @Override
    public String buildMessageBody() {
        return getShareText();
    }

    @Override
    public String buildQQShareText() {
        // A null description becomes an empty string.
        return getDescription()!=null?getDescription():"";
    }

    @Override
    public String buildWxShareText() {
        return getDescription()!=null?getDescription():"";
    }
}

/*
 * Bundles the coupon and member-card managers, both built on ZhiyueApi.getInstance(), so they are
 * reached and cleared together; clear calls clear on each.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class MyExtensionDataManager {
    MyCouponManager myCouponManager = new MyCouponManager(ZhiyueApi.getInstance());
    MyMemberCardManager myMemberCardManager = new MyMemberCardManager(ZhiyueApi.getInstance());

    public void clear() {
        this.myCouponManager.clear();
        this.myMemberCardManager.clear();
    }

    public MyCouponManager getMyCouponManager() {
        return this.myCouponManager;
    }

    public MyMemberCardManager getMyMemberCardManager() {
        return this.myMemberCardManager;
    }
}

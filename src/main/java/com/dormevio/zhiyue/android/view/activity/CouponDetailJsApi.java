/*
 * Handles the "couponDetail" call from the JavaScript bridge with one parameter, a coupon id, and
 * opens CouponCustomerDetailCheckActivity for that id. A blank id is ignored, and results returned
 * to onActivityResult are dropped.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailCheckActivity;

public class CouponDetailJsApi extends JsApi {
    static int PARA_COUNT = 1;

    Activity activity;

    public CouponDetailJsApi(Activity activity) {
        super("couponDetail", PARA_COUNT);
        this.activity = activity;
    }

    public String getParamId() {
        return getApiParam(0);
    }

    @Override
    public void doJsApi() {
        String id = getParamId();
        if (StringUtils.isNotBlank(id)) {
            CouponCustomerDetailCheckActivity.start(activity, id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}

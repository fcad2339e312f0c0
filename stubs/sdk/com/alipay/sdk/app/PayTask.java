/*
 * Stand-in for the Alipay payment SDK. There is no Alipay here: every payment answers unpaid, with
 * result status 4000 (order payment failed).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay not available};result={}";
    }

    public String getVersion() {
        return "0";
    }
}

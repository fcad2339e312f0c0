/*
 * Stand-in for the Alipay payment SDK. There is no Alipay here: every payment answers unpaid, with
 * result status 4000 (order payment failed). Only tests call setPaid, to have it answer paid
 * (status 9000) and then unpaid again.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Only tests call this. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public String pay(String orderInfo) {
        // orderInfo is ignored here, unlike Alipay, which pays that order.
        return paid ? "resultStatus={9000};memo={};result={}"
                : "resultStatus={4000};memo={Alipay not available};result={}";
    }

    public String getVersion() {
        return "0";
    }
}

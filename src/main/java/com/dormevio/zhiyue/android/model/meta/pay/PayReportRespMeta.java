package com.dormevio.zhiyue.android.model.meta.pay;

import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;

import java.io.Serializable;

/**
 * Answer to reporting a payment; its data names the page to open next.
 */
public class PayReportRespMeta extends VoActionResult implements Serializable {

    /**
     * Null when the answer carries no data; check it before reading webCb.
     */
    PayReportRespMeta.Data data;

    public PayReportRespMeta.Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        String webCb;

        public String getWebCb() {
            return webCb;
        }
    }
}

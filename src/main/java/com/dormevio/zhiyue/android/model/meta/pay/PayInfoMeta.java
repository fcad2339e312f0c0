package com.dormevio.zhiyue.android.model.meta.pay;

import java.io.Serializable;

/**
 * Answer with what to pay for an order; code "0" is success.
 */
public class PayInfoMeta implements Serializable {

    /**
     * code is text, and success is the string "0", so compare with equals.
     */
    String code;
    String message;
    PayInfoDataMeta data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PayInfoDataMeta getData() {
        return data;
    }
}

/*
 * The server's answer for one order: a code, a message and the order data, read through getters
 * only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class OrderDetailMeta implements Serializable {

    int code;
    String message;
    OrderDetailDataMeta data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public OrderDetailDataMeta getData() {
        return data;
    }
}

/*
 * Holds one service order as the server sends it: its status, time, note, shipping contact, a
 * code, the products it contains and its earlier states in histories. Each history entry is an
 * OrderDetailDataMeta itself, so the same getters read it. There are no setters, so the object is
 * only filled from outside and then read.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;

import java.io.Serializable;
import java.util.List;

/**
 * A service order; histories holds its earlier states.
 */
public class OrderDetailDataMeta implements Serializable {

    String order_id;
    /**
     * The status as a number; it stays 0 when never filled.
     */
    int order_status_id;
    String date_added;
    String comment;
    String shipping_fullname;
    String shipping_telephone;
    String shipping_address;
    String qr_code_info;
    List<ProductMeta> products;
    /**
     * May be null when the answer has no histories. The getter hands back the list itself.
     */
    List<OrderDetailDataMeta> histories;

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_status_id() {
        return order_status_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getComment() {
        return comment;
    }

    public String getShipping_fullname() {
        return shipping_fullname;
    }

    public String getShipping_telephone() {
        return shipping_telephone;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public String getQr_code_info() {
        return qr_code_info;
    }

    public List<ProductMeta> getProducts() {
        return products;
    }

    public List<OrderDetailDataMeta> getHistories() {
        return histories;
    }
}

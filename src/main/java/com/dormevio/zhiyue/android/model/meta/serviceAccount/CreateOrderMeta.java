/*
 * Collects what is needed to place a service order, set field by field through setters and read
 * back through getters; the underscore names are the keys of the JSON.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * A service order to create: the product, how many, the contact and address it goes to and a
 * message; sent as JSON.
 */
public class CreateOrderMeta implements Serializable {

    String product_id;
    /**
     * A primitive, so it is 0 when never set; nothing here checks for a positive count, so set it
     * before sending.
     */
    int quantity;
    String shipping_fullname;
    String shipping_telephone;
    /**
     * One string for the whole address, unlike AddressDetailMeta, which splits zone, city and
     * region.
     */
    String shipping_address;
    /**
     * The order's message; it stays null when never set.
     */
    String comment;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getShipping_fullname() {
        return shipping_fullname;
    }

    public void setShipping_fullname(String shipping_fullname) {
        this.shipping_fullname = shipping_fullname;
    }

    public String getShipping_telephone() {
        return shipping_telephone;
    }

    public void setShipping_telephone(String shipping_telephone) {
        this.shipping_telephone = shipping_telephone;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

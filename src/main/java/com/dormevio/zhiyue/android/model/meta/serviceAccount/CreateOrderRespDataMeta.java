/*
 * Holds only the id of a newly created order, as a string.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class CreateOrderRespDataMeta implements Serializable {

    String order_id;

    public String getOrder_id() {
        return order_id;
    }

}

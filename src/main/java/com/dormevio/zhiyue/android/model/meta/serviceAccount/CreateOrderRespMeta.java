/*
 * Adds a CreateOrderRespDataMeta payload to the RespResult response type; both constructors pass
 * straight to the superclass and leave data null until setData is called.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.RespResult;

public class CreateOrderRespMeta extends RespResult {

    CreateOrderRespDataMeta data;

    public CreateOrderRespMeta() {
        super();
    }

    public CreateOrderRespMeta(int ret, String msg) {
        // Passes ret and msg to RespResult; data stays null, so getData returns null for an object
        // built this way.
        super(ret, msg);
    }

    /**
     * @return the data
     */
    public CreateOrderRespDataMeta getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(CreateOrderRespDataMeta data) {
        this.data = data;
    }

}

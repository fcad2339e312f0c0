/*
 * Adds a CreateProductRespDataMeta payload to the RespResult response type; both constructors pass
 * straight to the superclass and leave data null until setData is called.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.RespResult;

public class CreateProductRespMeta extends RespResult {

    CreateProductRespDataMeta data;

    public CreateProductRespMeta() {
        super();
    }

    public CreateProductRespMeta(int ret, String msg) {
        // Passes ret and msg to RespResult; data stays null, so getData returns null for an object
        // built this way.
        super(ret, msg);
    }

    /**
     * @return the data
     */
    public CreateProductRespDataMeta getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(CreateProductRespDataMeta data) {
        this.data = data;
    }

}

/*
 * Wraps the list of the user's delivery addresses from a server answer.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;
import java.util.List;

public class AddressDetailMetas implements Serializable {

    List<AddressDetailMeta> data;

    public List<AddressDetailMeta> getData() {
        return data;
    }
}

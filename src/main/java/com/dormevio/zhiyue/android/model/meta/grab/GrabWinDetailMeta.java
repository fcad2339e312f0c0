/*
 * A reply wrapping a result code, a message and the win details as data, all read through getters.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

public class GrabWinDetailMeta implements Serializable {

    int code;
    String message;
    GrabWinDetailDataMeta data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public GrabWinDetailDataMeta getData() {
        return data;
    }
}

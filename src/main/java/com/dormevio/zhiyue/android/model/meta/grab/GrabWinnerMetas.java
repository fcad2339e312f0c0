/*
 * Wraps a list of grab winners with a status code and message from the server; data stays null
 * when the answer carries none.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;
import java.util.List;

public class GrabWinnerMetas implements Serializable {

    int code;
    String message;
    List<GrabWinnerMeta> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<GrabWinnerMeta> getData() {
        return data;
    }
}

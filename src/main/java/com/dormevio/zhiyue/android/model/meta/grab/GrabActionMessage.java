/*
 * Reply holding a result code, a message and one ArticleBvo as its data; all three are read-only
 * here.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

import java.io.Serializable;

/**
 * Answer of the grab server carrying an article.
 */
public class GrabActionMessage implements Serializable {

    int code;
    String message;
    ArticleBvo data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArticleBvo getData() {
        return data;
    }
}

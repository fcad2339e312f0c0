/*
 * A reply with a result code, a message and a page of articles as its data.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;

import java.io.Serializable;

public class GrabResultMeta implements Serializable {

    int code;
    String message;
    ArticleMetas data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArticleMetas getData() {
        return data;
    }

    /**
     * Counts the articles carried, giving 0 when data or its item list is null.
     */
    public int size() {
        return data == null || data.getItems() == null ? 0 : data.getItems().size();
    }
}

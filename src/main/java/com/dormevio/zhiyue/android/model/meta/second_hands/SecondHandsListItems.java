package com.dormevio.zhiyue.android.model.meta.second_hands;

import java.io.Serializable;
import java.util.List;
import org.apache.http.NameValuePair;

/**
 * A page of second-hand articles, with its cursor and the query that fetched it.
 */
public class SecondHandsListItems implements Serializable {

    /**
     * The query that gave this page, kept to ask for the next one; not part of the JSON.
     */
    transient List<NameValuePair> params;

    private List<com.dormevio.zhiyue.android.api.model.meta.ArticleBvo> items;
    private String next;

    public List<com.dormevio.zhiyue.android.api.model.meta.ArticleBvo> getItems() {
        return items;
    }

    public void setItems(List<com.dormevio.zhiyue.android.api.model.meta.ArticleBvo> items) {
        this.items = items;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /**
     * params is transient, so it is null again after Java deserialization. Set it anew before
     * asking for the next page.
     */
    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }
}

/*
 * One page of orders together with its paging data. setPage lets the page info be replaced after
 * reading.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageMeta;

import java.io.Serializable;
import java.util.List;

public class OrderDetailMetas implements Serializable {

    List<OrderDetailDataMeta> data;
    PageMeta page;

    public List<OrderDetailDataMeta> getData() {
        return data;
    }

    public PageMeta getPage() {
        return page;
    }

    public void setPage(PageMeta page) {
        this.page = page;
    }

    /**
     * A null list counts as 0 orders, so callers need no null check.
     */
    public int size() {
        return data == null ? 0 : data.size();
    }
}

/*
 * One page of products together with its paging data.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

public class ProductMetas implements Serializable {

	List<ProductMeta> data;
	PageMeta page;

	public List<ProductMeta> getData() {
		return data;
	}

	public PageMeta getPage() {
		return page;
	}

	public void setPage(PageMeta page) {
		this.page = page;
	}

	/**
	 * A null list counts as 0 products.
	 */
	public int size() {
		return data == null ? 0 : data.size();
	}
}

/*
 * One page of providers together with its paging data.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

public class ProviderMetas implements Serializable {

	List<ProviderMeta> data;
	PageMeta page;

	public List<ProviderMeta> getData() {
		return data;
	}

	public PageMeta getPage() {
		return page;
	}

	public void setPage(PageMeta page) {
		this.page = page;
	}

	/**
	 * A null list counts as 0 providers.
	 */
	public int size() {
		return data == null ? 0 : data.size();
	}
}

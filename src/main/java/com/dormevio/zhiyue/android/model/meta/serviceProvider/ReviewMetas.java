/*
 * One page of reviews, with the answer's code and paging data.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

public class ReviewMetas implements Serializable {

	int code;
	List<ReviewMeta> data;
	PageMeta page;

	public int getCode() {
		return code;
	}

	public List<ReviewMeta> getData() {
		return data;
	}

	public PageMeta getPage() {
		return page;
	}

	public void setPage(PageMeta page) {
		this.page = page;
	}

	/**
	 * A null list counts as 0 reviews.
	 */
	public int size() {
		return data == null ? 0 : data.size();
	}
}

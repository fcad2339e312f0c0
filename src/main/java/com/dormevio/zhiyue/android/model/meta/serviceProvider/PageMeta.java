package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * Paging of a service list; cur_page counts from 0, total_page pages hold total_count entries.
 */
public class PageMeta implements Serializable {

	int cur_page;
	int total_page;
	int total_count;

	public int getCur_page() {
		return cur_page;
	}

	public int getTotal_page() {
		return total_page;
	}

	public int getTotal_count() {
		return total_count;
	}

	public boolean hasMore() {
		// With cur_page 0 and total_page 3 there are more pages. At cur_page 2 there are none,
		// since 3 < 3 is false.
		return cur_page + 1 < total_page;
	}
}

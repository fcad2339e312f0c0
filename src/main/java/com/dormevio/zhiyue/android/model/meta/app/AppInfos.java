package com.dormevio.zhiyue.android.model.meta.app;

import java.util.List;

/** A list of apps that may have more pages. */
public interface AppInfos {

	List<AppInfo> items();

	/**
	 * True when another page can follow the items already returned.
	 */
	boolean hasMore();
}

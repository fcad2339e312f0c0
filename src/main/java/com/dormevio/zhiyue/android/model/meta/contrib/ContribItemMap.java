/*
 * Id-keyed store of ContribItem. Adding a repeated id merges the new item into the stored one and
 * returns the stored instance, so each id maps to one shared object.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import java.util.HashMap;

public class ContribItemMap {
	HashMap<String, ContribItem> data = new HashMap<String, ContribItem>();

	public ContribItem get(String id) {
		return data.get(id);
	}

	public ContribItem delete(String id) {
		return data.remove(id);
	}

	public ContribItem add(ContribItem item) {
		ContribItem exist = data.get(item.getId());
		if (exist != null) {
			exist.merge(item);
			item = exist;
		} else {
			data.put(item.getId(), item);
		}
		return item;
	}
}

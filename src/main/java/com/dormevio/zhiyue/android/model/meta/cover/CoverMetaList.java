/*
 * An array list of covers kept unique by id. addNew merges an incoming cover into the entry with
 * the same id, or appends it if there is none. putOld appends only covers whose id is not yet
 * present and leaves existing entries untouched.
 */
package com.dormevio.zhiyue.android.model.meta.cover;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CoverMetaList extends ArrayList<CoverMeta> {

	public CoverMetaList(int size) {
		super(size);
	}

	public boolean contain(String id) {
		CoverMeta cm = get(id);
		if (cm != null)
			return true;
		return false;
	}

	/**
	 * Linear scan that returns the first cover whose id equals the argument, or null if none does.
	 */
	public CoverMeta get(String id) {
		for (CoverMeta cm : CoverMetaList.this) {
			if (cm.getId().equals(id))
				return cm;
		}

		return null;
	}

	public void addNew(CoverMeta cm) {
		CoverMeta old = get(cm.getId());
		if (old != null) {
			old.meger(cm);
		} else {
			CoverMetaList.this.add(cm);
		}
	}

	public void putOld(List<CoverMeta> list) {
		for (CoverMeta cm : list) {
			CoverMeta old = get(cm.getId());
			if (old == null) {
				CoverMetaList.this.add(cm);
			}
		}
	}
}

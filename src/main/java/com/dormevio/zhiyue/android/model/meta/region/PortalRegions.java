package com.dormevio.zhiyue.android.model.meta.region;

import java.io.Serializable;
import java.util.List;

/**
 * A page of regions; next "-1" on the last page.
 */
public class PortalRegions implements Serializable {

	List<PortalRegion> items;
	String next;
	/**
	 * total is text; parse it before using it as a count.
	 */
	String total;

	public List<PortalRegion> getItems() {
		return items;
	}

	public void setItems(List<PortalRegion> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * The next cursor as a number; -1 when it is blank or not a number (no more pages).
	 */
	public long getLongNext() {
		try {
			// Long.parseLong throws on null too, so a missing next also gives -1. The string "-1"
			// parses to -1 itself.
			return Long.parseLong(next);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public int size() {
		// A null items list counts as 0 entries.
		return items == null ? 0 : items.size();
	}
}

package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.HeadLineBvo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * A page of the shopping street: products, its clips and headlines.
 */
public class StreetMeta implements Serializable {

	List<OrderProductMeta> products;
	List<ClipMeta> columns;
	List<HeadLineBvo> hl;
	List<HeadLine> headlineBuilded;
	String next;
	boolean isSell;

	public List<OrderProductMeta> getProducts() {
		return products;
	}

	public List<ClipMeta> getColumns() {
		return columns;
	}

	public List<HeadLineBvo> getHl() {
		return hl;
	}

	public void setHeadlineBuilded(List<HeadLine> headlineBuilded) {
		this.headlineBuilded = headlineBuilded;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * The next cursor as a number; -1 when it is blank or not a number (no more pages).
	 */
	public long getLongNext() {
		try {
			// Long.parseLong throws NumberFormatException for null as well, so a missing cursor
			// also gives -1.
			return Long.parseLong(next);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public boolean isSell() {
		return isSell;
	}

	public void setIsSell(boolean isSell) {
		this.isSell = isSell;
	}

	/**
	 * Keeps only products of type 0, 1 or 2, as ProductClipMetas does.
	 */
	public void filter() {
		if (products != null) {
			// Removes through the iterator, because removing from the list inside the loop would
			// throw ConcurrentModificationException. The list must be modifiable.
			for (Iterator<OrderProductMeta> it = products.iterator(); it.hasNext(); ) {
				// Entries must not be null, or this call throws.
				int type = it.next().getType();
				if (type != 0 && type != 1 && type != 2) {
					it.remove();
				}
			}
		}
	}
}

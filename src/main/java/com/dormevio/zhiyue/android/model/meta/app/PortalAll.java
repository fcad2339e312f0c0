/*
 * A plain ArrayList of PortalAllItem that exposes the three ArrayList constructors and adds
 * nothing.
 */
package com.dormevio.zhiyue.android.model.meta.app;

import java.util.ArrayList;
import java.util.Collection;

public class PortalAll extends ArrayList<PortalAllItem> {

	public PortalAll(int capacity) {
		super(capacity);
	}

	public PortalAll() {
		super();
	}

	public PortalAll(Collection<? extends PortalAllItem> c) {
		super(c);
	}
}

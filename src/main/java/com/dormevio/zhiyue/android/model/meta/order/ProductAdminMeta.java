package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * What the admin allows on a product: editing, and whether it is in a clip (values of 1 and up).
 */
public class ProductAdminMeta implements Serializable {

	/**
	 * Both stay 0 when never set, which counts as not editable and not in a clip.
	 */
	int editable;
	int cliped;

	public int getEditable() {
		return editable;
	}

	public int getCliped() {
		return cliped;
	}
}

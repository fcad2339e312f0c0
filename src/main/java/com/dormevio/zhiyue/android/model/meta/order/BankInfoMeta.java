package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * A bank the app can pay out to.
 */
public class BankInfoMeta implements Serializable {

	/**
	 * A read-only entry; it matches AccountBankInfoMeta by shape, not by type.
	 */
	String id;
	String name;
	String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}

package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * The bank of the account that withdrawals go to.
 */
public class AccountBankInfoMeta implements Serializable {

	/**
	 * Same shape as BankInfoMeta, but a separate type.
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

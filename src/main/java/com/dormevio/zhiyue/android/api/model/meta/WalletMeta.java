package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * The user's wallet: balance as sent by the server, bound bank account number, score and number
 * of coupons. Its screen reads the fields directly.
 */
public class WalletMeta implements Serializable {

	/**
	 * The balance stays a string as received, so no parsing or rounding happens here.
	 */
	public String account;
	public String accountNO;
	public int score;
	public int couponCount;

	public WalletMeta() {
		super();
	}

	/**
	 * Reads the same public field that callers may also read or write directly.
	 */
	public String getAccountNO() {
		return accountNO;
	}

	public void setAccountNO(String accountNO) {
		this.accountNO = accountNO;
	}
}

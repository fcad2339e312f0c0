package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * Answer to removing a shop; result "0" is done, "1" asks the seller to refund first, another code
 * comes with the message of the refusal.
 */
public class OrderRemoveMeta implements Serializable {

	/**
	 * result is a string code, so compare it by equals with "0" or "1".
	 */
	String result;
	String message;
	/**
	 * accountNo, name, amount and bankName stay strings as sent, amount included.
	 */
	String accountNo;
	String name;
	String amount;
	String bankName;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getBankName() {
		return bankName;
	}
}

package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * Answer to removing a product; result "0" is done, other codes ask the seller to refund first.
 */
public class OrderRemoveMeta implements Serializable {

	String result;
	String message;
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

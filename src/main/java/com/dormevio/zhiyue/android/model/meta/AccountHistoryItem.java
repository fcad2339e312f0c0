package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;

/**
 * One entry of the balance history; type above 0 is income, time in milliseconds.
 */
public class AccountHistoryItem implements Serializable {

	/**
	 * No setters, and every value is a string. Callers parse type, amount and time themselves and
	 * must handle null.
	 */
	String seqId;
	String title;
	String amount;
	String type;
	String time;
	String memo;

	public String getSeqId() {
		return seqId;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getMemo() {
		return memo;
	}
}

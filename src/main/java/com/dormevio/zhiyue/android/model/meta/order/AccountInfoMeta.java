/*
 * Holds the user's account as the server sends it: balance and minimum, intro text, bound account
 * and bank, certificate id and withdrawal state, with a code and message for the result.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

/**
 * The user's balance and bound bank card; status 1 while a withdrawal is under way. code "0" is success.
 */
public class AccountInfoMeta implements Serializable {

	String code;
	String message;
	/**
	 * Amounts are floats, so values such as 0.1 are not held exactly; compare them with care.
	 */
	float amount;
	float minAmount;
	String intro;
	String account;
	String accountType;
	AccountBankInfoMeta bank;
	String certId;
	int status;
	String time;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public float getAmount() {
		return amount;
	}

	public float getMinAmount() {
		return minAmount;
	}

	public String getIntro() {
		return intro;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountType() {
		return accountType;
	}

	public AccountBankInfoMeta getBank() {
		return bank;
	}

	public String getCertId() {
		return certId;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}

package com.dormevio.zhiyue.android.controller;

/**
 * Status codes of the order functions' answers (status_code): CODE_NORMAL lets the call go on,
 * any other code comes with status_reason.
 */
public class OrderFunStatusCode {
	/**
	 * Only this exact value counts as normal. Every other value, above or below it, does not.
	 */
	public static final int CODE_NORMAL = 0;
}

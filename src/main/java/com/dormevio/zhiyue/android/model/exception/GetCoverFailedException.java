/*
 * Checked exception that holds only a detail message, with no cause and no extra fields.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetCoverFailedException extends Exception {

	public GetCoverFailedException(String detailMessage) {
		super(detailMessage);
	}

}

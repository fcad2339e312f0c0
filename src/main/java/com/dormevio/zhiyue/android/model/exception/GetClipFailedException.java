/*
 * Checked exception that holds only a detail message; the AbstractClipItemManager load methods
 * declare it.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetClipFailedException extends Exception {

	public GetClipFailedException(String detailMessage) {
		super(detailMessage);
	}

}

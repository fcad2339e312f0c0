/*
 * A checked exception that can carry a message, a cause, both or neither; each of its four
 * constructors passes straight to Exception.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class JsonFormaterException extends Exception {

	public JsonFormaterException() {
		super();
	}

	public JsonFormaterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public JsonFormaterException(String detailMessage) {
		super(detailMessage);
	}

	public JsonFormaterException(Throwable throwable) {
		super(throwable);
	}

	
}

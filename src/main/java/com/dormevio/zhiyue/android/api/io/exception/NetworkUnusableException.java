/*
 * A checked exception that can carry a message, a cause, both or neither; each of its four
 * constructors passes straight to Exception.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class NetworkUnusableException extends Exception {

	public NetworkUnusableException() {
		super();
	}

	public NetworkUnusableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkUnusableException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkUnusableException(Throwable throwable) {
		super(throwable);
	}

	
}

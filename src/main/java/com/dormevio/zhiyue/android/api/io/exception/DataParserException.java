package com.dormevio.zhiyue.android.api.io.exception;

/**
 * Checked exception for content that cannot be parsed into the expected data.
 */
public class DataParserException extends Exception {

	public DataParserException() {
		super();
	}

	public DataParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataParserException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * The message becomes the cause's toString, as Throwable(Throwable) does.
	 */
	public DataParserException(Throwable throwable) {
		super(throwable);
	}
}

package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;

import org.apache.http.Header;

/**
 * What HttpUtils got back: the status code, the response headers and the body, as text, bytes
 * or a decoded bitmap depending on the request.
 */
public class ServerResponse {

	private final int code;
	private final Header[] headers;
	private String body;
	private byte[] binary;
	private Bitmap bitmap;

	public ServerResponse(int code, Header[] headers) {
		this.code = code;
		this.headers = headers;
	}

	public int getCode() {
		return code;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public String getBody() {
		return body;
	}

	void setBody(String body) {
		this.body = body;
	}

	public byte[] getBinary() {
		return binary;
	}

	void setBinary(byte[] binary) {
		this.binary = binary;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

/*
 * Defines how requests are authenticated: handle applies auth to an outgoing request, and the
 * getters expose the token, device and values used for signing.
 */
package com.dormevio.zhiyue.android.utils.http;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

public interface AuthHandler {
	void handle(HttpUriRequest request, String method);

	String getToken();

	HashMap<String, String> getMap();

	List<NameValuePair> getSignParams();

	String getDevice();
}

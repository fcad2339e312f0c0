package com.dormevio.zhiyue.android.utils.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * Identifies the client on every request: the app id, device id, client version and portal, and
 * once signed in the user's token and the shop app key. The same values make up the webview
 * headers (getMap) and the signed parameters (getSignParams).
 */
public class SnsAuthHandler implements AuthHandler {

	public static final String HEADER_APP = "app";
	public static final String HEADER_DEVICE = "device";
	public static final String HEADER_VERSION = "version";
	public static final String HEADER_PORTAL = "portal";
	public static final String HEADER_TOKEN = "token";
	public static final String HEADER_APP_KEY = "app_key";

	private final String app;
	private final String device;
	private final String cuttVersion;
	private final String portal;
	private volatile String token;
	private volatile String salt;
	private volatile String app_key;

	public SnsAuthHandler(String app, String device, String cuttVersion, String portal) {
		this.app = app;
		this.device = device;
		this.cuttVersion = cuttVersion;
		this.portal = portal;
	}

	@Override
	public void handle(HttpUriRequest request, String method) {
		for (java.util.Map.Entry<String, String> e : getMap().entrySet()) {
			request.setHeader(e.getKey(), e.getValue());
		}
	}

	@Override
	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		put(map, HEADER_APP, app);
		put(map, HEADER_DEVICE, device);
		put(map, HEADER_VERSION, cuttVersion);
		put(map, HEADER_PORTAL, portal);
		put(map, HEADER_TOKEN, token);
		put(map, HEADER_APP_KEY, app_key);
		return map;
	}

	@Override
	public List<NameValuePair> getSignParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>(3);
		if (app != null)
			list.add(new BasicNameValuePair(HEADER_APP, app));
		if (device != null)
			list.add(new BasicNameValuePair(HEADER_DEVICE, device));
		if (token != null && token.length() > 0)
			list.add(new BasicNameValuePair(HEADER_TOKEN, token));
		return list;
	}

	private static void put(HashMap<String, String> map, String name, String value) {
		if (value != null && value.length() > 0)
			map.put(name, value);
	}

	@Override
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getDevice() {
		return device;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
}

/*
 * Base for one native action that web content calls by name. checkAndInitJsApi matches a split
 * command against the name and parameter count and stores the decoded parameters; doJsApi then
 * runs, and subclasses read the parameters through getApiParam.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.net.URLDecoder;

public abstract class JsApi {
	private static String INVALID_PARAM = "null";// 无效参数

	String apiName;
	int paramCount;
	String[] apiParams;

	boolean isInited = false;

	public JsApi(String apiName, int paramCount) {
		this.apiName = apiName;
		this.paramCount = paramCount;
	}

	public boolean checkAndInitJsApi(String[] apis) {
		boolean ret = false;
		if (apis != null) {
			// 校验apiName, apiParsms
			String firstApi = apis[0];
			// Both the name and the exact count must match. The parts [orderDetail, 7, a%20b] fit
			// 1 + 2 parameters and give "7" and "a b".
			if (StringUtils.equals(firstApi, apiName)
					&& apis.length == 1 + paramCount) {
				apiParams = new String[paramCount];
				for (int i = 0; i < paramCount; i++) {
					// 解码URL中被编码的参数
					apiParams[i] = URLDecoder.decode(apis[i + 1]);
				}
				isInited = true;
				ret = true;
			}
		}

		return ret;
	}

	public boolean isInited() {
		return isInited;
	}

	public void setInited(boolean isInited) {
		this.isInited = isInited;
	}

	public static String getINVALID_PARAM() {
		return INVALID_PARAM;
	}

	public static void setINVALID_PARAM(String iNVALID_PARAM) {
		INVALID_PARAM = iNVALID_PARAM;
	}

	public abstract void doJsApi();

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onDestroy() {

	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public int getParamCount() {
		return paramCount;
	}

	public void setParamCount(int paramCount) {
		this.paramCount = paramCount;
	}

	public String[] getApiParams() {
		return apiParams;
	}

	public void setApiParams(String[] apiParams) {
		this.apiParams = apiParams;
	}

	public String getApiParam(int i) {
		if (apiParams == null) {
			return "";
		}
		if (i >= 0 && i < apiParams.length) {
			// Callers never get null: a missing array, an index out of range or a blank value all
			// give an empty string.
			return StringUtils.isBlank(apiParams[i]) ? "" : apiParams[i];
		} else {
			return "";
		}
	}
}

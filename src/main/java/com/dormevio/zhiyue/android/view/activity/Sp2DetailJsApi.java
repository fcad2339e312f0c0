/*
 * Handles the one-parameter "sp2Detail" JavaScript call by opening ServiceDetailInfoActivity for
 * the given id, and ignores blank ids.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;

public class Sp2DetailJsApi extends JsApi {

	static int PARA_COUNT = 1;
	Activity activity;

	public Sp2DetailJsApi(Activity activity) {
		super("sp2Detail", PARA_COUNT);
		this.activity = activity;
	}

	public String getParamId() {
		return getApiParam(0);
	}

	@Override
	public void doJsApi() {
		String id = getParamId();
		if (StringUtils.isNotBlank(id)) {
			ServiceDetailInfoActivity.start(activity, null, id);
		}
	}

	/**
	 * This call expects no activity result, so nothing is handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

/*
 * Handles the "spDetail" JavaScript call, whose parameters are an id at index 0 and a category id
 * at index 1, by opening SpDetailActivity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.sp.SpDetailActivity;

public class SpDetailJsApi extends JsApi {

	static int PARA_COUNT = 2;
	Activity activity;

	public SpDetailJsApi(Activity activity) {
		super("spDetail", PARA_COUNT);
		this.activity = activity;
	}

	public String getParamId() {
		return getApiParam(0);
	}

	public String getParamCatId() {
		return getApiParam(1);
	}

	@Override
	public void doJsApi() {
		String id = getParamId();
		String catId = getParamCatId();
		// Both values must be non-blank or the call is dropped silently; start takes the category
		// id before the id.
		if (StringUtils.isNotBlank(id) && StringUtils.isNotBlank(catId)) {
			SpDetailActivity.start(activity, catId, id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

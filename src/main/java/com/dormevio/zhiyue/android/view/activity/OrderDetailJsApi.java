/*
 * Handles "orderDetail/<item id>/<title>" by opening the order preview screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;

public class OrderDetailJsApi extends JsApi {

	static int PARA_COUNT = 2;

	Activity activity;

	public OrderDetailJsApi(Activity activity) {
		super("orderDetail", PARA_COUNT);
		this.activity = activity;
	}

	public String getParamItemId() {
		return getApiParam(0);
	}

	public String getParamOrderTitle() {
		return getApiParam(1);
	}

	@Override
	public void doJsApi() {
		String itemid = getParamItemId();
		// Only the item id is required; a missing or blank title reaches the factory as an empty
		// string through getApiParam.
		if (StringUtils.isNotBlank(itemid)) {
			Intent intent = OrderPreviewActivityFactory.buildIntent(activity,
					getParamOrderTitle(), itemid);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}

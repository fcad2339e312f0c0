/*
 * Handles the productDetail JS API, which takes one parameter, a product id, and opens the order
 * product detail screen for it. A blank id does nothing, and activity results are ignored.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;

public class ProductDetailJsApi extends JsApi {

	static int PARA_COUNT = 1;

	Activity activity;

	public ProductDetailJsApi(Activity activity) {
		super("productDetail", PARA_COUNT);
		this.activity = activity;
	}

	public String getParamId() {
		return getApiParam(0);
	}

	@Override
	public void doJsApi() {
		String id = getParamId();
		if (StringUtils.isNotBlank(id)) {
			OrderProductDetailInfoActivity.start(activity, id, false, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}

/*
 * Handles "pay/<type>/<order id>", with the type first, by starting WebPayActivity for a result.
 * It then loads the callback URL that activity returns into the calling web view.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.pay.WebPayActivity;

public class PayJsApi extends JsApi {
	static int PARA_COUNT = 2;

	Activity activity;
	WebView webView;
	int requestCode;

	public PayJsApi(Activity activity, WebView webView, int request_code_pay) {
		super("pay", PARA_COUNT);
		this.activity = activity;
		this.webView = webView;
		this.requestCode = request_code_pay;
	}

	public String getParamType() {
		return getApiParam(0);
	}

	public String getParamOrderId() {
		return getApiParam(1);
	}

	@Override
	public void doJsApi() {
		String orderId = getParamOrderId();
		String type = getParamType();

		// Both parameters must be non-blank, otherwise the command does nothing.
		if (StringUtils.isNotBlank(orderId) && StringUtils.isNotBlank(type)) {
			WebPayActivity.startForResult(activity, orderId, type, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && webView != null) {
			// The URL in the WEBCB extra is loaded whatever the resultCode, and without the
			// application's web view headers.
			String webCb = data.getStringExtra("WEBCB");
			if (StringUtils.isNotBlank(webCb)) {
			   webView.loadUrl(webCb);
			}
		}
	}
}

package com.dormevio.zhiyue.android.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.JsApiController;

/**
 * A web view for the app's own pages: JavaScript on, and links to the app's js-api address run
 * the matching native function through its JsApiController (share, login, pay, pick a picture...).
 */
public class JsWebView extends WebView {

	/** Request codes of the js-api screens started from this view begin here. */
	static final int REQUEST_CODE_BEGIN = 200;

	private JsApiController jsApiController;

	public JsWebView(Context context) {
		super(context);
		init(context);
	}

	public JsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		if (context instanceof Activity && !isInEditMode()) {
			ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
			jsApiController = new JsApiController((Activity) context, this, app.createScopedImageFetcher(),
					app.getZhiyueModel(), app.getArticleContentTransform(), LayoutInflater.from(context),
					REQUEST_CODE_BEGIN);
		}
		setWebViewClient(new JsWebViewClient());
	}

	public JsApiController getJsApiController() {
		return jsApiController;
	}

	public void pauseWv() {
		onPause();
	}

	public void destroyWv() {
		if (jsApiController != null) {
			jsApiController.onDestroy();
		}
		stopLoading();
		destroy();
	}

	/**
	 * Runs js-api links natively (only for a page of the app's own domains), dials tel: links and loads every
	 * other link in the same view.
	 */
	public static class JsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String jsapi = ZhiyueUrl.jsapi();
			if (url.startsWith(jsapi)) {
				// The app's own pages (main site, score mall, grab, shop) share the main host's parent domain.
				String page = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
				if (view instanceof JsWebView && ((JsWebView) view).getJsApiController() != null
						&& page != null && page.endsWith(ZhiyueUrl.host.substring(ZhiyueUrl.host.indexOf('.')))) {
					((JsWebView) view).getJsApiController().runJsApiUrl(url.replace(jsapi + "/", ""));
				}
				return true;
			}
			if (url.startsWith("tel:")) {
				ViewUtils.startTelephone(view.getContext(), url);
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	}
}

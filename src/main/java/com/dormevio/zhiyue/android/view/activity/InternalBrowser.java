/*
 * Hosts an in-app web page whose header title, footer toolbar, layout mode, cookie acceptance and
 * start URL all come from intent extras read through InternalBrowserFactory. onCreate applies
 * those settings to jsWv and installs a client that drives the progress bar and records the page
 * being loaded. It then loads the start URL with the application's web view headers. The footer
 * buttons act on the same view, the last one handing currentUrl to an outside browser, and finish
 * logs a column exit when the screen was opened with a column id.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.JsWebView;

public class InternalBrowser extends BrowserBase implements FrameActivity.FrameHeader1btn,
		FrameActivity.FrameFooter {

	private static final String TAG = "InternalBrowser";
	private static final int MAX_TITLE_LENGTH = 12;
	private String currentUrl;
	private String columnId;

	int getLayoutResID() {
		return R.layout.internal_browser;
	}

	/**
	 * Fills the header only when onCreate left it hidden, because no usable title was passed or
	 * the header title was disabled, and only with non-blank text; this method never replaces a
	 * visible title.
	 */
	void getDocumentTitle(String freeTitle) {
		TextView title = (TextView) findViewById(R.id.header_title);
		if (title != null && title.getVisibility() == View.INVISIBLE) {
			if (StringUtils.isNotBlank(freeTitle)) {
				title.setText(freeTitle);
				title.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		columnId = InternalBrowserFactory.getInputIsColumn(intent);

		Boolean enableFooter = InternalBrowserFactory
				.getInputEnableFooter(intent);
		// The four drawables are given in the same order as the actions btnActionFooter0 to
		// btnActionFooter3 below.
		if (enableFooter) {
			super.initFooter(R.drawable.ico_browser_refresh,
					R.drawable.ico_browser_back, R.drawable.ico_browser_forward,
					R.drawable.ico_browser_openurl);
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.footer).setVisibility(View.GONE);
		}

		String title = InternalBrowserFactory.getInputTitle(intent);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		boolean enableHeaderTitle = InternalBrowserFactory
				.getInputEnableHeaderTitle(intent);
		if (enableHeaderTitle) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}

		// title总长截为12字
		if (title != null && title.length() > 0
				&& titleView.getVisibility() == View.VISIBLE) {
			// For example, a 20-character title keeps its first 12 characters plus "...", so 15
			// characters show; a title of 12 characters or fewer is shown whole. An empty or
			// missing title, or a disabled header, leaves the header hidden for getDocumentTitle
			// to fill.
			if (title.length() > MAX_TITLE_LENGTH) {
				title = title.substring(0, MAX_TITLE_LENGTH);
				title = title + "...";
			}
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}

		String startUrl = InternalBrowserFactory.getInputUrl(intent);
		Log.d(TAG, "load startUrl = " + startUrl);

		// 设置适应屏幕
		if (InternalBrowserFactory.getInputScale(intent)) {
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
			jsWv.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			jsWv.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
		}

		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		// CookieManager is a single instance for the whole app, so this setting reaches every web
		// view in the process, not only this one.
		cookieManager.setAcceptCookie(InternalBrowserFactory
				.getInputEnableCookie(intent));

		jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressbar.setVisibility(View.INVISIBLE);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressbar.setVisibility(View.VISIBLE);
				// Remembered for btnActionFooter3, which opens the page that is currently loading
				// rather than the start URL.
				currentUrl = url;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		jsWv.loadUrl(startUrl, ZhiyueApplication.getApplication()
				.getWebviewHeader());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The web view is resumed and paused together with the activity, so its own processing
		// stops while the screen is in the background.
		if (jsWv != null) {
			jsWv.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (jsWv != null) {
			jsWv.onPause();
		}
	}

	@Override
	public void btnActionFooter0(View view) {
		jsWv.reload();
	}

	@Override
	public void btnActionFooter1(View view) {
		jsWv.goBack();
	}

	@Override
	public void btnActionFooter2(View view) {
		jsWv.goForward();
	}

	@Override
	public void btnActionFooter3(View view) {
		// Before any page has started, currentUrl is null and Uri.parse throws. That failure, like
		// having no app to handle the view intent, ends in the notice below.
		try {
			// 启动系统自带的浏览器
			Intent browserIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(currentUrl));
			startActivity(browserIntent);
		} catch (Exception e) {
			notice(R.string.errmsg_internal_browser_activity_uri_unavailable);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Only screens opened with a non-blank column id log an exit.
		if (StringUtils.isNotBlank(columnId)) {
			((ZhiyueApplication) getApplication()).getZhiyueModel().log(
					LoggerProvider.Type.column, LoggerProvider.Action.exit, columnId, null, null);
		}
	}

}

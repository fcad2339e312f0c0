/*
 * Abstract base for activities that host a JsWebView. onCreate loads the subclass's layout, sets
 * up the sliding menu, and attaches a chrome client and a web view client that show and hide the
 * progress bar, and it passes page titles to the subclass. Activity results with request codes
 * from 100 to 500 are forwarded to the web view's JsApiController. onPause and onDestroy pause and
 * then destroy the web view.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;
import cn.pedant.SafeWebViewBridge.JsHotClazz;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.slidingmenu.lib.SlidingMenu;

public abstract class BrowserBase extends FrameActivity {

    public final static String TARGET_ID = "TARGET_ID";

    public final static int RESULT_AUTH_DUPLICATE = 10;
	public final static int RESULT_NEED_BIND_PHONE = 11;

    public static final int JS_API_REQUEST_CODE_BEGIN = 100;
    /**
     * Both bounds are inclusive: 100 and 500 are forwarded, 99 and 501 are not.
     */
    public static final int JS_API_REQUEST_CODE_END = 500;


    protected JsWebView jsWv;

    private JsApiController jsApiController;

    protected ProgressBar progressbar;

    /**
     * 有些js接口, 需要打开新页面, 才能获得返回值, 所以接收返回参数需要在这里处理.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results outside the range, or arriving while the controller is null, go nowhere, since
        // super.onActivityResult is not called.
        if (requestCode >= JS_API_REQUEST_CODE_BEGIN && requestCode <= JS_API_REQUEST_CODE_END
                && jsApiController != null) {
            jsApiController.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain a JsWebView with id inter_web and a ProgressBar with id
        // header_progress, because both are looked up below.
        setContentView(getLayoutResID());
        super.initSlidingMenu();
        // TOUCHMODE_MARGIN on the above view keeps swipes inside the web page from opening the sliding
        // menu.
        super.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);


        final ZhiyueApplication app = (ZhiyueApplication) getApplication();


        jsWv = (JsWebView) findViewById(R.id.inter_web);
        // The controller belongs to the web view; JS APIs that start activities get their results
        // back through it.
        jsApiController = jsWv.getJsApiController();

        progressbar = (ProgressBar) findViewById(R.id.header_progress);
        progressbar.setVisibility(View.VISIBLE);
        // The injected chrome client exposes JsHotClazz to page scripts under the given name.
        InjectedChromeClient chromeClient = new InjectedChromeClient("adu", JsHotClazz.class) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Log.d("FrameActivity", "load startUrl progress = " + newProgress);

                // The bar is hidden at full progress; onPageStarted shows it again for the next
                // load.
                if (newProgress >= 100) {
                    progressbar.setVisibility(View.INVISIBLE);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports is passed to the subclass through getDocumentTitle.
                getDocumentTitle(title);
            }
        };
        // When the view is a WebView, the chrome client is set through the instrumentation helper;
        // otherwise it is set directly.
        if (!(jsWv instanceof WebView)) {
            jsWv.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) jsWv, chromeClient);
        }

        jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressbar.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                return super.shouldOverrideUrlLoading(v, url);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        jsWv.pauseWv();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        jsWv.destroyWv();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Supplies the layout used by onCreate, which must include the views named above.
     */
    abstract int getLayoutResID();

    abstract void getDocumentTitle(String title);

}

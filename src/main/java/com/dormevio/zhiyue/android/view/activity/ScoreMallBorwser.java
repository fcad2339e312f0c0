/*
 * Hosts a WebView page whose URL, header title, layout mode and cookie policy all come from the
 * launching Intent through ScoreMallBrowserFactory. onCreate reads the Intent and optionally
 * removes the header. It then wires the header buttons before configuring and loading the WebView,
 * because the page callbacks toggle the back button found in initView. Finishing the activity
 * records a column exit when the Intent named a column.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.JsWebView;

/**
 * 浏览器界面
 */
public class ScoreMallBorwser extends BrowserBase {

    private ZhiyueApplication application;
    private ImageButton btn_left;
    private TextView header_title;
    private Button btn_right;
    /**
     * Launching Intent, cached in onCreate so that initView and initWeb read the same extras.
     */
    private Intent intent;
    /**
     * Column id taken from the Intent; when it is non-blank, finish logs an exit for this column.
     */
    private String columnId;

    @Override
    int getLayoutResID() {
        return R.layout.scoremall_browser;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // jsWv is inherited from the base class, and the null guard keeps the WebView resume and
        // pause calls from failing when it is absent.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ZhiyueApplication) getApplication();
        intent = getIntent();
        // The header is removed from layout entirely when the Intent says no title is needed, but
        // its buttons are still wired below.
        if (!ScoreMallBrowserFactory.getNeedTitle(intent)) {
            findViewById(R.id.header).setVisibility(View.GONE);
        }
        initView();
        initWeb();
    }

    private void initView() {
        btn_left = (ImageButton) findViewById(R.id.btn_header_left);
        header_title = (TextView) findViewById(R.id.header_title);
        btn_right = (Button) findViewById(R.id.btn_header_right_0);
        btn_right.setText(getString(R.string.btn_close));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsWv.goBack();
            }
        });
        // Initial back-button state; onPageFinished recomputes it after every load, so the button
        // only shows when WebView history exists.
        if (jsWv.canGoBack()) {
            btn_left.setVisibility(View.VISIBLE);
        } else {
            btn_left.setVisibility(View.GONE);
        }
        // Uses the Intent title when it is non-blank and falls back to the default score mall
        // string otherwise.
        header_title.setText(intent != null && StringUtils.isNotBlank(ScoreMallBrowserFactory.getInputTitle(intent)) ? ScoreMallBrowserFactory.getInputTitle(intent) : getString(R.string.score_mail_title));
        columnId = InternalBrowserFactory.getInputIsColumn(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Back walks WebView history first and only closes the activity once there is
                // nothing to go back to; returning true consumes the key in both cases.
                case KeyEvent.KEYCODE_BACK:
                    if (jsWv.canGoBack()) {
                        jsWv.goBack();
                    } else {
                        finish();
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initWeb() {
        // SINGLE_COLUMN reflows content to the screen width when the Intent asks for scaling;
        // otherwise the normal layout is kept.
        if (ScoreMallBrowserFactory.getInputScale(intent)) {
            Log.d("FrameActivity", "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
            jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            Log.d("FrameActivity", "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
        }

        // The sync manager is created before the cookie policy is set, and whether cookies are
        // accepted is taken from the Intent.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(ScoreMallBrowserFactory.getInputEnableCookie(intent));

        jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
            // Any certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("FrameActivity", "onPageFinished " + url);
                // Hides the progress bar shown in onPageStarted and refreshes the back button for
                // the new history.
                progressbar.setVisibility(View.INVISIBLE);
                if (jsWv.canGoBack()) {
                    btn_left.setVisibility(View.VISIBLE);
                } else {
                    btn_left.setVisibility(View.GONE);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbar.setVisibility(View.VISIBLE);
                Log.d("FrameActivity", "onPageStarted " + url);
                super.onPageStarted(view, url, favicon);
            }

            // Returning true stops the WebView from loading the URL on its own, so navigation
            // depends on what the superclass call does.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                return true;
            }
        });

        String startUrl = ScoreMallBrowserFactory.getInputUrl(intent);
        if (StringUtils.isNotBlank(startUrl) && !startUrl.startsWith("http")) {
            startUrl = "http://" + startUrl;
        }
        jsWv.loadUrl(startUrl, application.getWebviewHeader());
    }

    @Override
    public void finish() {
        super.finish();
        // The exit log is sent after the activity has started finishing, and only for a column
        // launch.
        if (StringUtils.isNotBlank(columnId)) {
            ((ZhiyueApplication) getApplication()).getZhiyueModel().log(LoggerProvider.Type.column, LoggerProvider.Action.exit, columnId, null, null);
        }
    }

    /**
     * Left empty so the header keeps the title set from the Intent rather than the page's document
     * title.
     */
    @Override
    void getDocumentTitle(String documentTitle) {

    }

}

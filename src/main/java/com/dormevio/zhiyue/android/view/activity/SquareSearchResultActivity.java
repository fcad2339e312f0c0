/*
 * Result screen that shows search results in a JsWebView, loading a search page URL built from the
 * app id, the user id, the last stored location and the encoded keyword. The first keyword comes
 * from the "word" extra when present, and later ones come from the text box; each search is also
 * saved to the search history database. A loading view covers the page until load progress passes
 * 20. The back button and the back key both step back through the web history before closing the
 * screen.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SquareSearchResultActivity extends ZhiyueActivity
{
    private JsWebView               wv;
    private String                  url;
    /**
     * Read once when the class is loaded, so the application object must exist before this class
     * is first used.
     */
    private static ZhiyueApplication application = ZhiyueApplication.getApplication();
    private String                  searchWord;
    private DBSearchHistoryManager  dbManager;

    /**
     * Rebuilds the base query from the current app id and user id on each call, and also stores it
     * in url.
     */
    public String getUrl() {
        url = new String("https://www.app-platform.example/plugins/search/searchIndex?partnerId=" + application.getAppId());
        url += "&userId=" + application.getZhiyueModel().getUserId();
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_search_result);
        // Null when the screen is started without the extra; initViews then skips the automatic
        // first search.
        searchWord = getIntent().getStringExtra("word");
        dbManager = new DBSearchHistoryManager(this);
        initViews();
    }

    private void initViews() {
        final TextView tvSearch = (TextView) findViewById(R.id.tv_search);
        final EditText etSearch = (EditText) findViewById(R.id.et_search);
        final ImageView ivDelete = (ImageView) findViewById(R.id.iv_delete);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Walks the web history back first, and closes the screen only when there is no
                // page left to return to.
                if (wv != null && wv.canGoBack()) {
                    wv.goBack();
                } else
                    finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                etSearch.setText("");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        final View gif = findViewById(R.id.gif);
        wv = (JsWebView) findViewById(R.id.wv);
        WebChromeClient chromeClient = new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 10 keeps the loader showing and 35 reveals the page. The
                // inner check flips the views back only when the loader was hidden, so a new load
                // that reports low progress shows the loader again.
                if (newProgress > 20) {
                    gif.setVisibility(View.GONE);
                    wv.setVisibility(View.VISIBLE);
                } else {
                    if (gif.getVisibility() == View.GONE) {
                        gif.setVisibility(View.VISIBLE);
                        wv.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        };
        if (!(wv instanceof WebView)) {
            wv.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) wv, chromeClient);
        }
        tvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The keyboard is hidden before the empty check, so it also hides for blank input.
                ViewUtils.hideSoftInputMode(etSearch, SquareSearchResultActivity.this, true);
                String word = etSearch.getText().toString().trim();

                if (TextUtils.isEmpty(word)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // When no location is stored, both coordinates are sent as "0".
                String longitude = "0";
                String latitude = "0";
                AMapLocation userLocation = ZhiyueApplication.getUserLocation();
                if (userLocation != null) {
                    latitude = userLocation.getLatitude() + "";
                    longitude = userLocation.getLongitude() + "";
                }
                // The loader is shown before the load starts so the previous page is not visible
                // while the new one loads.
                gif.setVisibility(View.VISIBLE);
                wv.setVisibility(View.GONE);
                String tempUrl = getUrl();
                // The keyword is percent-encoded by Uri.encode, for example "a b" becomes "a%20b".
                // The coordinates are the decimal text of the doubles.
                String url = tempUrl + "&lng=" + longitude + "&lat=" + latitude + "&keyword=" + Uri.encode(word);
                wv.loadUrl(url);
                // Only non-empty words reach this point, so blank input is never saved to the
                // history.
                dbManager.put(new DBSearchHistory(word, System.currentTimeMillis() + ""));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // This runs before the key listener and the text watcher are attached, so setting this
        // initial text does not pass through the watcher's delete-icon logic.
        if (!TextUtils.isEmpty(searchWord)) {
            etSearch.setText(searchWord);
            tvSearch.performClick();
        }
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tvSearch.performClick();
                    // The keyboard is hidden again after the click; returning false leaves the key
                    // to the EditText.
                    ViewUtils.hideSoftInputMode(etSearch, SquareSearchResultActivity.this, true);
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(s.toString().trim())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down back presses are handled here, and they are consumed by returning true;
        // any other key falls through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (wv != null && wv.canGoBack()) {
                    wv.goBack();
                } else
                    finish();
                return true;
            default:
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Activity activity, String word) {
        Intent intent = new Intent(activity, SquareSearchResultActivity.class);
        intent.putExtra("word", word);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class finishes its own teardown.
        wv.destroy();
    }
}

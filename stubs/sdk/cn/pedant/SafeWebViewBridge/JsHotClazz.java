/*
 * Part of the safe-java-js-webview-bridge replacement: the hosted class whose static methods the
 * pages' bridge object calls. It offers a toast to the page.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.WebView;
import android.widget.Toast;

public final class JsHotClazz {

    private JsHotClazz() {
    }

    public static void toast(WebView webView, String message) {
        Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}

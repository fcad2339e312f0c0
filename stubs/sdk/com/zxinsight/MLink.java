/*
 * Stand-in for the MagicWindow deep-link router. No link server is asked: a link is routed on the
 * device, to the callback registered under the link's host (or its first path segment), with the
 * link's query parameters; a link with no registered key goes to the default callback.
 */
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLink {

    private static MLink instance;

    private Context context;
    private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private MLinkCallback defaultCallback;

    private MLink(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context);
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** The router made so far, or one without a context when none was made yet. */
    static synchronized MLink current() {
        if (instance == null) {
            instance = new MLink(null);
        }
        return instance;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void router(Uri uri) {
        if (uri == null) {
            return;
        }
        MLinkCallback callback = null;
        if (uri.getHost() != null) {
            callback = callbacks.get(uri.getHost());
        }
        List<String> segments = uri.getPathSegments();
        if (callback == null && !segments.isEmpty()) {
            callback = callbacks.get(segments.get(0));
        }
        if (callback == null) {
            callback = defaultCallback;
        }
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        callback.execute(params, uri, context);
    }

    /** The app-store (YYB) deferred link check: there is no store link service here. */
    public void checkYYB() {
    }
}

/*
 * Stand-in for the GrowingIO SDK event filter: where an event happens (domain, path, xpath and
 * the element's content and index), read from and written to JSON.
 */
package com.growingio.android.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFilter {

    public String domain;
    public String path;
    public String xpath;
    public String content;
    public String index;

    public static EventFilter fromJson(JSONObject obj) {
        EventFilter filter = new EventFilter();
        filter.domain = obj.optString("domain", null);
        filter.path = obj.optString("path", null);
        filter.xpath = obj.optString("xpath", null);
        filter.content = obj.optString("content", null);
        filter.index = obj.optString("index", null);
        return filter;
    }

    public EventFilter copy() {
        EventFilter filter = new EventFilter();
        filter.domain = domain;
        filter.path = path;
        filter.xpath = xpath;
        filter.content = content;
        filter.index = index;
        return filter;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("domain", domain);
        obj.put("path", path);
        obj.put("xpath", xpath);
        obj.put("content", content);
        obj.put("index", index);
        return obj;
    }
}

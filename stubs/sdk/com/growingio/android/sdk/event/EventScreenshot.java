/*
 * Stand-in for the GrowingIO SDK event screenshot: the image and the element's place on it.
 */
package com.growingio.android.sdk.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A missing key reads as null, and toJson then leaves that key out.
 */
public class EventScreenshot {

    public String url;
    public String target;
    public String viewport;

    public static EventScreenshot fromJson(JSONObject obj) {
        EventScreenshot shot = new EventScreenshot();
        shot.url = obj.optString("url", null);
        shot.target = obj.optString("target", null);
        shot.viewport = obj.optString("viewport", null);
        return shot;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        obj.put("target", target);
        obj.put("viewport", viewport);
        return obj;
    }
}

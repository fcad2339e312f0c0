/*
 * Holds one event definition that is read from and written back to JSON, and can make a copy that
 * carries its identity fields with duplicated attrs and filter. The JSON constructor fills fields
 * in order and stops at the first missing required key, leaving the later fields at their
 * defaults. toJson adds the app version and a fixed SDK version string, and always emits a
 * screenshot object, which is empty when none is set.
 */
package com.growingio.android.sdk.event;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.GConfig;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class EventModel {
    public EventFilter attrs;
    String comment;
    EventScreenshot screenshot;
    public EventFilter filter;
    public String id;
    public String name;
    public String eventType;
    public String platform;
    public String source;
    public boolean archived;

    public EventModel() {
    }

    public EventModel(JSONObject obj) {
        try {
            this.id = obj.getString("id");
            this.name = obj.getString("name");
            this.eventType = obj.getString("eventType");
            this.platform = obj.getString("platform");
            // source is optional: an absent key yields an empty string rather than ending the
            // parse.
            source = obj.optString("source");
            this.attrs = EventFilter.fromJson(obj.getJSONObject("attrs"));
            this.filter = EventFilter.fromJson(obj.getJSONObject("filter"));
            this.screenshot = EventScreenshot.fromJson(obj.getJSONObject("screenshot"));
            // Any status other than archived, including an absent one, leaves archived false.
            this.archived = (TextUtils.equals(obj.optString("status"), "archived")) ? true : false;
        } catch (JSONException ignore) {

        }
    }

    public EventModel copy() {
        EventModel evt = new EventModel();
        evt.id = this.id;
        evt.platform = this.platform;
        evt.eventType = this.eventType;
        evt.name = this.name;
        evt.comment = this.comment;
        // attrs and filter are duplicated through their own copy methods, so callers can edit the
        // copy's domains and paths; both must be non-null here.
        evt.attrs = this.attrs.copy();
        evt.filter = this.filter.copy();
        return evt;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.id);
            obj.put("name", this.name);
            obj.put("eventType", this.eventType);
            obj.put("platform", this.platform);
            obj.put("attrs", this.attrs.toJson());
            obj.put("filter", this.filter.toJson());
            obj.put("comment", this.comment);
            obj.put("appVersion", GConfig.sAppVersion);
            obj.put("sdkVersion", "0.9.101_990ec52");
            // An empty or null source is left out of the output.
            if (!TextUtils.isEmpty(source)) {
                obj.put("source", source);
            }
            obj.put("screenshot", this.screenshot != null ? this.screenshot.toJson() : new JSONObject());
        } catch (JSONException ignore) {

        }
        return obj;
    }

    @Override
    public String toString() {
        // Serializes through toJson, then renders the object through the instrumentation wrapper's
        // toString.
        JSONObject obj = toJson();
        return obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj
                .toString();
    }
}

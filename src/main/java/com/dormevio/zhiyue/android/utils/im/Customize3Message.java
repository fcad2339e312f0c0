package com.dormevio.zhiyue.android.utils.im;

import android.os.Parcel;

import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

/**
 * The base of the link-list messages (image and text, text only). Its data is the JSON
 * {"content": ..., "extra": ...}: the content is the text shown in the conversation list, the
 * extra the JSON of a Customize3MessageExtraMeta.
 */
public class Customize3Message extends MessageContent {

    private String content;
    private String extra;

    public Customize3Message(byte[] data) {
        super(data);
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
        } catch (java.io.UnsupportedEncodingException e) {
        }
    }

    public Customize3Message(Parcel in) {
        content = in.readString();
        extra = in.readString();
    }

    public String getContent() {
        return content;
    }

    /**
     * The extra taken apart; null when there is none or it does not parse.
     */
    public Customize3MessageExtraMeta getExtraMeta() {
        if (extra == null || extra.length() == 0)
            return null;
        try {
            return JsonParser.getValueEx(extra, Customize3MessageExtraMeta.class);
        } catch (Exception e) {
            return null;
        }
    }
}

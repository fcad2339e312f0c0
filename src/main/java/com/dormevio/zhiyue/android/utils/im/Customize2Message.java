package com.dormevio.zhiyue.android.utils.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A message of words and a link. Its data is the JSON {"content": ..., "extra": ...}: the content is the
 * text shown in the conversation list, the extra the JSON that the item provider draws.
 */
@MessageTag(value = "cuttapp:textLink", flag = 3)
public class Customize2Message extends MessageContent {

    private String content;
    private String extra;

    public static final Parcelable.Creator<Customize2Message> CREATOR = new Parcelable.Creator<Customize2Message>() {
        @Override
        public Customize2Message createFromParcel(Parcel source) {
            return new Customize2Message(source);
        }

        @Override
        public Customize2Message[] newArray(int size) {
            return new Customize2Message[size];
        }
    };

    public Customize2Message(byte[] data) {
        super(data);
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
        } catch (java.io.UnsupportedEncodingException e) {
        }
    }

    public Customize2Message(Parcel in) {
        content = in.readString();
        extra = in.readString();
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}

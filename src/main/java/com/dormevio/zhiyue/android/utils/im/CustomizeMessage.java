package com.dormevio.zhiyue.android.utils.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A message that carries an article card. Its data is the JSON {"content": ..., "extra": ...}: the content is the
 * text shown in the conversation list, the extra the JSON that the item provider draws.
 */
@MessageTag(value = "cuttapp:article", flag = 3)
public class CustomizeMessage extends MessageContent {

    private String content;
    private String extra;

    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    public CustomizeMessage(byte[] data) {
        super(data);
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
        } catch (java.io.UnsupportedEncodingException e) {
        }
    }

    public CustomizeMessage(Parcel in) {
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

/*
 * Declares the image-text variant of Customize3Message under its own message tag and adds no
 * fields. Decoding from raw bytes and from a Parcel is left to the parent constructors.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "cuttapp:imageText", flag = 3)
public class Customize3ImageTextMessage extends Customize3Message {

    /**
     * Lets Android rebuild this subtype from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Customize3ImageTextMessage> CREATOR = new Parcelable.Creator<Customize3ImageTextMessage>() {

        @Override
        public Customize3ImageTextMessage createFromParcel(Parcel source) {
            return new Customize3ImageTextMessage(source);
        }

        @Override
        public Customize3ImageTextMessage[] newArray(int size) {
            return new Customize3ImageTextMessage[size];
        }
    };

    public Customize3ImageTextMessage(byte[] data) {
        super(data);
    }

    public Customize3ImageTextMessage(Parcel in) {
        super(in);
    }

}

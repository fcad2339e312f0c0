/*
 * Declares a chat message type that reuses Customize3Message's decoding and parceling and
 * registers under the tag "cuttapp:onlyText" with flag 3.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "cuttapp:onlyText", flag = 3)
public class Customize3OnlyTextMessage extends Customize3Message {
 
 	/**
 	 * Builds the message from raw bytes by passing them to the parent constructor.
 	 */
 	public Customize3OnlyTextMessage(byte[] data) {
         super(data);
    }
    
    public Customize3OnlyTextMessage(Parcel in) {
		super(in);
	}
    
    /**
     * Parcelable needs this creator to rebuild the subclass type rather than the parent from a
     * Parcel.
     */
    public static final Parcelable.Creator<Customize3OnlyTextMessage> CREATOR = new Parcelable.Creator<Customize3OnlyTextMessage>() {
        @Override
        public Customize3OnlyTextMessage createFromParcel(Parcel source) {
            return new Customize3OnlyTextMessage(source);
        }

        @Override
        public Customize3OnlyTextMessage[] newArray(int size) {
            return new Customize3OnlyTextMessage[size];
        }
    };
}

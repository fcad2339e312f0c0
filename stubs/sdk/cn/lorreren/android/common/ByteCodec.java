/*
 * Part of the device-fingerprint SDK stand-in: its byte codec, Base64 without line breaks.
 */
package cn.lorreren.android.common;

import android.util.Base64;

public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}

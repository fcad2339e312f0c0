/*
 * Stand-in for the WeChat SDK app-extend object: information for the app the message came from.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
    public String filePath;
    public byte[] fileData;

    @Override
    public int type() {
        return 7;
    }
}

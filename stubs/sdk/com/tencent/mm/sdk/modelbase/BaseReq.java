/*
 * Stand-in for the WeChat SDK request base (sign-in, share and pay go through the WeChat app,
 * which is not here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}

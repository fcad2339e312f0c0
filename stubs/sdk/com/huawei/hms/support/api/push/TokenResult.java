/*
 * Stand-in for the Huawei push token request result: the status code of the request (the token
 * itself arrives through PushReceiver.onToken).
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.client.Result;

public class TokenResult extends Result {

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

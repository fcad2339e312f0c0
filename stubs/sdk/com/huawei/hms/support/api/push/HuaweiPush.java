/*
 * Stand-in for the Huawei push API. The HMS service is not available here: a token request on a
 * client that is not connected fails with status 1 and no token is ever delivered.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public final class HuaweiPush {

    public static final Api<Object> PUSH_API = new Api<Object>("HuaweiPush.API");

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {
        HuaweiPushApi() {
        }

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>(new TokenResult(client.isConnected() ? 0 : 1));
        }
    }
}

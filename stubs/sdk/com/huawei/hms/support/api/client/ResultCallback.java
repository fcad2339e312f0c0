/*
 * Stand-in for the Huawei HMS result callback.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}

/*
 * Stand-in for the Huawei HMS pending result: the result is known when it is made and is handed
 * to the callback when one is set.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Calls back at once here; HMS calls back when the request completes.
     */
    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}

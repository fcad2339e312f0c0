/*
 * Stand-in for the Huawei HMS connection result: the error code of a failed connection.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    /** HMS (the Huawei mobile services app) is not on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

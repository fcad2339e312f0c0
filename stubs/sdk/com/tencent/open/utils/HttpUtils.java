/*
 * Stand-in for the QQ (Tencent open) SDK HTTP helper: only its two failure types.
 */
package com.tencent.open.utils;

public final class HttpUtils {

    private HttpUtils() {
    }

    public static class NetworkUnavailableException extends Exception {
        private static final long serialVersionUID = 1L;

        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        private static final long serialVersionUID = 1L;

        public HttpStatusException(String message) {
            super(message);
        }
    }
}

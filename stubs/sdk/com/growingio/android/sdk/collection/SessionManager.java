/*
 * Stand-in for the GrowingIO SDK session manager: it holds the key prefix ("" until set) that
 * marks the events of this session.
 */
package com.growingio.android.sdk.collection;

public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private volatile String keyPrefix = "";

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }
}

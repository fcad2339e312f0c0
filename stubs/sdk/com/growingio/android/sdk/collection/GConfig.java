/*
 * Stand-in for the GrowingIO SDK configuration: the app version that events are tagged with.
 */
package com.growingio.android.sdk.collection;

public final class GConfig {

    public static String sAppVersion = "";

    private GConfig() {
    }
}

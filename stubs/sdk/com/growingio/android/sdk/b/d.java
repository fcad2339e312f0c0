/*
 * Stand-in for the GrowingIO SDK heat-map snapshot: the click count of one element.
 */
package com.growingio.android.sdk.b;

public class d {

    private final int count;

    public d(int count) {
        this.count = count;
    }

    public int b() {
        return count;
    }
}

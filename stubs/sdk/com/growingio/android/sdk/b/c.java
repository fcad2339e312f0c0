/*
 * Stand-in for the GrowingIO SDK heat-map data of one element: its snapshots.
 */
package com.growingio.android.sdk.b;

public class c {

    private final d[] snapshots;

    public c(d[] snapshots) {
        this.snapshots = snapshots;
    }

    public d[] c() {
        return snapshots;
    }
}

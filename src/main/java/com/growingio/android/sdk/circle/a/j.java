/*
 * Runs i's f() for the palette and g() for the spot template first, since b(int) reads both, then
 * caches a bitmap for each percent from 0 to 100.
 */
package com.growingio.android.sdk.circle.a;

class j implements Runnable {
    final i a;

    j(i heatMapView) {
        this.a = heatMapView;
    }

    @Override
    public void run() {
        this.a.f();
        this.a.g();
        for (int percent = 0; percent <= 100; percent++) {
            this.a.b(percent);
        }
    }
}

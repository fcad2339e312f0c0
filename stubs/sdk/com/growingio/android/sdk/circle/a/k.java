/*
 * Stand-in for the GrowingIO SDK heat-map refresher: refreshes the dots while the view is shown
 * and checks again 15 ms later.
 */
package com.growingio.android.sdk.circle.a;

import android.view.View;

class k implements Runnable {

    final i a;

    k(i heatMapView) {
        this.a = heatMapView;
    }

    @Override
    public void run() {
        if (a.getVisibility() == View.VISIBLE && a.getWindowToken() != null) {
            a.d();
        }
        if (a.getVisibility() == View.VISIBLE) {
            com.growingio.android.sdk.utils.i.a(a.r, 15L);
        }
    }
}

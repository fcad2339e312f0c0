/*
 * Stand-in for the GrowingIO SDK heat-map entry: one element's click count (b), its place on the
 * screen and the dot view (e) drawn there.
 */
package com.growingio.android.sdk.circle.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class e {

    public int b;
    public android.view.View e;
    private final Rect bounds;

    public e(int count, Rect bounds) {
        this.b = count;
        this.bounds = bounds;
    }

    /** Builds the dot view with the given bitmap. */
    public void a(Context context, Bitmap bitmap) {
        ImageView view = new ImageView(context);
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        e = view;
    }

    /** Places the dot over the element. */
    public void b() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        e.setLayoutParams(params);
    }

    /** Whether the element has a place to show on. */
    public boolean c() {
        return bounds != null && !bounds.isEmpty();
    }
}

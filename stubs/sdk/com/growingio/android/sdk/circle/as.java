/*
 * Stand-in for the GrowingIO SDK circle overlay base: a frame laid over the app's window.
 */
package com.growingio.android.sdk.circle;

import android.content.Context;
import android.widget.FrameLayout;

public class as extends FrameLayout {

    public as(Context context) {
        super(context);
    }
}

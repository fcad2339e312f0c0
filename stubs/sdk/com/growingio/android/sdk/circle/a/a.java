/*
 * Stand-in for the GrowingIO SDK circle manager: the activity being circled and the visitor that
 * collects its views.
 */
package com.growingio.android.sdk.circle.a;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.utils.k;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class a {

    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    final List<View> views = new ArrayList<View>();

    final k.a h = new k.a() {
        @Override
        public void a(View view, String path) {
            views.add(view);
        }
    };

    public void a(Activity current) {
        activity = new WeakReference<Activity>(current);
    }

    public Activity c() {
        return activity.get();
    }
}

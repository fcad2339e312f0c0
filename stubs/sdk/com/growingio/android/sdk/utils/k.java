/*
 * Stand-in for the GrowingIO SDK view walker: visits a view and its descendants, each with its
 * path ("parent/child index"), handing them to a visitor.
 */
package com.growingio.android.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

public final class k {

    public interface a {
        void a(View view, String path);
    }

    private k() {
    }

    public static void a(View view, String path, a visitor) {
        if (view == null || visitor == null) {
            return;
        }
        visitor.a(view, path);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                a(group.getChildAt(index), path + "/" + index, visitor);
            }
        }
    }
}

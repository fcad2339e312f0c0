/*
 * A Dialog whose dismiss silently does nothing unless four things hold: its owning activity is
 * non-null, that activity is not finishing, the dialog is showing, and the app's ActivityManager
 * reports that activity as the top one.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.app.Dialog;

import com.dormevio.zhiyue.android.view.ActivityManager;

public class SafeDialog extends Dialog {

    Activity activity;

    public SafeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public SafeDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        if (activity == null || activity.isFinishing() || !this.isShowing()) {
            return;
        }
        // If another activity is on top, the call returns and the dialog stays open.
        if (ActivityManager.getInstance().getTopActivity() == activity)
            super.dismiss();
    }

}

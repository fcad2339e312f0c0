/*
 * Wraps an activity and an optional root view, and forwards common Context calls to the activity
 * so subclasses can be written like activity code. These calls cover resources, strings, the
 * application, system services and notices. View lookups are scoped to root when it is set, else
 * to the whole activity window. fragmentActivity is the same activity cast when it is a
 * FragmentActivity, and null otherwise.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;

public class ActivityWrapper {
    protected final Activity activity;
    protected final FragmentActivity fragmentActivity;
    protected View root;
    /**
     * Mirrors the last visibility applied to root; it stays true when there is no root to hide.
     */
    protected boolean visible = true;
    /**
     * Taken from the static application getter at field initialisation, not from the activity
     * passed to the constructor.
     */
    protected ZhiyueApplication application = ZhiyueApplication
            .getApplication();

    public ActivityWrapper(Activity activity, View root) {
        super();
        this.activity = activity;
        this.root = root;
        if (activity instanceof FragmentActivity)
            this.fragmentActivity = (FragmentActivity) activity;
        else
            this.fragmentActivity = null;
    }

    protected Activity getActivity() {
        return activity;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden part takes no layout space. Without a root nothing
     * can be hidden, so the flag is forced back to true.
     */
    public void setVisible(boolean visible) {
        if (root != null) {
            this.visible = visible;
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else
            this.visible = true;
    }

    /**
     * Searching only under root stops ids reused elsewhere in the same activity from matching.
     * With a null root, the lookup falls back to the activity's window.
     */
    protected View findViewById(int id) {
        if (root != null)
            return root.findViewById(id);
        else
            return activity.findViewById(id);
    }

    protected Application getApplication() {
        return getActivity().getApplication();
    }

    protected Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected void notice(String str) {
        Notice.notice(getActivity(), str);
    }

    protected void notice(int strId) {
        Notice.notice(getActivity(), strId);
    }

    protected Resources getResources() {
        return getActivity().getResources();
    }

    protected String getString(final int resId) {
        return getActivity().getString(resId);
    }

    public Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

}

/*
 * Abstract base for controllers that drive one part of an activity's screen, built on
 * ActivityWrapper's view and context helpers. Subclasses must implement destroy, activity result,
 * finish, resume, save-state and isCreated. onCreate, onPause, onReEntry, checkin, getContext and
 * onKeyDownChild have harmless defaults. The needFinish and needSlideMenu flags default to true
 * and are only stored here for callers to read and change.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.dormevio.zhiyue.android.ZhiyueApplication;

public abstract class ActivityController extends ActivityWrapper {
    boolean needFinish = true;
    boolean needSlideMenu = true;

    public boolean isNeedFinish() {
        return needFinish;
    }

    public void setNeedFinish(boolean needFinish) {
        this.needFinish = needFinish;
    }

    public boolean isNeedSlideMenu() {
        return needSlideMenu;
    }

    public void setNeedSlideMenu(boolean needSlideMenu) {
        this.needSlideMenu = needSlideMenu;
    }

    public ActivityController(Activity activity, View root) {
        super(activity, root);
    }

    public boolean checkin() {
        return true;
    }

    public boolean userAnonymous() {
        // Casts the activity's application, so this throws ClassCastException if the activity runs
        // under any other Application class.
        ZhiyueApplication zhiyueApplication = (ZhiyueApplication) activity
                .getApplication();
        return zhiyueApplication.getZhiyueModel().isUserAnonymous();
    }

    public boolean onCreate(final Bundle savedInstanceState,
                            final Object invokeArgs) {
        // A root that is still a ViewStub is inflated here and replaced by the inflated view.
        // Subclasses that override onCreate should call super before looking up views, or
        // findViewById would search the empty stub.
        if (root != null && ViewStub.class.isAssignableFrom(root.getClass())) {
            ViewStub viewStub = (ViewStub) root;
            root = viewStub.inflate();
        }
        return true;
    }

    public abstract void onDestroy();

    public void onReEntry() {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onPause() {
    }

    public abstract void finish();

    public abstract void onResume(Object invokeArgs, boolean reEntry);

    public abstract void onSaveInstanceState(Bundle outState);

    public Object getContext() {
        return null;
    }

    /**
     * @param keyCode
     * @param event
     * @return true consumed
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        return false;
    }

    public abstract boolean isCreated();
}

/*
 * Stand-in for the GrowingIO analytics agent. The event hooks (clicks, fragment and location
 * events) record nothing; the show/set hooks hand the call on to the real Android call they wrap,
 * so the app behaves as it does without the agent.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * Unlike GrowingIO's agent, which tracks these events, the event hooks here have empty bodies. The
 * show and set hooks only make the wrapped Android call.
 */
public final class VdsAgent {

    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, android.widget.AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, android.widget.CompoundButton button, boolean isChecked) {
    }

    public static void onCheckedChanged(Object listener, android.widget.RadioGroup group, int checkedId) {
    }

    public static void onStopTrackingTouch(Object listener, android.widget.SeekBar seekBar) {
    }

    public static void onLocationChanged(Object listener, android.location.Location location) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialogFragment(android.support.v4.app.DialogFragment fragment,
            android.support.v4.app.FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }

    public static void showAsDropDown(PopupWindow popup, View anchor) {
        popup.showAsDropDown(anchor);
    }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff) {
        popup.showAsDropDown(anchor, xoff, yoff);
    }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}

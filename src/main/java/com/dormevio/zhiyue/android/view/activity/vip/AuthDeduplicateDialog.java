/*
 * Warns that the account is in use elsewhere, either as a plain alert or as a confirm dialog whose
 * confirm button logs the user out. All texts come from string resources. On confirm it posts a
 * notice, then runs a VipLogout task carrying the caller's Login.Callback. The overloads without a
 * callback pass null down to the two-argument show.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AuthDeduplicateDialog {

	final Activity activity;
	
	public AuthDeduplicateDialog(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 显示对话框
	 */
	public void show() {
	    // With no argument only the plain alert is shown, with no logout option.
	    show(false);
	}

	public void show(boolean needLogout, final Login.Callback logOutCallback) {
	    final String title = activity.getString(R.string.auth_duplicate_alert_msg);
	    final String cancel = activity.getString(R.string.auth_duplicate_alert_cancel);
	    final String confirm = activity.getString(R.string.auth_duplicate_alert_logout);
        final String noticeString = activity.getString(R.string.auth_duplicate_alert_logout_notice);
	    // When logout is needed, the confirm dialog offers confirm and cancel buttons; otherwise
	    // the alert shows the same title with just the cancel label.
	    if (needLogout) {
    	    CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), title, "", confirm, cancel, false,
    	    		new CuttDialog.ConfirmCallback() {
    	    	    @Override
    	    	    @Instrumented
    	    	    public void onClick(View view) {
    	    	        VdsAgent.onClick(this, view);
    	    	        NBSEventTraceEngine.onClickEventEnter(view, this);
    	                // The notice is shown before the logout task starts, so the user sees it
    	                // even while the task is still running.
    	                Notice.notice(activity, noticeString);
    	    	        final VipLogout logout = new VipLogout(activity);
    	    	        logout.setCallback(logOutCallback);
    	    	        // The task runs with an empty parameter array. When it is an AsyncTask it
    	    	        // is started through the tracing library's execute wrapper, and otherwise
    	    	        // its own execute is called directly.
    	    	        Void[] params = new Void[0];
    	    	        if (!(logout instanceof AsyncTask)) {
    	    	            logout.execute(params);
    	    	        } else {
    	    	            NBSAsyncTaskInstrumentation.execute((AsyncTask) logout, params);
    	    	        }
    	    	        NBSEventTraceEngine.onClickEventExit();
    	    	    }
    	    	}, null);
	    } else
	        CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(), title, "", cancel, false, true, null);
	}
	
    public void show(boolean needLogout) {
        // No callback is handed to the logout task on this path.
        show(needLogout, null);
    }
	
}

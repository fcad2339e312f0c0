/*
 * Wraps a SafeDialog in the signin style. show() inflates the layout on every call, fills the
 * screen, ignores outside touches, and lets only the cancel button dismiss it.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ServiceCodeDialog {
	private Activity activity;
	private SafeDialog dialog;

	public ServiceCodeDialog(Activity activity) {
		this.activity = activity;
		dialog = new SafeDialog(activity, R.style.signin_dialog);
	}

	public void show() {
		// -1 is MATCH_PARENT for both dimensions.
		dialog.getWindow().setLayout(-1, -1);
		View root = View.inflate(activity, R.layout.dialog_service_code, null);
		root.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}

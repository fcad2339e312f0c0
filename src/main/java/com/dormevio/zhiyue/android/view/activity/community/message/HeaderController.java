/*
 * Wires the message screen's header buttons. The clear button opens a confirm dialog, and OK calls
 * the clear listener if one is set. The close button finishes the activity. The listener is read
 * at click time, so it can be set after construction, and the setter returns this for chaining.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class HeaderController {

	public interface OnConfirmClearListener {
		void onConfirmClear();
	}

	public HeaderController(final Activity activity, final Button btnClear,
			Button btnClose) {
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				CuttDialog.createConfirmDialog(
						activity,
						(LayoutInflater) activity
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
						activity.getString(R.string.alert_dialog_clear), "",
						activity.getString(R.string.btn_ok), true,
						new CuttDialog.ConfirmCallback() {
							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								NBSEventTraceEngine.onClickEventEnter(v, this);
								// Null-checked because the listener is optional and may be set
								// after the buttons are wired.
								if (onConfirmClearListener != null) {
									onConfirmClearListener.onConfirmClear();
								}
								NBSEventTraceEngine.onClickEventExit();
							}
						});
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				activity.finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private OnConfirmClearListener onConfirmClearListener;

	public HeaderController setOnConfirmClearListener(
			OnConfirmClearListener onConfirmClearListener) {
		this.onConfirmClearListener = onConfirmClearListener;

		return this;
	}
}

/*
 * Builds and shows a full-screen dialog that wraps a caller-supplied view under a title. It has a
 * cancel button, a confirm button labelled with buttonText, and a backdrop that closes the dialog
 * when tapped. The confirm button runs the callback and then closes; the other paths only close.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CuttViewDialog {

	public CuttViewDialog() {
	}

	/**
	 * view is added into dialog_view, so it must not already have a parent; callback is called
	 * with no null check when confirm is tapped.
	 */
	public static void createDialog(Context context, LayoutInflater inflater,
			String title, View view, String buttonText,
			final CuttDialog.ConfirmCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		View root = inflater.inflate(R.layout.dialog_cutt_style_view, null);
		((TextView) root.findViewById(R.id.title)).setText(title);
		((TextView) root.findViewById(R.id.text_delete)).setText(buttonText);
		((LinearLayout) root.findViewById(R.id.dialog_view)).addView(view);

		root.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		root.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// The callback runs before dismiss, so it can still use views inside the
						// dialog.
						callback.onClick(v);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		// lay_preview is the outer layout that is sized to the screen below; a tap that reaches it
		// closes the dialog.
		root.findViewById(R.id.lay_preview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		// Screen sizing needs an Activity's WindowManager; with any other context, lay_preview
		// keeps its layout size.
		if (context instanceof Activity) {
			// 获取Android屏幕宽度和高度
			WindowManager manager = ((Activity) context).getWindowManager();
			Display display = manager.getDefaultDisplay();
			// 设置控件宽度和高度
			((LinearLayout) root.findViewById(R.id.lay_preview))
					.setMinimumHeight(display.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview))
					.setMinimumWidth(display.getWidth());
		}

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		// dialog is a non-null Dialog, so VdsAgent.showDialog is the branch taken.
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

}

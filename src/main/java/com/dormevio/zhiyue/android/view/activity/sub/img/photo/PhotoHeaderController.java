/*
 * Sets up a screen's header bar. The constructor looks up the back button, the confirm button and
 * the title text in the activity's own layout, sets the title, then attaches click handlers in
 * bind. Back closes the activity. Confirm hands control to the caller's Jumper, so the caller
 * decides what confirming does.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.photo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 头部控制类
 * <p/>
 */
class PhotoHeaderController {

	private final Activity activity;

	private final View back;

	private final View ok;

	private final Jumper jumper;

	/**
	 * Views are looked up on the activity itself, so its content view must already contain these
	 * ids before construction; otherwise a lookup returns null and setText or bind throws.
	 */
	public PhotoHeaderController(Activity activity, String title, Jumper jumper) {
		this.activity = activity;
		this.back = activity.findViewById(R.id.btn_back);
		this.ok = activity.findViewById(R.id.btn_ok);
		((TextView) activity.findViewById(R.id.header_title)).setText(title);
		this.jumper = jumper;
		bind();
	}

	private void bind() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// The VdsAgent and NBSEventTraceEngine calls wrap the real action (finish here,
				// jumper.to below) so both analytics agents see each click.
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				activity.finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				jumper.to();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Supplied by the caller and run on the confirm click.
	 */
	public interface Jumper {
		void to();
	}
}

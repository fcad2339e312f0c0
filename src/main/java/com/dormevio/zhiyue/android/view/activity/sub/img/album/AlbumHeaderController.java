/*
 * Wires the two header buttons of the album screen: cancel closes the activity with
 * RESULT_CANCELED and no result data, while OK hands control to the caller-supplied Jumper, which
 * decides what confirming means. Each click is reported to the two analytics agents on entry and
 * exit.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 相册页头部控制器
 */
class AlbumHeaderController {

	public AlbumHeaderController(final Activity activity,
			List<ImageDraftImpl> selectImgs, final Jumper jumper) {
		activity.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						activity.setResult(Activity.RESULT_CANCELED);
						activity.finish();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		activity.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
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
	 * Run when OK is pressed; it takes no arguments, so any selection it needs must be held by the
	 * implementer.
	 */
	public interface Jumper {
		void to();
	}
}

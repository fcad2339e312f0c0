/*
 * Member personal centre screen that hands its lifecycle to VipCenterActivityController. Launchers
 * may put an int notice type in the intent, which onCreate turns into a Meta. If the controller's
 * onCreate returns false the activity finishes at once; otherwise the header close button finishes
 * it. Resume, finish, destroy and activity results are all forwarded to the controller.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 会员个人中心
 */
public class VipCenterActivity extends FrameActivity {
	/**
	 * The no-argument constructor means no notice; the int constructor marks a notice of that
	 * type.
	 */
	public static class Meta {
		boolean hasNotice = false;
		int type;

		public Meta() {
			hasNotice = false;
		}

		public Meta(int type) {
			this.hasNotice = true;
			this.type = type;
		}
	}

	Meta meta;
	VipCenterActivityController controller;

	private static final String INTENT_TYPE = "INTENT_TYPE";

	public static void start(Activity context, Meta meta, int startFromRequest) {
		Intent it = new Intent(context, VipCenterActivity.class);
		// The type extra is added only for a notice, so onCreate can tell the two cases apart with
		// hasExtra.
		if (meta != null && meta.hasNotice) {
			it.putExtra(INTENT_TYPE, meta.type);
		}
		context.startActivityForResult(it, startFromRequest);
	}

	public static void start(Activity context, PushVO pushMsg, int startFromRequest) {
		Intent it = new Intent(context, VipCenterActivity.class);
		// A push launch always carries its type, so the screen always opens with a notice; pushMsg
		// must not be null.
		it.putExtra(VipCenterActivity.INTENT_TYPE, pushMsg.getType());
		context.startActivityForResult(it, startFromRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_personal_center);
		meta = new Meta();
		if (getIntent().hasExtra(VipCenterActivity.INTENT_TYPE)) {
			meta.hasNotice = true;
			meta.type = getIntent().getIntExtra(VipCenterActivity.INTENT_TYPE, 0);

		}
		controller = new VipCenterActivityController(getActivity());
		// When the controller refuses, the close-button listener is never attached.
		if (!controller.onCreate(savedInstanceState, meta)) {
			finish();
		} else {
			findViewById(R.id.header_finish).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					finish();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(meta, false);
		// The notice meta goes to the controller on the first resume only; later resumes pass
		// null.
		meta = null;
	}

	@Override
	public void finish() {
		// The controller runs its finish work before the activity itself finishes.
		controller.finish();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

}

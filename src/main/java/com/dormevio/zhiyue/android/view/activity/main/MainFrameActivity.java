/*
 * Main screen activity that hands almost all work to a MainActivityController. It reads a MainMeta
 * from the intent or the saved state and lets the controller set up the screen, closing itself if
 * setup reports failure. It then forwards lifecycle, focus, key and result events to the
 * controller. On finish, it also marks the meta's clip data invalid in the clip manager.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * 主界面
 */
public class MainFrameActivity extends FrameActivity {
	MainMeta mainMeta;
	MainActivityController controller;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.main_frame);
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
		mainMeta = MainActivityFactory.readMeta(getActivity(), savedInstanceState, zhiyueApplication);
		controller = new MainActivityController(this);
		// A false return makes the activity finish immediately; by then the controller is already
		// set, so finish calls controller.finish too.
		boolean opened = controller.onCreate(savedInstanceState, mainMeta);
		if (!opened)
			finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (controller != null)
			controller.onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
		// Login results from link jumps go to LinkJumper and never reach the controller.
		if (requestCode == MenuAction.LINK_JUMPER_LOGIN_REQUEST) {
			LinkJumper.handleActivityResult(getActivity(), requestCode, resultCode);
		} else if (controller != null)
			controller.onActivityResult(requestCode, resultCode, extras);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null)
			controller.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		if (controller != null)
			controller.onWindowFocusChanged(focus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller != null)
			controller.onResume(null, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees keys first, and a true return means it consumed the key.
		if (controller == null || !controller.onKeyDown(keyCode, event))
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down before the framework's own onDestroy runs.
		if (controller != null)
			controller.onDestroy();
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (controller != null) {
			controller.finish();
		}

		if (mainMeta != null) {
			ZhiyueApplication app = ZhiyueApplication.getApplication();
			if (app != null && app.getZhiyueModel() != null) {
				// The two flags report whether the meta carried a non-blank tag or filter;
				// controller.finish has already run at this point.
				app.getZhiyueModel().getClipManager()
						.invalidData(
								mainMeta.getClipId(),
								StringUtils.isNotBlank(mainMeta.getTag()),
								StringUtils.isNotBlank(mainMeta.getFilter()));
			}
		}
		super.finish();
	}

	public MainActivityController getController() {
		return controller;
	}

}

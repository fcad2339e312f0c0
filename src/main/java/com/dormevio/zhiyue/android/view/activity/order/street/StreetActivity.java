/*
 * A thin screen for one clip: start puts the clip id, clip name and group flag into the intent,
 * and each lifecycle callback forwards to a StreetController built in onCreate.
 */
package com.dormevio.zhiyue.android.view.activity.order.street;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

public class StreetActivity extends ZhiyueActivity {

	public static void start(Context context, String clipId, String clipName, boolean isGroup) {
		Intent intent = new Intent(context, StreetActivity.class);
		intent.putExtra(StreetActivity.IsGroup, isGroup);
		intent.putExtra(StreetActivity.ClipId, clipId);
		intent.putExtra(StreetActivity.ClipName, clipName);
		context.startActivity(intent);
	}

	/**
	 * The keys are private, so callers can supply these values only through start.
	 */
	private static final String ClipId = "ClipId", ClipName = "ClipName", IsGroup = "IsGroup";

	boolean isGroup;
	StreetController controller;
	String clipId;
	String clipName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.street);

		// Unlike the caller's explicit value, a missing extra defaults to group mode (true).
		this.isGroup = getIntent().getBooleanExtra(StreetActivity.IsGroup, true);
		this.clipId = getIntent().getStringExtra(StreetActivity.ClipId);
		this.clipName = getIntent().getStringExtra(StreetActivity.ClipName);

		controller = new StreetController(getActivity(), clipId, clipName, isGroup);
		// If the controller reports it cannot set up, the activity closes at once.
		if (!controller.onCreate(savedInstanceState, null))
			finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// super is not called; every result goes to the controller alone.
		controller.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity's own teardown runs first, then the controller's.
		controller.onDestroy();
	}

}

package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;

/**
 * 讨论区 (community posts) as a screen of its own: CommunityActivityController drives the
 * "community" layout with the screen's Meta, which CommunityActivityFactory packs and restores.
 */
public class CommunityActivity extends ZhiyueActivity {

	/**
	 * What the community page shows: title, whether posting is offered, whether to load from the
	 * server, whether the feed filter is locked, the user, the feed, and whether to open the
	 * system messages first.
	 */
	public static class Meta {
		public String title;
		public boolean needPost;
		public boolean isRemote;
		public boolean forbidFilter;
		public String userId;
		public ContribProvider.ContribType contribType;
		public boolean gotoSystemMsg;

		public Meta() {
		}

		public Meta(String title, boolean needPost, boolean isRemote, boolean forbidFilter, String userId,
				ContribProvider.ContribType contribType, boolean gotoSystemMsg) {
			this.title = title;
			this.needPost = needPost;
			this.isRemote = isRemote;
			this.forbidFilter = forbidFilter;
			this.userId = userId;
			this.contribType = contribType;
			this.gotoSystemMsg = gotoSystemMsg;
		}
	}

	private CommunityActivityController controller;
	private Meta meta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community);
		// The meta must exist before the controller's onCreate, which receives it. A false return
		// closes the screen at once.
		meta = CommunityActivityFactory.readMeta(this, savedInstanceState);
		controller = new CommunityActivityController(this);
		if (!controller.onCreate(savedInstanceState, meta)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(meta, false);
		// Only the first resume may jump to the system messages. Clearing the flag here also keeps
		// it out of the saved state, so returning to the screen or recreating it does not jump
		// again.
		meta.gotoSystemMsg = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CommunityActivityFactory.onSaveInstanceState(meta, outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees every key first. Only keys it does not take reach the default
		// handling, back included.
		return controller.onKeyDownChild(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down while the activity is still intact.
		controller.onDestroy();
		super.onDestroy();
	}
}

/*
 * Shows the bookmark list through a BookmarkListViewController; on finish, only if the controller
 * reports a change, it flushes bookmarks and sets RESULT_CODE_MARKED_UPDATED_CODE so the calling
 * screen can refresh.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

public class AppSquareBookmarkAcivity extends FrameActivity implements FrameActivity.FrameHeader1btn {
	PortalAppsManager portalAppsManager;
	BookmarkListViewController listViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_square_collection);
		portalAppsManager = ((ZhiyueApplication) getApplication()).getZhiyueModel().getPortalAppsManager();
		listViewController = new BookmarkListViewController(this, portalAppsManager);
	}
	
	@Override
	public void finish() {
		// setResult has to come before super.finish, because the result is taken when the activity
		// finishes; with no change, no result code is set.
		if(listViewController.isBookmarkChanged()) {
			portalAppsManager.flushBookmarks();
			this.setResult(AppSquareActivity.RESULT_CODE_MARKED_UPDATED_CODE);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		listViewController.onDestroy();
		super.onDestroy();
	}
}

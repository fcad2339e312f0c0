package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareBookmarkTest;
import com.dormevio.zhiyue.android.view.update.UpdateOfferTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** "Recommend to friends" in the settings offers every share target for the app; 新浪微博 asks to bind the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppTest {

	@Test
	public void sharingTheAppShowsEveryTargetAndWeiboOpensItsBinding() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity settings = UpdateOfferTest.openSettingsRow("推荐给好友");
		// The share dialog opens after the row's click is handled, so wait until it is up and its
		// QQ空间 target is shown.
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间") != null));
		View targets = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// the second row's target whole inside the grid, not cut off
		View qzone = (View) UserRun.shown(targets, "QQ空间").getParent();
		// The target's top and bottom are relative to its parent, so the grid's height is the
		// limit it must fit within.
		View grid = (View) qzone.getParent();
		assertTrue(qzone.getBottom() + " > " + grid.getHeight(), qzone.getTop() > 0 && qzone.getBottom() <= grid.getHeight());
		// each target's word stands apart from its neighbours': 6dp of its cell to spare
		for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
			View cell = ((ViewGroup) grid).getChildAt(i);
			TextView word = (TextView) cell.findViewById(R.id.text_share_btn);
			// The 6dp spare is turned into pixels through the density; at density 2 that is 12px
			// beyond the word's measured width.
			assertTrue(word.getText() + " in " + cell.getWidth(), word.getPaint().measureText(word.getText().toString())
					+ 6 * cell.getResources().getDisplayMetrics().density <= cell.getWidth());
		}
		UserRun.shot(targets, "share-app");

		UserRun.click(UserRun.shown(targets, "新浪微博"));
		// The 新浪微博 binding opens as a new activity started from the settings.
		Activity bind = UserRun.next(settings);
		assertNotNull(String.valueOf(bind), bind);
		assertNotNull(UserRun.texts(bind.getWindow().getDecorView()), UserRun.waitForText(bind, "新浪微博"));
		UserRun.shot(bind, "share-bind-weibo");
	}

	/** 推荐给好友 in the app square's settings offers the share targets too. */
	@Test
	public void sharingTheAppFromTheSquaresSettingsShowsTheTargets() throws Exception {
		Activity square = AppSquareBookmarkTest.square(UserRun.launch());
		// The header's left button opens the square's settings.
		UserRun.click(square.findViewById(R.id.btn_header_left));
		Activity settings = UserRun.next(square);
		UserRun.clickRow(UserRun.waitForText(settings, "推荐给好友"));
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间") != null));
	}
}

package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre of a signed-in user lists the comments others wrote on the user's articles and the
 * notices sent to the user; its tabs filter them, and a comment message can be replied to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipMessageCenterTest {

	@Test
	public void messagesListedByTabAndOpened() throws Exception {
		UserRun.signIn("13800000001", "admin123");
		Activity main = UserRun.launch();
		VipMessageCenterActivity.start(main);
		Activity centre = UserRun.next(main);
		assertNotNull(UserRun.waitForText(centre, "环湖步道适合拍照"));
		assertNotNull(UserRun.waitForText(centre, "城东新公园本周末开放，欢迎前往"));
		UserRun.shot(centre, "message-centre");

		centre.findViewById(R.id.tab_push).performClick();
		assertNotNull(UserRun.waitForText(centre, "城东新公园本周末开放，欢迎前往"));
		assertNull(UserRun.shown(centre.findViewById(R.id.list_push), "环湖步道适合拍照"));

		centre.findViewById(R.id.tab_comment).performClick();
		assertNotNull(UserRun.waitForText(centre, "上班能省半小时"));
		UserRun.shot(centre, "message-centre-comments");

		// a comment message: reply to it in place
		View row = UserRun.waitForText(centre, "上班能省半小时");
		while (!row.isClickable() && row.getParent() instanceof View)
			row = (View) row.getParent();
		row.performClick();
		VipProfileEditTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复");
		assertTrue(UserRun.waitUntil(() -> centre.findViewById(R.id.footer).isShown()));
		UserRun.shot(centre, "message-centre-reply");
	}
}

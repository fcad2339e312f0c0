package com.dormevio.zhiyue.android.view.activity.square;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app square lists the portal's apps; the app the user stars is the one the square's bookmark button shows;
 * an app id it does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSquareBookmarkTest {

	/**
	 * The square, opened by the intent that ZhiyueApplication.finish builds: this app's type is not PORTAL, so
	 * nothing else in it opens the square, and finish itself exits the process (System.exit) before it starts one.
	 */
	public static Activity square(Activity main) throws Exception {
		// Clear-top plus single-top: if a square is already in the task, the screens above it
		// close and that square gets the intent instead of a second one stacking up.
		Intent intent = new Intent(main, AppSquareActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		main.startActivity(intent);
		Activity square = UserRun.next(main);
		// The message names the screen that opened, so a wrong screen shows up in the failure.
		assertTrue(String.valueOf(square), square instanceof AppSquareActivity);
		return square;
	}

	@Test
	public void starredAppIsBookmarked() throws Exception {
		Activity square = square(UserRun.launch());
		assertNotNull(UserRun.texts(square.getWindow().getDecorView()), UserRun.waitForText(square, "城东生活"));
		View row = UserRun.waitForText(square, "高新头条");
		// Climb from the app's name label to the row that holds its star; the star and the avatar
		// are looked up from that row.
		while (row.findViewById(R.id.app_star) == null)
			row = (View) row.getParent();
		ImageView icon = (ImageView) row.findViewById(R.id.app_avatar);
		// the loaded icons fade in from their first drawing on
		assertTrue(UserRun.waitUntil(() -> icon.getDrawable() instanceof TransitionDrawable));
		UserRun.shot(square, "app_square");
		// The same shot is taken again after five idle rounds, giving the icon's fade time to move
		// on between the two pictures.
		for (int i = 0; i < 5; i++)
			UserRun.idle();
		UserRun.shot(square, "app_square");
		UserRun.click(row.findViewById(R.id.app_star));

		// Once the app is starred, the 收藏 tab must list it and must not list the app that was left
		// unstarred.
		UserRun.click(UserRun.waitForText(square, "收藏"));
		assertNotNull(UserRun.texts(square.getWindow().getDecorView()), UserRun.waitForText(square, "高新头条"));
		assertNull(UserRun.shown(square.getWindow().getDecorView(), "城东生活"));
		UserRun.shot(square, "app_square_bookmarks");

		// 进入 an app the square does not have: refused, nothing opens
		((EditText) square.findViewById(R.id.app_id_input)).setText("1492999");
		UserRun.click(square.findViewById(R.id.enter));
		assertTrue(UserRun.waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(square).getNextStartedActivity());
	}
}

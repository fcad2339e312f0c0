/*
 * Starts the splash with the local backend running and captures the intent it launches.
 * GridMenuActivity is then built from that intent rather than from this build's own home. The grid
 * pager and the footer's settings button are checked through to the settings screen.
 */
package com.dormevio.zhiyue.android.view.navigation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home of a NAV build: the grid menu shows the app's columns by pages, and its footer's 设置 opens the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridMenuTest {

	@Test
	public void gridHomeShowsColumnsAndOpensSettings() throws Exception {
		// what the splash's MainActivityFactory.supperStart starts; this build is MAIN, a NAV build's home is the grid
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-slot array lets the polling lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		assertTrue(UserRun.waitUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null));
		// new Intent(started[0]) copies the splash's intent with its extras, and setClass
		// redirects the copy to the grid home.
		Activity home = Robolectric.buildActivity(GridMenuActivity.class,
				new Intent(started[0]).setClass(splash, GridMenuActivity.class)).setup().get();

		View pager = home.findViewById(R.id.nav_grid_pager);
		assertNotNull(UserRun.texts(pager), UserRun.waitForText(home, "生活"));
		assertNotNull(UserRun.shown(pager, "头条"));
		UserRun.shot(home, "grid_menu");
		View setting = home.findViewById(R.id.footer).findViewById(R.id.nav_btn_setting);
		// A width above zero shows the button was laid out, not only marked visible.
		assertTrue(setting.isShown() && setting.getWidth() > 0);
		UserRun.click(setting);
		Activity settings = UserRun.next(home);
		assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
		assertNotNull(UserRun.waitForText(settings, "正文字号"));
	}
}

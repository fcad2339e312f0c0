/*
 * Signs a user in, opens settings, presses 退出登录 and accepts the confirmation dialog, then expects
 * the settings screen to close with a success toast. It then opens the user centre, which is
 * expected to pass straight on to the login screen because nobody is signed in any more.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A signed-in user logs out at the foot of the settings and confirms; the user centre then asks to sign in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingLogoutTest {

	@Test
	public void logoutFromTheSettingsSignsTheUserOut() throws Exception {
		// Signed in before launch, so the app starts with a session that can be logged out.
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		UserRun.click(main.findViewById(R.id.btn_setting));
		Activity settings = UserRun.next(main);
		UserRun.click(UserRun.waitForText(settings, "退出登录"));
		// The confirmation is the most recent dialog, and its whole window is searched for the
		// question text.
		View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(UserRun.texts(ask), UserRun.shown(ask, settings.getString(R.string.btn_logout_ask)));
		UserRun.shot(ask, "logout-ask");
		// The parent of the 取消 button is taken as the button row, so the confirm label is matched
		// only among the buttons.
		View buttons = (View) UserRun.shown(ask, "取消").getParent();
		UserRun.click(UserRun.shown(buttons, settings.getString(R.string.btn_logout_confirm)));
		// Settings is expected to finish once the logout completes; on failure, the message shows
		// the latest toast.
		assertTrue(ShadowToast.getTextOfLatestToast(), UserRun.waitUntil(settings::isFinishing));
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());

		// The user centre is started with an empty Meta and request code 0, and the screen it then
		// starts is expected to be the login screen.
		VipCenterActivity.start(main, new VipCenterActivity.Meta(), 0);
		Activity center = UserRun.next(main);
		Activity login = UserRun.next(center);
		assertTrue(String.valueOf(login), login instanceof VipLoginActivity);
		assertNotNull(UserRun.waitForText(login, login.getString(R.string.btn_login)));
		UserRun.shot(login, "logout-then-login");
	}
}

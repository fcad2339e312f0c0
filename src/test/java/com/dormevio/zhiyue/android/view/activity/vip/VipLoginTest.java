/*
 * Runs the whole sign-in from a guest's main screen in one test: the menu header labelled 游客 opens
 * the login screen, the button's enabled state follows the password field, a rejected password
 * shows its message in the hint view, and an accepted one finishes the screen with
 * RESULT_CODE_LOGIN, after which the same header opens the signed-in user's centre.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Signing in from the menu's header (游客): with no password the login button stays off; a wrong password shows
 * the server's answer and keeps the screen; the right one closes it, and the header then opens the user's centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipLoginTest {

	@Test
	public void loginChecksThePasswordAndSignsIn() throws Exception {
		// The app is launched without signing in first, so the menu header shows 游客.
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openMenu(main);
		UserRun.click(UserRun.waitForText(main, "游客"));
		Activity login = UserRun.next(main);
		assertTrue(String.valueOf(login), login instanceof VipLoginActivity);

		View button = login.findViewById(R.id.btn_login_in_fragment);
		((EditText) login.findViewById(R.id.username)).setText("13800000002");
		// Pending UI work runs before the layout checks, so the button's size and state have
		// settled.
		UserRun.idle();
		assertTrue(button.isShown() && button.getWidth() > 0);
		assertFalse("no password, no login", button.isEnabled());
		assertNotNull("显示 on the password's show button", ((ImageView) login.findViewById(R.id.iv_ful_visible)).getDrawable());
		UserRun.shot(login, "login-no-password");

		((EditText) login.findViewById(R.id.password)).setText("wrong-password");
		// No idle step comes between typing and this check, so the button is expected to turn on
		// as soon as the password text changes.
		assertTrue(button.isEnabled());
		button.performClick();
		final TextView hint = (TextView) login.findViewById(R.id.hint_msg);
		// The server's answer arrives asynchronously, so the test waits until the hint is both
		// visible and laid out before reading its text.
		assertTrue(UserRun.waitUntil(() -> hint.isShown() && hint.getWidth() > 0));
		assertEquals("手机号或密码错误", hint.getText().toString());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.password)).setText("zhang123");
		button.performClick();
		// The right password closes the login screen and sets its result code.
		assertTrue(UserRun.waitUntil(login::isFinishing));
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		// signed in, the menu header opens the user's own centre
		UserRun.click(main.findViewById(R.id.menu_header));
		// The same main screen is reused: once signed in, its header opens VipCenterActivity
		// instead of the login screen.
		Activity centre = UserRun.next(main);
		assertTrue(String.valueOf(centre), centre instanceof VipCenterActivity);
		// 张三 is the name that belongs to this phone number, so the centre shows the signed-in
		// user.
		assertNotNull(UserRun.texts(centre.getWindow().getDecorView()), UserRun.waitForText(centre, "张三"));
		UserRun.shot(centre, "login-user-centre");
	}
}

/*
 * Tests the change-password screen reached from a signed-in user's profile, in one pass: a refused
 * attempt, an accepted one whose result goes back to the profile, and a sign-in with the new
 * password.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The profile's 修改密码 row: a wrong old password is refused, the right one changes it, and the new one signs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipChangePasswordTest {

	@Test
	public void changePasswordChecksTheOldOneAndSaves() throws Exception {
		Activity info = VipInfoRenameTest.openProfile("13800000002", "zhang123");
		// Waiting for the phone number means the profile has loaded before its 修改密码 row is tapped.
		assertNotNull(UserRun.waitForText(info, "13800000002"));
		UserRun.click(UserRun.waitForText(info, "修改密码"));
		Activity steps = UserRun.next(info);
		assertTrue(String.valueOf(steps), steps instanceof VipChangePasswordActivity);

		// A wrong old password must raise the 原密码错误 toast and leave the screen open for a retry.
		type(steps, "not-mine", "neues-pw1");
		assertTrue(UserRun.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(steps.isFinishing());

		// The same steps with the real old password must close the screen.
		type(steps, "zhang123", "neues-pw1");
		UserRun.shot(steps, "change-password");
		assertTrue(UserRun.waitUntil(steps::isFinishing));
		// Robolectric does not pass a finished screen's result back on its own, so it is handed to
		// the profile here; the profile's handling of it raises the success toast checked next.
		shadowOf(info).receiveResult(steps.getIntent(), shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
		assertEquals(info.getString(R.string.vip_change_password_success), ShadowToast.getTextOfLatestToast());
		UserRun.signIn("13800000002", "neues-pw1");
	}

	/**
	 * Both new-password fields always get the same value, so only the old password decides whether
	 * the change is accepted.
	 */
	private static void type(Activity a, String old, String password) throws Exception {
		((EditText) a.findViewById(R.id.edit_old_password)).setText(old);
		((EditText) a.findViewById(R.id.edit_change_new_password)).setText(password);
		((EditText) a.findViewById(R.id.edit_change_new_password_again)).setText(password);
		UserRun.click(a.findViewById(R.id.btn_change_password));
	}
}

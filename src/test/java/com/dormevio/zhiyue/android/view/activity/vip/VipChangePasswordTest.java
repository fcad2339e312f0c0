package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The change-password step sends the typed passwords and shows the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class VipChangePasswordTest {

	private static void waitForToast(String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity a, String old, String pwd) {
		((EditText) a.findViewById(R.id.edit_old_password)).setText(old);
		((EditText) a.findViewById(R.id.edit_change_new_password)).setText(pwd);
		((EditText) a.findViewById(R.id.edit_change_new_password_again)).setText(pwd);
		a.findViewById(R.id.btn_change_password).performClick();
	}

	@Test
	public void changePasswordChecksTheOldOneAndSaves() throws Exception {
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		app.getZhiyueModel().login("13800000002", "zhang123", app.appStartupArgs(), app.isNav(), app.isFixNav());
		VipChangePasswordActivity steps = Robolectric.buildActivity(VipChangePasswordActivity.class).setup().get();

		type(steps, "not-mine", "neues-pw1");
		waitForToast("原密码错误");
		assertFalse(steps.isFinishing());

		type(steps, "zhang123", "neues-pw1");
		waitForToast(app.getString(R.string.vip_change_password_success));
		assertTrue(steps.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());
		// the server took the new password: changing it back needs it (and leaves the seed as it was)
		assertEquals(0, app.getZhiyueModel().memberChgPwd("neues-pw1", "zhang123").getCode());
	}
}

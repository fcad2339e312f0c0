package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * The login screen against the backend replacement: a wrong password shows the server's answer and
 * keeps the screen; the right one signs the user in and closes it with the logged-in result.
 */
@RunWith(RobolectricTestRunner.class)
public class VipLoginTest {

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void loginChecksThePasswordAndSignsIn() throws Exception {
		BackendServer.start();
		// as after the splash: the app counts as started, so the screen is not sent back to the start
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		final ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		final VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class).setup().get();

		((EditText) login.findViewById(R.id.username)).setText("13800000002");
		((EditText) login.findViewById(R.id.password)).setText("wrong-password");
		login.findViewById(R.id.btn_login_in_fragment).performClick();
		final TextView hint = (TextView) login.findViewById(R.id.hint_msg);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("手机号或密码错误", hint.getText().toString());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.password)).setText("zhang123");
		login.findViewById(R.id.btn_login_in_fragment).performClick();
		waitFor(login::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		assertEquals("u2", app.getZhiyueModel().getUserId());
	}
}

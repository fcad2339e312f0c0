package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.vip.AuthDeduplicateDialog;
import com.dormevio.zhiyue.android.view.ayncio.Login;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The duplicate-login alert: its confirm dialog, and the logout that its confirm button starts
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CuttDialogLogoutTest {

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void confirmLogsOutAndReportsTheNewStartup() throws Exception {
		BackendServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Object[] result = new Object[2];
		final boolean[] called = new boolean[1];
		new AuthDeduplicateDialog(activity).show(true, new Login.Callback() {
			@Override
			public void onResult(AppStartup entity, Exception e) {
				called[0] = true;
				result[0] = entity;
				result[1] = e;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		assertNotNull(find(root, activity.getString(R.string.auth_duplicate_alert_msg)));
		TextView confirm = find(root, activity.getString(R.string.auth_duplicate_alert_logout));
		assertNotNull(confirm);

		confirm.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.auth_duplicate_alert_logout_notice), ShadowToast.getTextOfLatestToast());
		long end = System.currentTimeMillis() + 20000;
		while (!called[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("the logout never called back", called[0]);
		assertNull((Exception) result[1]);
		assertNotNull(result[0]);
	}
}

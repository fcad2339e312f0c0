package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nickname screen of a signed-in user sends the typed name and hands the saved one back. */
@RunWith(RobolectricTestRunner.class)
public class VipInfoRenameTest {

	@Test
	public void renameSavesTheTypedName() throws Exception {
		BackendServer.start();
		AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		app.getZhiyueModel().login("13800000002", "zhang123", app.appStartupArgs(), app.isNav(), app.isFixNav());
		assertEquals("u2", app.getZhiyueModel().getUserId());

		Intent intent = new Intent(app, VipInfoRenameActivity.class).putExtra(VipInfoRenameActivity.NAME, "old");
		VipInfoRenameActivity rename = Robolectric.buildActivity(VipInfoRenameActivity.class, intent).setup().get();
		rename.editName.setText("新名字");
		rename.btnSave.performClick();
		long end = System.currentTimeMillis() + 20000;
		while (!rename.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(rename.isFinishing());
		assertEquals(VipInfoRenameActivity.OK_RESULT, shadowOf(rename).getResultCode());
		assertEquals("新名字", shadowOf(rename).getResultIntent().getStringExtra(VipInfoRenameActivity.NAME));
		assertEquals("新名字", app.getZhiyueModel().getUser().getName());
		// the seed's name back for the other tests in this JVM
		assertEquals(0, app.getZhiyueModel().updateUserName("张三").getResult());
	}
}

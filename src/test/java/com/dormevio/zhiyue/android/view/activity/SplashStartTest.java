package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up as one path: the manifest's application, the launcher splash, its start-up task against
 * the backend replacement, and the main screen that the default app (a MEDIA app with the MAIN
 * navigation) opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

	@Test
	public void splashOpensTheMainScreenOfTheDefaultApp() throws Exception {
		BackendServer.start();
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		assertEquals(1, app.atomicCount.get());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		long end = System.currentTimeMillis() + 20000;
		while (next == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull("the splash started no activity", next);
		assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasExtra(com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory.MAIN_META));
		assertTrue(splash.isFinishing());
		// the start-up call reached the backend replacement and its answer was taken in
		assertTrue(app.isAppStartupSuccess());
		assertNotNull(app.getZhiyueModel().getUser());

		// the main screen starts from what the splash handed on and stays up
		MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, next).setup().get();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertFalse(main.isFinishing());
	}
}

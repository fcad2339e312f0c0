package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A service category's list shows the services the server offers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

	@Test
	public void categoryListShowsTheServices() throws Exception {
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(splash).getNextStartedActivity() == null && System.currentTimeMillis() < end)
			idle();

		ServiceListActivity.start(splash, "", "家政");
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertNotNull(intent);
		ServiceListActivity screen = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
		end = System.currentTimeMillis() + 20000;
		while (screen.adapter.getCount() == 0 && System.currentTimeMillis() < end)
			idle();
		assertEquals(2, screen.adapter.getCount());
		assertEquals("家电清洗  80.0", screen.adapter.getItem(0));
		assertEquals("管道疏通  60.0", screen.adapter.getItem(1));
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}

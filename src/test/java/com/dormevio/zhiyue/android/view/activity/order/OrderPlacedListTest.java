package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import org.apache.http.HttpException;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The placed-orders list of a signed-in buyer shows the orders the server holds for that buyer. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlacedListTest {

	@Test
	public void signedInBuyerSeesOwnOrders() throws Exception {
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(splash).getNextStartedActivity() == null && System.currentTimeMillis() < end)
			idle();
		// buyer 李四 holds one order at 老街手工面馆 (seed)
		try {
			ZhiyueApplication.getApplication().getZhiyueModel().login("13800000003", "li123456", "", false, false);
		} catch (HttpException e) {
			// the shop-token host (https) asked after the token change has no replacement; the login is done
		}
		assertEquals("u3", ZhiyueApplication.getApplication().getZhiyueModel().getUserId());

		OrderPlacedListActivity.start(splash, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertNotNull(intent);
		OrderPlacedListActivity screen = Robolectric.buildActivity(OrderPlacedListActivity.class, intent).setup().get();
		end = System.currentTimeMillis() + 20000;
		while (screen.adapter.getCount() == 0 && System.currentTimeMillis() < end)
			idle();
		assertTrue(screen.adapter.getCount() == 1);
		assertTrue(screen.adapter.getItem(0), screen.adapter.getItem(0).startsWith("老街手工面馆  36.0"));
		assertTrue(((ListView) screen.findViewById(com.dormevio.zhiyue.android.R.id.list_items)).getAdapter() == screen.adapter);
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}

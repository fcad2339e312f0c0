package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The user centre's 我的订单 cell lists the signed-in buyer's own orders, and no one else's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPlacedListTest {

	@Test
	public void ordersCellListsTheBuyersOwnOrders() throws Exception {
		// buyer 李四 holds one order at 老街手工面馆 (seed), 张三's are at 街角咖啡
		Activity list = VipCenterTest.cell("13800000003", "li123456", "我的订单");
		// The message names the screen that opened when it is not the order list.
		assertTrue(String.valueOf(list), list instanceof OrderPlacedListActivity);
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), UserRun.waitForText(list, "老街手工面馆  36.0"));
		// No row of 街角咖啡: another buyer's orders stay out of this list.
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "街角咖啡"));
		UserRun.shot(list, "orders-cell");
	}
}

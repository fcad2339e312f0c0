package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order placed from a product's screen opens the placed order and appears in the user's order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlaceTest {

	@Test
	public void placedOrderAppearsInTheList() throws Exception {
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(splash).getNextStartedActivity() == null && System.currentTimeMillis() < end)
			idle();
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		// the buyer's phone was verified on an earlier order
		app.getUserSettings().setLastBuyerPhone(app.getZhiyueModel().getUser().getId(), "13900000009");

		OrderProductDetailInfoActivity.start(splash, "g2", false, false);
		OrderProductDetailInfoActivity product = Robolectric
				.buildActivity(OrderProductDetailInfoActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		end = System.currentTimeMillis() + 20000;
		while (product.product == null && System.currentTimeMillis() < end)
			idle();
		assertTrue(product.info.getText().toString(), product.info.getText().toString().startsWith("炸酱面\n15.0"));
		((EditText) product.findViewById(R.id.edit_name)).setText("王五");
		((EditText) product.findViewById(R.id.edit_address)).setText("老街12号");
		product.count.setText("2");
		product.findViewById(R.id.btn_form_submit).performClick();
		Intent placed = null;
		end = System.currentTimeMillis() + 20000;
		while ((placed = shadowOf(product).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
			idle();
		assertNotNull("nothing opened; answer: " + ((TextView) product.findViewById(R.id.text_form_result)).getText(), placed);
		assertEquals(OrderPlacedDetailActivity.class.getName(), placed.getComponent().getClassName());

		OrderPlacedListActivity.start(splash, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		OrderPlacedListActivity list = Robolectric
				.buildActivity(OrderPlacedListActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		end = System.currentTimeMillis() + 20000;
		while (list.adapter.getCount() == 0 && System.currentTimeMillis() < end)
			idle();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.adapter.getCount(); i++)
			rows.append(list.adapter.getItem(i)).append('|');
		assertTrue(rows.toString(), rows.toString().contains("老街手工面馆  30.0"));
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}

package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.OrderPlacedListManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;
import com.dormevio.zhiyue.android.view.widget.PaymentComponentItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying an order online goes to the payment service, which answers unpaid: the failure shows and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	@Test
	public void onlinePaymentIsReportedUnpaid() throws Exception {
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(splash).getNextStartedActivity() == null && System.currentTimeMillis() < end)
			idle();
		OrderPlacedListManager orders = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
				.getOrderPlacedListManager();
		OrderOrderMeta placed = orders.placeOrder("s1", null, "{}", "g3", "3", "", "",
				String.valueOf(OrderOrderMeta.TYPE_ONLINE_PAY));
		assertNotNull(placed.getOrderId());

		OrderPayActivity.startForResult(splash, placed.getOrderId(), false, 1, "g3", false, null);
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		final TextView total = (TextView) pay.findViewById(R.id.tv_pi_total_amount);
		end = System.currentTimeMillis() + 20000;
		while (!total.getText().toString().contains("6") && System.currentTimeMillis() < end)
			idle();
		assertTrue(total.getText().toString(), total.getText().toString().contains("6"));

		// as a user does, confirm once the payment methods are shown
		final ViewGroup methods = (ViewGroup) pay.findViewById(R.id.ll_pi_method_select);
		end = System.currentTimeMillis() + 20000;
		while (!hasPayItem(methods) && System.currentTimeMillis() < end)
			idle();
		assertTrue(hasPayItem(methods));
		pay.findViewById(R.id.tv_pi_confirm).performClick();
		// the payment service's own failure (not a missing channel or a server error)
		String reason = pay.getString(R.string.pay_failed_reason) + ":" + pay.getString(R.string.order_pay_fail_apli_error);
		String shown = "";
		end = System.currentTimeMillis() + 20000;
		while (!shown.contains(reason) && System.currentTimeMillis() < end) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			shown = d == null ? "" : texts(d.getWindow().getDecorView());
		}
		assertTrue(shown, shown.contains(reason));
		assertFalse(pay.paySuccess);
		assertTrue(shadowOf(pay).getResultCode() != Activity.RESULT_OK);
		for (OrderOrderMeta o : orders.loadNew(OrderPlacedDetailActivity.TYPE_PLACED, "0", "20").getItems())
			if (o.getOrderId().equals(placed.getOrderId()))
				assertEquals(placed.getStatus(), o.getStatus());
	}

	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static boolean hasPayItem(ViewGroup methods) {
		for (int i = 0; i < methods.getChildCount(); i++)
			if (methods.getChildAt(i) instanceof PaymentComponentItem)
				return true;
		return false;
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}

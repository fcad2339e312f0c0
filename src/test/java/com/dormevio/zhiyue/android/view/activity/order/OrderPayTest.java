package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.widget.PaymentComponentItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying an order placed from its product's screen: the payment service decides. Unpaid (as it
 * answers unless a test has it pay), the failure shows and the order stays unpaid; paid, the
 * order shows paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPayTest {

	@After
	public void unpaidAgain() {
		// PayTask.setPaid is a static call, so the paid answer outlives the test. Without this
		// reset, a test run after the paid one would see every payment succeed.
		PayTask.setPaid(false);
	}

	@Test
	public void onlinePaymentIsReportedUnpaid() throws Exception {
		Activity main = UserRun.launch();
		Activity placed = placeOrder(main);
		OrderPayActivity pay = pay(placed);
		// the payment service's own failure (not a missing channel or a server error)
		String reason = pay.getString(R.string.pay_failed_reason) + ":" + pay.getString(R.string.order_pay_fail_apli_error);
		// The failure shows in a dialog some time after the tap, so the latest dialog's texts are
		// polled rather than read once.
		assertTrue(UserRun.waitUntil(() -> dialogTexts().contains(reason)));
		UserRun.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "order-pay-failed");
		assertFalse(pay.paySuccess);
		// Any code but RESULT_OK passes; the exact code a failed payment returns is not pinned.
		assertTrue(shadowOf(pay).getResultCode() != Activity.RESULT_OK);

		// the order, opened again from the user's order list, still waits unpaid
		OrderPlacedListActivity.start(main, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		Activity list = UserRun.next(main);
		// Shop name, two spaces, then the order's total, as in OrderPlaceTest where three at 18.0
		// read 54.0.
		TextView row = UserRun.waitForText(list, "老街手工面馆  6.0");
		// The message is every text on the screen, so a failure shows what was there instead; the
		// other asserts on texts() work the same way.
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), row);
		UserRun.click(row);
		Activity again = UserRun.next(list);
		assertNotNull(UserRun.texts(again.getWindow().getDecorView()), UserRun.waitForText(again, "等待商家确认"));
		assertNull(UserRun.shown(again.getWindow().getDecorView(), "已付款"));
		assertEquals(again.getString(R.string.pay_order_custormer_pay_order),
				((TextView) again.findViewById(R.id.btn_form_submit)).getText().toString());
	}

	@Test
	public void paymentTheServiceConfirmsMarksTheOrderPaid() throws Exception {
		// Set before launching, so the whole flow sees a paying service; unpaidAgain resets it.
		PayTask.setPaid(true);
		Activity main = UserRun.launch();
		Activity placed = placeOrder(main);
		OrderPayActivity pay = pay(placed);
		assertTrue(UserRun.waitUntil(() -> dialogTexts().contains(pay.getString(R.string.pay_payed_success))));
		assertTrue(pay.paySuccess);
		// Robolectric does not hand a finished screen's result back to its caller. It is delivered
		// to placed by hand next, with the intent placed started the pay screen with.
		pay.finish();
		// back on the order, which loads again: paid, waiting for the shop
		shadowOf(placed).receiveResult(shadowOf(placed).getNextStartedActivityForResult().intent,
				shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		TextView paid = UserRun.waitForText(placed, "已付款，等待商家确认");
		assertNotNull(UserRun.texts(placed.getWindow().getDecorView()), paid);
		assertNull(UserRun.shown(placed.getWindow().getDecorView(), placed.getString(R.string.pay_order_custormer_pay_order)));
		UserRun.shot(placed, "order-paid");
	}

	/** Orders three 卤蛋 (6.0) of 老街手工面馆 from the product's screen; returns the placed order's screen. */
	static Activity placeOrder(Activity main) throws Exception {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		// the buyer's phone was verified on an earlier order
		app.getUserSettings().setLastBuyerPhone(app.getZhiyueModel().getUser().getId(), "13900000009");
		OrderProductDetailInfoActivity.start(main, "g3", false, false);
		OrderProductDetailInfoActivity product = (OrderProductDetailInfoActivity) UserRun.next(main);
		assertTrue(UserRun.waitUntil(() -> product.product != null));
		((EditText) product.findViewById(R.id.edit_name)).setText("王五");
		((EditText) product.findViewById(R.id.edit_address)).setText("老街12号");
		product.count.setText("3");
		product.findViewById(R.id.btn_form_submit).performClick();
		Activity placed = UserRun.next(product);
		// On failure the message carries the form's own answer, such as a refusal.
		assertNotNull("nothing opened; answer: " + ((TextView) product.findViewById(R.id.text_form_result)).getText(), placed);
		assertNotNull(UserRun.texts(placed.getWindow().getDecorView()), UserRun.waitForText(placed, "等待商家确认"));
		return placed;
	}

	/** Taps 支付订单 on the placed order, then, once the payment methods show, confirms on the pay screen. */
	static OrderPayActivity pay(Activity placed) throws Exception {
		TextView action = UserRun.waitForText(placed, placed.getString(R.string.pay_order_custormer_pay_order));
		assertNotNull(UserRun.texts(placed.getWindow().getDecorView()), action);
		UserRun.click(action);
		OrderPayActivity pay = (OrderPayActivity) UserRun.next(placed);
		final TextView total = (TextView) pay.findViewById(R.id.tv_pi_total_amount);
		// Only a "6" is looked for, so the total's number format does not matter; seeing it also
		// means the order has loaded.
		assertTrue(total.getText().toString(), UserRun.waitUntil(() -> total.getText().toString().contains("6")));
		final ViewGroup methods = (ViewGroup) pay.findViewById(R.id.ll_pi_method_select);
		// Confirm is tapped only once some payment method is offered.
		assertTrue(UserRun.waitUntil(() -> hasPayItem(methods)));
		UserRun.shot(pay, "order-pay");
		pay.findViewById(R.id.tv_pi_confirm).performClick();
		return pay;
	}

	static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		// With no dialog yet the text is empty, so contains() is false and waitUntil keeps polling
		// instead of failing on null.
		return d == null ? "" : UserRun.texts(d.getWindow().getDecorView());
	}

	/**
	 * Only PaymentComponentItem children count; an empty group gives false.
	 */
	static boolean hasPayItem(ViewGroup methods) {
		for (int i = 0; i < methods.getChildCount(); i++)
			if (methods.getChildAt(i) instanceof PaymentComponentItem)
				return true;
		return false;
	}
}

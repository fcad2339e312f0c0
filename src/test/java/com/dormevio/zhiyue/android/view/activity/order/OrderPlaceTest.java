/*
 * Walks one order from the 商品 column's 牛肉面 to its cancellation and checks each screen on the way.
 * The product screen's phone check has to pass before submitting, so the SMS code is read back
 * from the file the backend writes for the typed number. Submitting opens the placed order, whose
 * details and 54.0 total must match what was typed, and the user's order list shows the same
 * order. Cancelling it then restores the product's stock to the 50 it showed at the start.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * An order placed from a product of the menu's product column, with the buyer's phone proved by
 * the SMS code, opens the placed order with the buyer's details and appears in the user's order list;
 * cancelled, it gives its amount back to the product's stock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPlaceTest {

	@Test
	public void placedOrderAppearsInTheList() throws Exception {
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "商品");
		UserRun.click(UserRun.waitForText(main, "牛肉面"));
		OrderProductDetailInfoActivity product = (OrderProductDetailInfoActivity) UserRun.next(main);
		assertNotNull(UserRun.texts(product.getWindow().getDecorView()), UserRun.waitForText(product, "牛肉面\n18.0"));
		// The stock read here, before any order, is the value the cancellation at the end must
		// bring back.
		assertNotNull(UserRun.waitForText(product, product.getString(R.string.product_edit_stock) + " 50"));

		// the phone check: the code sent to the typed number, as the phone receives it
		String phone = "13900000009";
		// The file is named after the phone number, so each number gets its own file of sent
		// codes.
		File sms = new File("target/backend-sms", phone);
		// Removing any earlier file means the wait below passes only once this tap has sent a new
		// code.
		sms.delete();
		((EditText) product.findViewById(R.id.edit_phone)).setText(phone);
		product.findViewById(R.id.btn_waitting_verify_code).performClick();
		assertTrue(UserRun.waitUntil(sms::exists));
		// Every non-digit is stripped from the message, so only the code's digits remain to type
		// into the check.
		String code = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).replaceAll("\\D", "");
		// The tap on the send-code button opens the code dialog, which is taken as the latest
		// dialog shown.
		Dialog check = ShadowDialog.getLatestDialog();
		((EditText) check.findViewById(R.id.edit_verify_code)).setText(code);
		check.findViewById(R.id.btn_verify).performClick();
		assertNotNull(UserRun.waitForText(product, product.getString(R.string.pay_order_custormer_phone_verified)));

		((EditText) product.findViewById(R.id.edit_name)).setText("王五");
		((EditText) product.findViewById(R.id.edit_address)).setText("老街12号");
		// Three at 18.0 each makes 54.0, the total expected on the placed order and in the list
		// row.
		product.count.setText("3");
		UserRun.shot(product, "order-product");
		product.findViewById(R.id.btn_form_submit).performClick();
		Activity placed = UserRun.next(product);
		assertNotNull(((TextView) product.findViewById(R.id.text_form_result)).getText().toString(), placed);
		TextView info = UserRun.waitForText(placed, "老街12号");
		assertNotNull(UserRun.texts(placed.getWindow().getDecorView()), info);
		String text = info.getText().toString();
		assertTrue(text, text.contains("牛肉面 x3") && text.contains("54.0") && text.contains("王五") && text.contains(phone));
		UserRun.shot(placed, "order-placed");

		OrderPlacedListActivity.start(main, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		Activity list = UserRun.next(main);
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), UserRun.waitForText(list, "老街手工面馆  54.0"));

		// cancelled, its 3 go back: 牛肉面 reads 库存 50 again
		View cancel = ((OrderPlacedDetailActivity) placed).cancel;
		cancel.performClick();
		// The cancel button hides once the cancellation is applied, so the stock is read only
		// after that.
		assertTrue(UserRun.waitUntil(() -> !cancel.isShown()));
		UserRun.click(UserRun.waitForText(main, "牛肉面"));
		Activity again = UserRun.next(main);
		assertNotNull(UserRun.texts(again.getWindow().getDecorView()), UserRun.waitForText(again, product.getString(R.string.product_edit_stock) + " 50"));
	}
}

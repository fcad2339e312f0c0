/*
 * Drives the service column end to end as a signed-in user: opening the service home through its
 * splash screen, then browsing providers and categories. It books the air-conditioner repair and
 * pays through PayTask, whose static paid flag some tests set and the @After hook resets. A
 * provider accepts a booking by scanning the code shown after payment, and the customer then
 * reviews it. Other journeys pay again from a browser page and add, edit and delete contact
 * addresses on the booking form. The static helpers chain screens by clicking and taking the next
 * started activity from UserRun.next, and ServiceAccountTest reuses them. inputs and collect
 * gather a screen's EditTexts in depth-first order, and tests pick from that array by position.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.InternalBrowserJsApiTest;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The service jobs, from the main screen's service column as a signed-in user goes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest {

	@Test
	public void providersAroundAndTheServicesOfACategory() throws Exception {
		// The default sign-in is the customer account, and both providers must be listed on the
		// service home.
		Activity services = openServices();
		assertNotNull(UserRun.texts(services.getWindow().getDecorView()), UserRun.waitForText(services, "好帮手家政"));
		assertNotNull(UserRun.waitForText(services, "快修师傅"));
		UserRun.shot(services, "service-providers");

		Activity list = openCategory(services, "家电维修");
		assertEquals("家电维修", ((TextView) list.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), UserRun.waitForText(list, "空调维修"));
		assertNotNull(UserRun.waitForText(list, "管道疏通"));
		// A service from another category must be absent, which shows the list is filtered by
		// category.
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "家电清洗"));
		UserRun.shot(list, "service-category");
	}

	@Test
	public void aProvidersServiceOpensItsDetail() throws Exception {
		Activity services = openServices();
		// Clicking the provider's name opens that provider's page, whose list_items holds its
		// services.
		UserRun.click(UserRun.waitForText(services, "快修师傅"));
		Activity provider = UserRun.next(services);
		assertTrue(String.valueOf(provider), provider instanceof ServicePersonOtherProviderInfoActivity);
		View list = provider.findViewById(R.id.list_items);
		// The search is limited to list_items so that a match elsewhere on the provider page
		// doesn't count.
		assertTrue(UserRun.texts(provider.getWindow().getDecorView()), UserRun.waitUntil(() -> UserRun.shown(list, "空调维修") != null));
		UserRun.shot(provider, "service-provider");
		UserRun.click(UserRun.shown(list, "空调维修"));
		Activity detail = UserRun.next(provider);
		assertTrue(String.valueOf(detail), detail instanceof ServiceDetailInfoActivity);
		assertEquals("空调维修", ((TextView) detail.findViewById(R.id.header_title)).getText().toString());
		// The detail must show the provider's contact number.
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "13900000002"));
	}

	@Test
	public void serviceBookedAndPaidIsReportedUnpaid() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		Activity confirm = openBooking(services(main));
		Activity none = confirm;
		// Submitting the empty booking form must first show the empty-content error and keep the
		// form open.
		confirm.findViewById(R.id.btn_form_submit).performClick();
		assertNotNull(UserRun.waitForText(confirm, confirm.getString(R.string.content_empty_error)));
		Activity pay = book(confirm, "张三", "13800000002", "城东路1号");
		assertTrue(String.valueOf(pay), pay instanceof ServicePaymentPatternActivity);
		// The pay screen must show the 120 price and the Alipay option.
		assertNotNull(UserRun.texts(pay.getWindow().getDecorView()), UserRun.waitForText(pay, "120"));
		assertNotNull(UserRun.waitForText(pay, "支付宝"));
		UserRun.shot(pay, "service-pay");
		// With PayTask's paid flag false, confirming must end in the pay-failed toast, and the pay
		// screen stays open.
		pay.findViewById(R.id.tv_pi_confirm).performClick();
		final String unpaid = pay.getString(R.string.order_pay_fail_apli_error);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				UserRun.waitUntil(() -> unpaid.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(pay.isFinishing());

		// in 我的服务 the unpaid order opens its detail: not paid, nothing to review
		Activity mine = orders(main, R.string.service_my_orders);
		// The order's unpaid status label is what gets clicked in the list.
		UserRun.click(UserRun.waitForText(mine, "待付款"));
		Activity detail = UserRun.next(mine);
		assertTrue(String.valueOf(detail), detail instanceof ServiceOrderDetailActivity);
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "城东路1号"));
		// Unpaid, the detail offers neither the paid banner nor the review button.
		assertNull(UserRun.shown(detail.getWindow().getDecorView(), detail.getString(R.string.pay_payed_success)));
		assertNull(UserRun.shown(detail.getWindow().getDecorView(), detail.getString(R.string.product_commnet_goto)));
		UserRun.shot(detail, "service-unpaid-order");
	}

	/**
	 * The paid flag is static, so it is reset after every test to keep a paid run from leaking
	 * into the next test.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	/** Paid, the booking waits for its provider, who scans the customer's service code; then the customer reviews it. */
	@Test
	public void serviceBookedPaidAcceptedAndReviewed() throws Exception {
		// The flag is set before booking so that the confirm click succeeds and opens the paid
		// screen.
		PayTask.setPaid(true);
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		Activity pay = book(openBooking(services(main)), "张三", "13800000002", "城东路1号");
		assertNotNull(UserRun.waitForText(pay, "支付宝"));
		pay.findViewById(R.id.tv_pi_confirm).performClick();
		Activity paid = UserRun.next(pay);
		assertNotNull(UserRun.texts(paid.getWindow().getDecorView()), UserRun.waitForText(paid, paid.getString(R.string.pay_payed_success)));
		assertNotNull(UserRun.waitForText(paid, "城东路1号"));
		UserRun.shot(paid, "service-paid");
		// The service code is read back from the bitmap the paid screen shows: its pixels go
		// through ZXing's luminance source and hybrid binarizer, and the decoded text is what the
		// providers then scan.
		Bitmap qr = ((BitmapDrawable) ((ImageView) paid.findViewById(R.id.iv_service_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

		// another provider (赵六, 顺达搬家) scanning the customer's code is refused
		UserRun.signIn("13800000004", "zhao1234");
		// A different provider scanning the same code gets the failure caption joined to the
		// server's not-found message.
		Activity refused = scan(main, code);
		assertNotNull(UserRun.texts(refused.getWindow().getDecorView()),
				UserRun.waitForText(refused, refused.getString(R.string.action_fail) + ":订单不存在"));
		UserRun.shot(refused, "service-scan-refused");
		// its provider (李四, 快修师傅) scans it, then finds the booking among those received
		UserRun.signIn("13800000003", "li123456");
		// The booking's own provider succeeds once a dialog whose button reads exactly the later
		// caption appears.
		Activity scan = scan(main, code);
		assertTrue(UserRun.texts(scan.getWindow().getDecorView()), UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), scan.getString(R.string.btn_later)) != null));
		UserRun.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "service-accepted");
		// orders goes back through the service column from the main screen under whichever account
		// is now signed in.
		Activity received = orders(main, R.string.service_in_orders);
		// Accepted, the order shows as awaiting review in the received list.
		assertNotNull(UserRun.texts(received.getWindow().getDecorView()), UserRun.waitForText(received, "待评价"));
		UserRun.shot(received, "service-received");
		UserRun.click(UserRun.waitForText(received, "空调维修"));
		Activity in = UserRun.next(received);
		assertNotNull(UserRun.texts(in.getWindow().getDecorView()), UserRun.waitForText(in, "城东路1号"));
		UserRun.shot(in, "service-in-order");

		// the customer reviews it from his order; words are needed
		UserRun.signIn("13800000002", "zhang123");
		Activity mine = orders(main, R.string.service_my_orders);
		// The customer's order opens a result screen first, and its order-detail link leads to the
		// detail with the review button.
		UserRun.click(UserRun.waitForText(mine, "待评价"));
		Activity result = UserRun.next(mine);
		UserRun.click(UserRun.waitForText(result, result.getString(R.string.service_order_detail)));
		Activity detail = UserRun.next(result);
		UserRun.click(UserRun.waitForText(detail, detail.getString(R.string.product_commnet_goto)));
		Activity review = UserRun.next(detail);
		// An empty review is refused with the empty-content error before any text and a rating of
		// 4 are set.
		review.findViewById(R.id.btn_form_submit).performClick();
		assertNotNull(UserRun.waitForText(review, review.getString(R.string.content_empty_error)));
		inputs(review)[0].setText("师傅准时上门，空调修好了");
		UserRun.find(review.getWindow().getDecorView(), RatingBar.class).setRating(4);
		UserRun.shot(review, "service-review");
		review.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.waitUntil(review::isFinishing));

		// The review count caption is built from its format string with 1, so exactly one stored
		// review is expected.
		Activity service = openRepair(services(main));
		assertEquals("空调维修", ((TextView) service.findViewById(R.id.header_title)).getText().toString());
		// Because the format string is filled with "1", a second review stored for this service
		// would make this wait fail.
		TextView count = UserRun.waitForText(service, String.format(service.getString(R.string.service_evaluate_title), "1"));
		UserRun.shot(service, "service-reviewed");
		UserRun.click(count);
		Activity reviews = UserRun.next(service);
		assertNotNull(UserRun.texts(reviews.getWindow().getDecorView()), UserRun.waitForText(reviews, "师傅准时上门，空调修好了"));
		assertNotNull(UserRun.waitForText(reviews, "张三"));
		UserRun.shot(reviews, "service-reviews");
	}

	/** 孙七's booking of 空调维修 (120.00), paid through the in-app browser's page once; asked again, the app shows the refusal. */
	@Test
	public void serviceOrderPaidThroughThePageOnce() throws Exception {
		UserRun.signIn("13800000005", "sun12345");
		Activity main = UserRun.launch();
		// book returns the pay screen, and its intent's orderId extra is the id used in the page's
		// pay link.
		String order = book(openBooking(services(main)), "孙七", "13800000005", "江边路5号").getIntent().getStringExtra("orderId");

		Activity browser = InternalBrowserJsApiTest.openPage(main);
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		// The page link pay/1/ followed by the order id opens the app's pay screen for that order.
		InternalBrowserJsApiTest.link(page, "pay/1/" + order);
		Activity pay = UserRun.next(browser);
		assertNotNull(UserRun.texts(pay.getWindow().getDecorView()), UserRun.waitForText(pay, "120.00"));
		assertNotNull(UserRun.waitForText(pay, "支付宝"));
		// The paid flag is set only after the pay screen has shown the amount, just before
		// confirming.
		PayTask.setPaid(true);
		UserRun.click(pay.findViewById(R.id.tv_pi_confirm));
		assertTrue(UserRun.waitUntil(pay::isFinishing));
		// A successful payment finishes the pay screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
		// paid, it is no longer offered: the app shows the refusal, and 确定 pays nothing
		InternalBrowserJsApiTest.link(page, "pay/1/" + order);
		Activity again = UserRun.next(browser);
		// The same link for the now-paid order brings a refusal toast, and the amount is not
		// shown.
		assertTrue(UserRun.waitUntil(() -> "订单无法支付".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(UserRun.shown(again.getWindow().getDecorView(), "120.00"));
		again.findViewById(R.id.tv_pi_confirm).performClick();
		UserRun.idle();
		// Confirming on the refused screen must not set RESULT_OK.
		assertFalse(Activity.RESULT_OK == Shadows.shadowOf(again).getResultCode());
		UserRun.shot(again, "service-pay-again");
	}

	@Test
	public void addressAddedEditedAndDeleted() throws Exception {
		// This uses the default customer's booking form.
		Activity confirm = openBooking();
		confirm.findViewById(R.id.tv_soc_addr_add).performClick();
		Activity create = UserRun.next(confirm);
		// The fields are taken by position in depth-first order: name, phone, then address.
		EditText[] fields = inputs(create);
		// The empty submission must be refused first with the empty-content error.
		create.findViewById(R.id.btn_form_submit).performClick();
		assertNotNull(UserRun.waitForText(create, create.getString(R.string.content_empty_error)));
		fields[0].setText("王五");
		fields[1].setText("13900001111");
		fields[2].setText("文一路8号");
		create.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.waitUntil(create::isFinishing));
		// The address screen was started for a result, so the test passes its result to the
		// booking form itself.
		org.robolectric.Shadows.shadowOf(confirm).receiveResult(
				org.robolectric.Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent,
				org.robolectric.Shadows.shadowOf(create).getResultCode(), org.robolectric.Shadows.shadowOf(create).getResultIntent());
		// Clicking the saved contact fills the form, including the phone field checked next.
		UserRun.click(UserRun.waitForText(confirm, "王五"));
		assertEquals("13900001111", ((EditText) confirm.findViewById(R.id.et_soc_phone)).getText().toString());
		UserRun.shot(confirm, "service-address-added");

		// The header's right button switches the address list into edit mode, which is recognised
		// by a delete caption appearing.
		confirm.findViewById(R.id.btn_header_right).performClick();
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(confirm.getWindow().getDecorView(), confirm.getString(R.string.btn_delete)) != null));
		UserRun.click(UserRun.waitForText(confirm, "王五"));
		Activity edit = UserRun.next(confirm);
		// Index 2 is the address field on the edit screen, in the same order as on the create
		// screen.
		inputs(edit)[2].setText("文二路9号");
		edit.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.waitUntil(edit::isFinishing));
		org.robolectric.Shadows.shadowOf(confirm).receiveResult(
				org.robolectric.Shadows.shadowOf(confirm).getNextStartedActivityForResult().intent,
				org.robolectric.Shadows.shadowOf(edit).getResultCode(), org.robolectric.Shadows.shadowOf(edit).getResultIntent());
		assertNotNull(UserRun.waitForText(confirm, "文二路9号"));
		UserRun.shot(confirm, "service-address-edited");

		// The row is reached by walking five parents up from the address text, so the walk depends
		// on the row layout's nesting depth.
		View row = (View) UserRun.waitForText(confirm, "文二路9号").getParent().getParent().getParent().getParent().getParent();
		row.findViewById(R.id.tv_delete).performClick();
		// Deletion is confirmed in a dialog, and its confirm view must carry the delete caption
		// before it is clicked.
		final View delete = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm);
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(delete, confirm.getString(R.string.btn_delete)) != null));
		UserRun.click(delete);
		// The entry counts as deleted once the contact's name is gone from the form.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(confirm.getWindow().getDecorView(), "王五") == null));
		UserRun.shot(confirm, "service-address-deleted");
	}

	/** The service screens, through the main screen's service column. */
	static Activity openServices() throws Exception {
		// Signing in before launch makes the main screen start with the customer account.
		UserRun.signIn("13800000002", "zhang123");
		return services(UserRun.launch());
	}

	/**
	 * The column opens a splash screen first, which then starts the service home; the type of each
	 * is checked.
	 */
	static Activity services(Activity main) throws Exception {
		UserRun.click(UserRun.waitForText(main, "周边服务"));
		Activity splash = UserRun.next(main);
		assertTrue(String.valueOf(splash), splash instanceof ServiceSplashActivity);
		Activity services = UserRun.next(splash);
		assertTrue(String.valueOf(services), services instanceof ServiceProviderActivity);
		return services;
	}

	/** The user's service orders, placed (service_my_orders) or received (service_in_orders), from the person centre. */
	static Activity orders(Activity main, int which) throws Exception {
		// Each call goes through services again, so it starts from the main screen under whichever
		// account is currently signed in.
		Activity services = services(main);
		services.findViewById(R.id.tv_person_center).performClick();
		UserRun.click(UserRun.waitForText(services, services.getString(which)));
		return UserRun.next(services);
	}

	/**
	 * Switches to the category tab, clicks the category by name, and returns the category's
	 * service list.
	 */
	static Activity openCategory(Activity services, String category) throws Exception {
		services.findViewById(R.id.tv_category).performClick();
		UserRun.click(UserRun.waitForText(services, category));
		return UserRun.next(services);
	}

	/** Booking the 空调维修 service: its detail, then 联系TA. */
	static Activity openBooking() throws Exception {
		return openBooking(openServices());
	}

	static Activity openBooking(Activity services) throws Exception {
		Activity detail = openRepair(services);
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "13900000002"));
		UserRun.shot(detail, "service-detail");
		// The detail's submit button opens the booking form, which must be the order-confirm
		// screen.
		detail.findViewById(R.id.btn_form_submit).performClick();
		Activity confirm = UserRun.next(detail);
		assertTrue(String.valueOf(confirm), confirm instanceof ServiceOrderConfirmActivity);
		return confirm;
	}

	/** Sends the booking form with the contact given; the pay screen it opens. */
	static Activity book(Activity confirm, String name, String phone, String address) throws Exception {
		((EditText) confirm.findViewById(R.id.et_soc_name)).setText(name);
		((EditText) confirm.findViewById(R.id.et_soc_phone)).setText(phone);
		((EditText) confirm.findViewById(R.id.et_soc_address)).setText(address);
		// All three contact fields are filled before submitting, and the activity returned is
		// whatever the submit starts next.
		confirm.findViewById(R.id.btn_form_submit).performClick();
		return UserRun.next(confirm);
	}

	/** The 空调维修 service's detail, from the services of its category. */
	static Activity openRepair(Activity services) throws Exception {
		Activity list = openCategory(services, "家电维修");
		UserRun.click(UserRun.waitForText(list, "空调维修"));
		return UserRun.next(list);
	}

	/** The shown view whose whole text is text (a dialog's button, not its question). */
	static View button(View v, String text) {
		// The whole text must equal text, so a match whose text is longer, such as a question that
		// mentions the caption, yields null.
		TextView found = UserRun.shown(v, text);
		return found != null && found.getText().toString().equals(text) ? found : null;
	}

	/** The code scanner, started as its menu entry starts it, given the code as text. */
	static Activity scan(Activity main, String code) throws Exception {
		// The scanner is started through its factory with the menu title, and the code is then
		// typed into its text field and confirmed instead of being read by a camera.
		QrScanActivityFactory.start(main, null, main.getString(R.string.nav_fix_qrscan));
		Activity scan = UserRun.next(main);
		((EditText) scan.findViewById(R.id.edit_qr_text)).setText(code);
		scan.findViewById(R.id.btn_qr_ok).performClick();
		// The scanner itself is returned, since its outcome, whether a message or a dialog,
		// appears on it.
		return scan;
	}

	/**
	 * Every EditText under the decor view is returned in depth-first, child-index order. Tests
	 * index this array, so adding or moving a field shifts the positions they use.
	 */
	static EditText[] inputs(Activity screen) {
		java.util.List<EditText> list = new java.util.ArrayList<EditText>();
		collect(screen.getWindow().getDecorView(), list);
		return list.toArray(new EditText[0]);
	}

	static void collect(View v, java.util.List<EditText> into) {
		// An EditText is added without looking inside it, any other ViewGroup is walked child by
		// child, and every other view is ignored.
		if (v instanceof EditText)
			into.add((EditText) v);
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), into);
	}
}

/*
 * Walks the shop and order screens under Robolectric with native graphics, as a user of one of
 * three test accounts would. It covers the order list's status tabs, cancelling, reviewing and
 * refunding an order, and the owner's shop, dispatch, coupon, product, group-buy and payment
 * screens. It also covers the phone check, a buyer's refused edits, membership notices and closing
 * a shop. Each screen is started and then taken as the next activity from UserRun. Results go back
 * to their callers by hand through the Robolectric shadows, because Robolectric does not deliver
 * them on its own. Shared helpers open the shop as owner or buyer, tap tabs, rows and action
 * buttons, open the 发布 drop-down and read the group-buy fields.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;
import com.dormevio.zhiyue.android.view.activity.chatting.ChatFromProfileTest;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterTest;
import com.dormevio.zhiyue.android.view.widget.SwitchView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop jobs of a signed-in user (张三): the order list's status tabs, cancelling an order,
 * reviewing the products of a finished one, managing the own shop and changing its group buy, closing
 * a shop on its balance screen, a buyer refused another's; the phone check's refusals.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopOrderTest {

	/** Lets the last screen lay out what its last load changed, before the next test starts. */
	@After
	public void settle() throws Exception {
		// Five idle passes instead of one, so work queued by an earlier pass also runs before the
		// next test begins. One example is a load that finishes and then lays out.
		for (int i = 0; i < 5; i++)
			UserRun.idle();
	}

	@Test
	public void statusTabsShowTheirOrders() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		// Starts the placed-order list directly with TYPE_PLACED instead of reaching it through
		// the menus.
		OrderPlacedListActivity.start(main, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		final OrderPlacedListActivity list = (OrderPlacedListActivity) UserRun.next(main);
		// The first tab shows both the 22.0 and the 28.0 order. The tab checks below narrow this
		// down.
		assertNotNull(UserRun.waitForText(list, "22.0"));
		assertNotNull(UserRun.waitForText(list, "28.0"));
		// 待评价: the finished order (28.0), not the one in hand or cancelled (22.0)
		clickTab(list, R.string.order_review_text);
		// The tab's content changes only after its reload, so the test waits for the 22.0 row to
		// disappear before it checks what remains.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(list.getWindow().getDecorView(), "22.0") == null));
		// A row joins the shop name and the total with two spaces, so this matches the whole line
		// as it is shown.
		assertNotNull(UserRun.waitForText(list, "街角咖啡  28.0"));
		UserRun.shot(list, "shop-tabs-review");
		// 退款中: neither
		clickTab(list, R.string.order_refunding_text);
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(list.getWindow().getDecorView(), "28.0") == null));
		// By now the 22.0 row was already gone in the previous tab, so a plain check suffices once
		// the 28.0 row has left.
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "22.0"));
	}

	@Test
	public void cancelledOrderMovesToClosed() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		OrderPlacedListActivity.start(main, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		final OrderPlacedListActivity list = (OrderPlacedListActivity) UserRun.next(main);
		clickTab(list, R.string.order_processing_text);
		Activity detail = openRow(list, "22.0");
		assertNotNull(UserRun.waitForText(detail, "商家已确认"));
		// The cancel button is read straight from the activity's field. It must be visible while
		// the order can still be cancelled, and it turns GONE once the cancel has gone through.
		final View cancel = ((OrderPlacedDetailActivity) detail).cancel;
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "已取消"));
		assertTrue(UserRun.waitUntil(() -> cancel.getVisibility() == View.GONE));
		UserRun.shot(detail, "shop-cancelled");

		// The cancelled 22.0 order must now show under the closed tab and no longer under the
		// processing tab.
		clickTab(list, R.string.order_status_close);
		assertNotNull(UserRun.waitForText(list, "街角咖啡  22.0"));
		clickTab(list, R.string.order_processing_text);
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(list.getWindow().getDecorView(), "22.0") == null));
	}

	@Test
	public void reviewOfAFinishedOrder() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		OrderPlacedListActivity.start(main, OrderPlacedDetailActivity.TYPE_PLACED, 0);
		OrderPlacedListActivity list = (OrderPlacedListActivity) UserRun.next(main);
		clickTab(list, R.string.order_review_text);
		Activity detail = openRow(list, "28.0");
		assertNotNull(UserRun.waitForText(detail, list.getString(R.string.product_comment_order)));
		// On a finished order, the detail's submit button opens the list of the order's products
		// for review. Each product starts out marked as not yet reviewed.
		detail.findViewById(R.id.btn_form_submit).performClick();
		Activity products = UserRun.next(detail);
		assertNotNull(UserRun.waitForText(products, "芝士蛋糕"));
		assertNotNull(UserRun.waitForText(products, list.getString(R.string.product_comment_none_text)));
		UserRun.shot(products, "shop-review-list");
		products.findViewById(R.id.btn_comment_product).performClick();
		ProductCommentCustomerActivity form = (ProductCommentCustomerActivity) UserRun.next(products);
		// Submitting with no text must be refused by the form itself, so the screen stays open
		// with the empty-content error.
		form.findViewById(R.id.btn_form_submit).performClick();
		// nothing written: the form's own refusal
		assertNotNull(UserRun.waitForText(form, list.getString(R.string.content_empty_error)));
		form.text.setText("蛋糕很新鲜");
		form.findViewById(R.id.btn_form_submit).performClick();
		// The form finishing shows the review was accepted. If it does not finish, the screen's
		// texts become the failure message.
		assertTrue(UserRun.texts(form.getWindow().getDecorView()), UserRun.waitUntil(form::isFinishing));

		// the products of the order again: reviewed now
		detail.findViewById(R.id.btn_form_submit).performClick();
		Activity again = UserRun.next(detail);
		assertNotNull(UserRun.waitForText(again, list.getString(R.string.product_comment_done_text)));
		UserRun.shot(again, "shop-reviewed");
	}

	@Test
	public void ownerManagesTheShopAndItsProducts() throws Exception {
		Activity main = UserRun.launch();
		OrderListPreviewActivity shop = (OrderListPreviewActivity) openShopAsOwner(main);
		TextView products = UserRun.waitForText(shop, shop.getString(R.string.shop_manage_product));
		assertNotNull(UserRun.texts(shop.getWindow().getDecorView()), products);
		assertNotNull(UserRun.waitForText(shop, shop.getString(R.string.member_join_notice)));
		// The confirm bar is GONE when the owner views the shop.
		assertEquals(View.GONE, shop.findViewById(R.id.lay_btn_confirm).getVisibility());
		UserRun.shot(shop, "shop-owner");
		// its members are open (buyers join them): 会员管理 shows their introduction and the notice to them
		shop.findViewById(R.id.lay_member_manage).performClick();
		// The members screen shows the shop's member introduction and the entry for notices to
		// members.
		Activity members = UserRun.next(shop);
		assertNotNull(UserRun.texts(members.getWindow().getDecorView()), UserRun.waitForText(members, "会员九折"));
		assertNotNull(UserRun.waitForText(members, shop.getString(R.string.shop_member_notice)));
		// 配送设置: pick-up off, a minimum and an area typed; saved on the way back, shown when opened again
		UserRun.click(UserRun.waitForText(shop, shop.getString(R.string.dispatch_setting)));
		Activity dispatch = UserRun.next(shop);
		assertNotNull(UserRun.texts(dispatch.getWindow().getDecorView()), UserRun.waitForText(dispatch, shop.getString(R.string.dispatch_to_home)));
		// 送货上门 ticked (a tap on its box) and 配送范围 empty: leaving shows the alert and the screen stays
		CheckBox toHome = (CheckBox) dispatch.findViewById(R.id.dispatch_selector_1);
		// A real down/up touch pair at (10,10) instead of performClick, so the checkbox's own
		// touch handling runs as it would for a finger tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			toHome.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		UserRun.idle();
		// Going back with home delivery ticked and no area filled in must raise the no-area alert
		// and keep the screen open.
		UserRun.click(dispatch.findViewById(R.id.btn_header_left));
		View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(UserRun.texts(alert), UserRun.shown(alert, shop.getString(R.string.dispatch_no_area_alert)));
		assertFalse(dispatch.isFinishing());
		UserRun.shot(alert, "shop-dispatch-no-area");
		// The alert is dismissed through its OK entry before the second switch is turned, which
		// hides the address field.
		UserRun.click(UserRun.entry(alert, shop.getString(R.string.msg_ok)));
		UserRun.click(dispatch.findViewById(R.id.switchbtn_dispatch_selector_2));
		assertNull(UserRun.shown(dispatch.getWindow().getDecorView(), shop.getString(R.string.dispatch_address)));
		((EditText) dispatch.findViewById(R.id.et_dispatch_price)).setText("20");
		((EditText) dispatch.findViewById(R.id.et_dispatch_area)).setText("老街两公里内");
		UserRun.shot(dispatch, "shop-dispatch");
		// Leaving now that an area is filled in saves the settings. The screen finishes and the
		// saved toast is the latest toast.
		UserRun.click(dispatch.findViewById(R.id.btn_header_left));
		assertTrue(UserRun.waitUntil(dispatch::isFinishing));
		assertEquals("配送设置已保存", ShadowToast.getTextOfLatestToast());
		UserRun.click(UserRun.waitForText(shop, shop.getString(R.string.dispatch_setting)));
		Activity again = UserRun.next(shop);
		// The reopened screen fills its fields from a load, so the test waits until the price
		// reads "20" before it checks the area and the hidden address.
		assertTrue(UserRun.waitUntil(() -> "20".equals(((EditText) again.findViewById(R.id.et_dispatch_price)).getText().toString())));
		assertEquals("老街两公里内", ((EditText) again.findViewById(R.id.et_dispatch_area)).getText().toString());
		assertNull(UserRun.shown(again.getWindow().getDecorView(), shop.getString(R.string.dispatch_address)));
		// 卡券管理: the shop's own coupon shows 领取, which the owner cannot tap
		UserRun.click(UserRun.waitForText(shop, shop.getString(R.string.shop_manage_coupon)));
		Activity coupons = UserRun.next(shop);
		UserRun.click(UserRun.waitForText(coupons, "面馆满30减5元"));
		Activity coupon = UserRun.next(coupons);
		View take = coupon.findViewById(R.id.btn_take_coupon);
		// For the shop's own coupon, the 领取 button is shown but cannot be clicked by the owner.
		assertTrue(UserRun.waitUntil(take::isShown) && !take.isClickable());
		UserRun.shot(coupon, "shop-owner-coupon");
		products.performClick();
		Activity list = UserRun.next(shop);
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), UserRun.waitForText(list, "牛肉面  18.0"));
		// The shop's product list holds only its own single products: 拿铁 from another shop is
		// absent, and so is the group buy 手工水饺.
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "拿铁"));
		// the group buy is in the group list only, where it is changed as one
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "手工水饺"));
		UserRun.shot(list, "shop-owner-products");
		// a product opened to change it shows its values
		UserRun.click(UserRun.waitForText(list, "牛肉面  18.0"));
		Activity edit = UserRun.next(list);
		assertEquals("牛肉面", ((EditText) edit.findViewById(R.id.edit_product_name)).getText().toString());
		assertEquals("18.0", ((EditText) edit.findViewById(R.id.edit_product_price)).getText().toString());
		// its 商品介绍 and 原价 saved: shown when it is opened again
		((EditText) edit.findViewById(R.id.edit_product_desc)).setText("牛骨汤手工拉面");
		((EditText) edit.findViewById(R.id.edit_product_regular_price)).setText("22.0");
		edit.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.texts(edit.getWindow().getDecorView()), UserRun.waitUntil(edit::isFinishing));
		// The edit form's result is handed back by hand so the list can react to the change before
		// the row is opened again.
		shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The row still reads 18.0 because only the description and the regular price were
		// changed.
		UserRun.click(UserRun.waitForText(list, "牛肉面  18.0"));
		Activity reopened = UserRun.next(list);
		assertEquals("牛骨汤手工拉面", ((EditText) reopened.findViewById(R.id.edit_product_desc)).getText().toString());
		assertEquals("22.0", ((EditText) reopened.findViewById(R.id.edit_product_regular_price)).getText().toString());
		// a buyer (李四) sees them on its page in the 商品 column
		UserRun.signIn("13800000003", "li123456");
		MainFrameArticlesTest.openColumn(main, "商品");
		UserRun.click(UserRun.waitForText(main, "牛肉面"));
		Activity page = UserRun.next(main);
		// The buyer's product page shows the price, the regular price in brackets, and the
		// description on the next line: "18.0  (22.0)" then "牛骨汤手工拉面".
		assertNotNull(UserRun.texts(page.getWindow().getDecorView()), UserRun.waitForText(page, "18.0  (22.0)\n牛骨汤手工拉面"));
		UserRun.shot(page, "shop-product-buyer");
	}

	/** 配送设置 with 送货上门 switched on (as the shop has it) and 配送范围 empty: leaving shows the alert and the screen stays. */
	@Test
	public void homeDeliveryOnWithNoAreaIsNotSaved() throws Exception {
		Activity main = UserRun.launch();
		Activity shop = openShopAsOwner(main);
		UserRun.click(UserRun.waitForText(shop, shop.getString(R.string.dispatch_setting)));
		Activity dispatch = UserRun.next(shop);
		SwitchView toHome = (SwitchView) dispatch.findViewById(R.id.switchbtn_dispatch_selector_1);
		// The home-delivery switch is set from the shop's saved settings after a load, so the test
		// waits for the ON state before it checks that the area is empty.
		assertTrue(UserRun.waitUntil(() -> toHome.getState() == SwitchView.STATE_SWITCH_ON));
		assertEquals("", ((EditText) dispatch.findViewById(R.id.et_dispatch_area)).getText().toString());
		UserRun.click(dispatch.findViewById(R.id.btn_header_left));
		View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(UserRun.texts(alert), UserRun.shown(alert, shop.getString(R.string.dispatch_no_area_alert)));
		assertFalse(dispatch.isFinishing());
	}

	@Test
	public void ownerChangesAGroupBuyAndKeepsItsGroupTerms() throws Exception {
		Activity main = UserRun.launch();
		// the shop's group buys: 商品管理, its 发布 and the 团购 it offers
		Activity shop = openShopAsOwner(main);
		UserRun.click(UserRun.waitForText(shop, shop.getString(R.string.shop_manage_product)));
		Activity products = UserRun.next(shop);
		assertNotNull(UserRun.waitForText(products, "牛肉面"));
		// add() also checks that the drop-down opens below 发布 and waits until its group query has
		// finished.
		PopupWindow add = add(products);
		assertNotNull(UserRun.texts(add.getContentView()), UserRun.shown(add.getContentView(), shop.getString(R.string.shop_product_create_single)));
		TextView group = UserRun.shown(add.getContentView(), shop.getString(R.string.shop_product_create_group));
		assertNotNull(UserRun.texts(add.getContentView()), group);
		UserRun.shot(products, add, "shop-product-add");
		UserRun.click(group);
		Activity list = UserRun.next(products);
		// Choosing the group entry closes the drop-down and opens the group list, which does not
		// contain the plain product 牛肉面.
		assertFalse(add.isShowing());
		UserRun.click(UserRun.waitForText(list, "手工水饺  25.0"));
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "牛肉面"));
		Activity edit = UserRun.next(list);
		// The string reads as group price, minimum and maximum pieces, taken from groupTerms:
		// 20.0, 5 and 50.
		assertEquals("20.0/5/50/", groupTerms(edit));
		// each filled field has its label beside it
		for (int[] f : new int[][] { { R.id.edit_product_price, R.string.product_edit_price }, { R.id.edit_product_stock, R.string.product_edit_stock },
				{ R.id.edit_product_group_price, R.string.product_edit_group_price }, { R.id.edit_product_group_min, R.string.product_edit_group_min },
				{ R.id.edit_product_group_max, R.string.product_edit_group_max } }) {
			View field = edit.findViewById(f[0]);
			TextView label = UserRun.shown((View) field.getParent(), edit.getString(f[1]));
			// Each label's right edge must not pass its field's left edge, so every label sits to
			// the left of its field.
			assertTrue(edit.getString(f[1]), label != null && label.getRight() <= field.getLeft());
		}
		UserRun.shot(edit, "shop-group-edit");
		// a new price saved: the group terms stay with the product
		((EditText) edit.findViewById(R.id.edit_product_price)).setText("23.0");
		edit.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.texts(edit.getWindow().getDecorView()), UserRun.waitUntil(edit::isFinishing));
		shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// After the price is saved as 23.0, the row shows the new price and the group terms come
		// back unchanged.
		UserRun.click(UserRun.waitForText(list, "手工水饺  23.0"));
		assertEquals("20.0/5/50/", groupTerms(UserRun.next(list)));
		// back in the plain list, whose products the group list's load had replaced: 牛肉面 opens with its values
		shadowOf(products).receiveResult(list.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(UserRun.waitUntil(() -> products.findViewById(R.id.header_progress).getVisibility() == View.GONE));
		UserRun.click(UserRun.waitForText(products, "牛肉面"));
		assertEquals("牛肉面", ((EditText) UserRun.next(products).findViewById(R.id.edit_product_name)).getText().toString());
	}

	@Test
	public void ownerTurnsOnOnlinePaymentInTheShopsAccount() throws Exception {
		Activity main = UserRun.launch();
		OrderListPreviewActivity shop = (OrderListPreviewActivity) openShopAsOwner(main);
		TextView manage = UserRun.waitForText(shop, shop.getString(R.string.account_manage));
		assertNotNull(UserRun.texts(shop.getWindow().getDecorView()), manage);
		manage.performClick();
		Activity account = UserRun.next(shop);
		// The account screen shows the shop's balance of 36.0 before the payment switch is
		// checked.
		assertNotNull(UserRun.texts(account.getWindow().getDecorView()), UserRun.waitForText(account, "36.0"));
		CheckBox online = (CheckBox) account.findViewById(R.id.check_pay_online);
		assertEquals(shop.getString(R.string.shop_pay_online), online.getText().toString());
		assertFalse(online.isChecked());
		// Online payment starts unticked. Tapping it must bring the success text and leave the box
		// ticked.
		online.performClick();
		assertNotNull(UserRun.waitForText(account, shop.getString(R.string.action_success)));
		assertTrue(online.isChecked());
		UserRun.shot(account, "shop-account");
	}

	@Test
	public void phoneCheckRefusesAWrongNumber() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		MainFrameArticlesTest.openColumn(main, "商品");
		TextView latte = UserRun.waitForText(main, "拿铁");
		// No load-more entry means the column fits on one page, so 拿铁 is found without paging.
		assertNull(UserRun.shown(main.getWindow().getDecorView(), "加载更多"));   // the column's only page
		UserRun.shot(main, "product-column");
		UserRun.click(latte);
		Activity product = UserRun.next(main);
		TextView verify = UserRun.waitForText(product, product.getString(R.string.pay_order_custormer_phone_verify));
		assertNotNull(UserRun.texts(product.getWindow().getDecorView()), verify);
		((EditText) product.findViewById(R.id.edit_phone)).setText("12345");
		verify.performClick();
		UserRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The verify dialog opens with the number already typed in the form. The format error is
		// shown as soon as the dialog opens, before any code is requested.
		assertEquals("12345", ((EditText) dialog.findViewById(R.id.edit_phone_num)).getText().toString());
		// the number given is checked before a code is asked for
		assertEquals(product.getString(R.string.error_mobile_num_format), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_verify).performClick();
		assertEquals(product.getString(R.string.error_mobile_num_format), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit_phone_num)).setText("13800000002");
		dialog.findViewById(R.id.btn_verify).performClick();
		assertEquals(product.getString(R.string.error_verify_code_format), ShadowToast.getTextOfLatestToast());
		// no verified phone: the order is refused with the field named as the form shows it
		product.findViewById(R.id.btn_form_submit).performClick();
		TextView refusal = UserRun.waitForText(product, product.getString(R.string.content_empty_error));
		assertNotNull(UserRun.texts(product.getWindow().getDecorView()), refusal);
		String words = refusal.getText().toString();
		// The refusal must name the field by the form's label, shop_order_phone, and never by the
		// internal key "tel".
		assertTrue(words, words.contains(product.getString(R.string.shop_order_phone)) && !words.contains("tel"));
	}

	@Test
	public void buyerIsRefusedEditingAndDeletingAnothersShop() throws Exception {
		Activity main = UserRun.launch();
		Activity shop = openShopAsBuyer(main);
		assertNotNull(UserRun.waitForText(shop, shop.getString(R.string.shop_manage_product)));
		shop.findViewById(R.id.lay_modify_order).performClick();
		Activity edit = UserRun.next(shop);
		TextView name = (TextView) edit.findViewById(R.id.edit_shop_title);
		// The edit form loads the shop's data first, so the test waits for the shop name before it
		// types a new phone number.
		assertTrue(UserRun.waitUntil(() -> "老街手工面馆".equals(name.getText().toString())));
		((EditText) edit.findViewById(R.id.edit_shop_tel)).setText("13800000003");
		edit.findViewById(R.id.btn_form_submit).performClick();
		// The refusal text is the generic failure string, then a colon, then the reason "不是你的商家".
		// The form must stay open.
		assertNotNull(UserRun.texts(edit.getWindow().getDecorView()), UserRun.waitForText(edit, shop.getString(R.string.action_fail) + ":不是你的商家"));
		assertFalse(edit.isFinishing());
		UserRun.shot(edit, "shop-edit-refused");
		// nor a product of it
		shop.findViewById(R.id.lay_product_manage).performClick();
		Activity products = UserRun.next(shop);
		UserRun.click(UserRun.shown(add(products).getContentView(), shop.getString(R.string.shop_product_create_single)));
		Activity product = UserRun.next(products);
		((EditText) product.findViewById(R.id.edit_product_name)).setText("酸辣粉");
		((EditText) product.findViewById(R.id.edit_product_price)).setText("12");
		product.findViewById(R.id.btn_form_submit).performClick();
		assertNotNull(UserRun.waitForText(product, shop.getString(R.string.action_fail) + ":不是你的商家"));
		assertFalse(product.isFinishing());

		TextView delete = (TextView) shop.findViewById(R.id.btn_delete);
		assertEquals(shop.getString(R.string.btn_delete), delete.getText().toString());
		UserRun.click(delete);
		Dialog ask = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any text that contains the word, ignoring case. Only views
		// whose text is exactly the delete label are clicked.
		ask.getWindow().getDecorView().findViewsWithText(found, delete.getText(), View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (((TextView) v).getText().toString().equals(delete.getText().toString()))
				UserRun.click(v);
		// The refusal arrives as a new dialog, so the test waits until the latest dialog is no
		// longer the confirmation before reading it.
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != ask));
		View refusal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(UserRun.texts(refusal), UserRun.shown(refusal, "不是你的商家"));
		UserRun.shot(refusal, "shop-delete-refused");
	}

	@Test
	public void buyerJoinsTheShopsMembers() throws Exception {
		Activity main = UserRun.launch();
		Activity shop = openShopAsBuyer(main);
		TextView member = UserRun.waitForText(shop, shop.getString(R.string.member_join_notice));
		assertNotNull(UserRun.texts(shop.getWindow().getDecorView()), member);
		((View) member.getParent()).performClick();
		Activity card = UserRun.next(shop);
		assertNotNull(UserRun.waitForText(card, "会员九折"));
		((View) UserRun.waitForText(card, card.getString(R.string.member_join)).getParent()).performClick();
		UserRun.idle();
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View join = null;
		ArrayList<View> found = new ArrayList<View>();
		confirm.findViewsWithText(found, card.getString(R.string.member_join_btn), View.FIND_VIEWS_WITH_TEXT);
		// Only a view whose text equals the join button's label exactly is taken. If several
		// match, the last one wins, and it must have a click listener.
		for (View v : found)
			if (((TextView) v).getText().toString().equals(card.getString(R.string.member_join_btn)))
				join = v;
		assertTrue(UserRun.texts(confirm), join instanceof TextView && join.hasOnClickListeners());
		join.performClick();
		// After joining, the card offers leaving instead, shown by the unjoin text.
		assertNotNull(UserRun.texts(card.getWindow().getDecorView()), UserRun.waitForText(card, card.getString(R.string.member_unjoin)));
		UserRun.shot(card, "shop-member-joined");

		// the owner (张三) posts a notice from 会员管理 → 会员通知
		Activity own = openShopAsOwner(main);
		UserRun.click(UserRun.waitForText(own, own.getString(R.string.shop_manage_member)));
		Activity members = UserRun.next(own);
		UserRun.click(UserRun.waitForText(members, own.getString(R.string.shop_member_notice)));
		Activity notice = UserRun.next(members);
		((EditText) notice.findViewById(R.id.text_notice)).setText("本周六会员面条买一送一");
		UserRun.click(notice.findViewById(R.id.btn_post));
		assertTrue(UserRun.waitUntil(notice::isFinishing));
		assertEquals(own.getString(R.string.member_group_notice_post_success), ShadowToast.getTextOfLatestToast());
		// the member (李四) finds it in 消息, from 张三, dated when posted; its badge counts it before it is opened
		Activity chats = ChatFromProfileTest.switchUser(main, "13800000003", "li123456");
		// The member's message badge must read "1" before the message centre is opened.
		VipMessageCenterTest.badgeShows(chats, "1");
		UserRun.shot(chats, "shop-member-notice-badge");
		UserRun.click(chats.findViewById(R.id.messages));
		Activity centre = UserRun.next(chats);
		TextView text = UserRun.waitForText(centre, "本周六会员面条买一送一");
		assertNotNull(UserRun.texts(centre.getWindow().getDecorView()), text);
		View row = ArticleOpenTest.rowOf(text);
		assertNotNull(UserRun.texts(row), UserRun.shown(row.findViewById(R.id.user_name), "张三"));
		// The notice was posted during this test, so its time shows either "刚刚" or a number of
		// minutes ago.
		assertTrue(UserRun.texts(row), ((TextView) row.findViewById(R.id.comment_time)).getText().toString().matches("刚刚|\\d+分钟前"));
		UserRun.shot(centre, "shop-member-notice");
		// one who is not a member (小编) does not: its own notice shows, this one not
		chats = ChatFromProfileTest.switchUser(main, "13800000001", "admin123");
		UserRun.click(chats.findViewById(R.id.messages));
		Activity other = UserRun.next(chats);
		assertNotNull(UserRun.waitForText(other, "城东新公园本周末开放"));
		assertNull(UserRun.shown(other.getWindow().getDecorView(), "本周六会员面条买一送一"));
	}

	@Test
	public void shopConfirmsAndFinishesBuyerGetsARefund() throws Exception {
		Activity main = UserRun.launch();
		// the owner of 老街手工面馆 opens an order placed there (as the message center does)
		UserRun.signIn("13800000002", "zhang123");
		// The order is opened with request code 1, as a screen that returns a result.
		OrderPlacedDetailActivity.startForPlacedOrderForResult(main, "o5", 1);
		Activity placed = UserRun.next(main);
		assertNotNull(UserRun.texts(placed.getWindow().getDecorView()), UserRun.waitForText(placed, "等待商家确认"));
		assertNotNull(UserRun.waitForText(placed, "老街1号"));
		press(placed, R.string.shop_order_confirm);
		assertNotNull(UserRun.waitForText(placed, "商家已确认"));
		// its dates, each after its label
		assertTrue(UserRun.waitForText(placed, placed.getString(R.string.order_create_time_label)) != null
				&& UserRun.waitForText(placed, placed.getString(R.string.order_confirm_time_label)) != null);
		UserRun.shot(placed, "shop-confirmed");
		// Finishing moves the order to 待评价 and hides the submit button, so the shop has no further
		// action on it.
		press(placed, R.string.shop_order_finish);
		assertNotNull(UserRun.waitForText(placed, "待评价"));
		assertTrue(UserRun.waitUntil(() -> placed.findViewById(R.id.btn_form_submit).getVisibility() == View.GONE));

		// the buyer asks a refund of a reviewed order
		OrderPlacedDetailActivity.startForConfirmedOrder(main, "o4");
		Activity mine = UserRun.next(main);
		assertNotNull(UserRun.waitForText(mine, "已评价"));
		press(mine, R.string.shop_order_refund);
		assertNotNull(UserRun.texts(mine.getWindow().getDecorView()), UserRun.waitForText(mine, "退款中"));

		// the shop's owner grants it
		UserRun.signIn("13800000003", "li123456");
		OrderPlacedDetailActivity.startForPlacedOrderForResult(main, "o4", 1);
		Activity shop = UserRun.next(main);
		press(shop, R.string.shop_order_refund_confirm);
		assertNotNull(UserRun.texts(shop.getWindow().getDecorView()), UserRun.waitForText(shop, "已退款"));
		UserRun.shot(shop, "shop-refunded");
	}

	/** A shop posted from the owner's shop list and closed on its balance screen (which the removal opens while paid money is held): the list drops it. */
	@Test
	public void shopClosedWithItsBalanceLeavesTheShopList() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		OrderListActivity.start(main);
		Activity list = UserRun.next(main);
		// The header's right button opens the new-shop form. The result is passed back by hand so
		// the list reloads and shows the new shop.
		UserRun.click(list.findViewById(R.id.btn_header_right));
		Activity form = UserRun.next(list);
		((EditText) form.findViewById(R.id.edit_shop_title)).setText("小区水果店");
		((EditText) form.findViewById(R.id.edit_shop_tel)).setText("13800000002");
		form.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.texts(form.getWindow().getDecorView()), UserRun.waitUntil(form::isFinishing));
		shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		UserRun.click(UserRun.waitForText(list, "小区水果店"));
		OrderListPreviewActivity shop = (OrderListPreviewActivity) UserRun.next(list);
		// The shop's id comes from the intent that opened the preview, so the close screen acts on
		// the shop just created.
		String id = OrderPreviewActivityFactory.getOrderItemId(shop.getIntent());
		OrderDeleteActivity.start(shop, id, "小区水果店", "6222020000000001", "张三", "36.0", "工商银行");
		Activity close = UserRun.next(shop);
		UserRun.shot(close, "shop-close-balance");
		close.findViewById(R.id.btn_form_submit).performClick();
		assertTrue(UserRun.texts(close.getWindow().getDecorView()), UserRun.waitUntil(close::isFinishing));
		// Results go back along the chain: from the close screen to the shop, then from the shop
		// to the list. Each step requires the caller to have asked for a result.
		returnResult(shop, close);
		returnResult(list, shop);
		// The closed shop must leave the list, while the existing 老街手工面馆 stays.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(list.getWindow().getDecorView(), "小区水果店") == null));
		assertNotNull(UserRun.waitForText(list, "老街手工面馆"));
	}

	/** 会员管理's introduction confirmed: the shop's screen gets the change, passes it on and closes. */
	@Test
	public void memberIntroConfirmedReachesTheShopScreen() throws Exception {
		Activity main = UserRun.launch();
		Activity shop = openShopAsOwner(main);
		UserRun.click(UserRun.waitForText(shop, shop.getString(R.string.shop_manage_member)));
		Activity members = UserRun.next(shop);
		members.findViewById(R.id.btn_form_submit).performClick();
		Activity function = UserRun.next(members);
		assertEquals("会员九折", ((TextView) function.findViewById(R.id.text_intro)).getText().toString());
		// Confirming on the introduction screen returns through members to the shop screen, which
		// must then finish with RESULT_OK.
		function.findViewById(R.id.text_action_name).performClick();
		returnResult(members, function);
		returnResult(shop, members);
		assertTrue(shop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
	}

	/** Gives the finished screen's result to its caller as Android does: only when the caller started it asking for one. */
	static void returnResult(Activity caller, Activity finished) {
		// The finished screen must already be finishing, or there is no result to hand back.
		assertTrue(finished.isFinishing());
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		// startActivity records request code -1, so a code of zero or more proves the caller asked
		// for a result. filterEquals compares the intents' action, data, type, class and
		// categories, ignoring extras.
		assertTrue("started without asking for its result", asked.intent.filterEquals(finished.getIntent()) && asked.requestCode >= 0);
		shadowOf(caller).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** 张三 opens his own 老街手工面馆, as its owner. */
	static Activity openShopAsOwner(Activity main) throws Exception {
		// Signs in the owner account first, then opens shop "s1" straight from its intent instead
		// of through a column.
		UserRun.signIn("13800000002", "zhang123");
		main.startActivity(OrderPreviewActivityFactory.buildIntent(main, "老街手工面馆", "s1"));
		return UserRun.next(main);
	}

	/** 李四 opens 张三's 老街手工面馆 from the 商家 column. */
	static Activity openShopAsBuyer(Activity main) throws Exception {
		UserRun.signIn("13800000003", "li123456");
		MainFrameArticlesTest.openColumn(main, "商家");
		TextView row = UserRun.waitForText(main, "老街手工面馆");
		assertNull(UserRun.shown(main.getWindow().getDecorView(), "加载更多"));   // the column's only page
		// ancestor walks up from the row text to the list holding it, so the item click goes
		// through the list as a tap on the row would. The id passed is 0.
		AdapterView<?> rows = (AdapterView<?>) ancestor(row);
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		return UserRun.next(main);
	}

	/** Taps the product list's 发布 and returns the drop-down it shows, once its group query is over. */
	static PopupWindow add(Activity products) throws Exception {
		TextView post = (TextView) products.findViewById(R.id.lay_btn_add);
		// Checks the button's label first, so a change of label fails here and not later.
		assertEquals(products.getString(R.string.btn_post), post.getText().toString());
		UserRun.click(post);
		PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(add != null && add.isShowing());
		// The button is disabled while its group query runs. Waiting for it to become enabled
		// means the drop-down's entries are final.
		assertTrue(UserRun.waitUntil(post::isEnabled));
		// under 发布, not over it
		int[] at = new int[2];
		add.getContentView().getLocationOnScreen(at);
		// The drop-down's top must be at or below the button's bottom, so it opens under 发布.
		assertTrue(at[1] + " " + post.getBottom(), at[1] >= post.getBottom());
		return add;
	}

	/** Taps the screen's action button once it offers this action. */
	static void press(Activity detail, int action) throws Exception {
		TextView button = UserRun.waitForText(detail, detail.getString(action));
		// The screen's texts become the failure message if the action never appears.
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), button);
		button.performClick();
	}

	/** The group price, least and most pieces that the product form shows ("-" for one not shown), each ending in '/'. */
	static String groupTerms(Activity edit) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.edit_product_group_price, R.id.edit_product_group_min, R.id.edit_product_group_max }) {
			EditText field = (EditText) edit.findViewById(id);
			// A field counts as shown only if it is visible and has height. Otherwise it reads
			// "-": with all three shown the result is "20.0/5/50/", and with the minimum hidden it
			// is "20.0/-/50/".
			b.append(field.isShown() && field.getHeight() > 0 ? field.getText() : "-").append('/');
		}
		return b.toString();
	}

	static View ancestor(View v) {
		// Returns the nearest AdapterView above v, v itself if it is one, or null if the walk runs
		// out of parents.
		while (v != null && !(v instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	static void clickTab(Activity list, int name) throws Exception {
		View v = UserRun.waitForText(list, list.getString(name));
		// If the tab is missing, the failure message lists the screen's texts and the window
		// width.
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()) + " " + list.getWindow().getDecorView().getWidth(), v);
		// Climbs from the tab's text to the first ancestor with a click listener, because the
		// label view itself may not handle clicks.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	static Activity openRow(OrderPlacedListActivity list, String text) throws Exception {
		TextView row = UserRun.waitForText(list, text);
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), row);
		ListView items = (ListView) list.findViewById(R.id.list_items);
		int position = items.getPositionForView(row);
		// The list position is passed both as the position and as the item id.
		items.performItemClick(row, position, position);
		return UserRun.next(list);
	}
}

package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Goods put up for sale in the second-hand column, with a photo and a price, show in that column; opened there,
 * they show their price, and the seller marks them sold; opened there again, they show sold to the seller and a buyer.
 * Goods left without a price, or whose typed price is cleared again, read 面议 in the column and on their page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondHandSellTest {

	/** The second-hand column's post button opens the sell form: a title, a text, a photo and the prices typed in turn (none: left empty; "": cleared), sent. */
	static void sell(Activity main, String title, String... prices) throws Exception {
		// the second-hand column's post button opens the sell form first
		UserRun.click(UserRun.waitForText(main, "二手"));
		// The post button is only usable once the column has loaded. It is waited for until shown
		// and laid out (width above 0) before the tap.
		View post = main.findViewById(R.id.btn_header_post);
		assertTrue(UserRun.waitUntil(() -> post.isShown() && post.getWidth() > 0));
		UserRun.click(post);
		Activity sell = UserRun.next(main);
		((EditText) sell.findViewById(R.id.et_fshts_title)).setText(title);
		((EditText) sell.findViewById(R.id.et_fshts_desc)).setText("用了一年，可折叠。");

		// The photo's colour differs from the one the column post test uses.
		TougaoPostTest.attachPhoto(sell, (GridView) sell.findViewById(R.id.gv_fshts_add_img), 0xffc06040);

		// Each price reopens the price dialog. With no prices it is never opened; "88" then ""
		// types a price and clears it.
		for (String price : prices) {
			sell.findViewById(R.id.ll_fshts_price).performClick();
			UserRun.idle();
			ViewGroup priceDialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
			UserRun.find(priceDialog, EditText.class).setText(price);
			UserRun.shown(priceDialog, "确定").performClick();
			// An empty price makes the form read 面议 instead of a number.
			assertNotNull(UserRun.waitForText(sell, price.isEmpty() ? "面议" : price));
			UserRun.shot(sell, price.isEmpty() ? "second-hand-sell-price-cleared" : "second-hand-sell");
		}
		sell.findViewById(R.id.btn_fshts_save).performClick();
		// Saving sends the goods; the form closes once that is done.
		assertTrue(UserRun.waitUntil(sell::isFinishing));
	}

	@Test
	public void goodsForSaleShowInTheColumn() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		sell(main, "婴儿推车", "260");

		// The column is opened again so its list shows the new goods.
		UserRun.click(UserRun.waitForText(main, "二手"));
		assertNotNull("main shows: " + UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "婴儿推车"));
		UserRun.shot(main, "second-hand-sold");
		// the seller's 我的帖子 row sums the goods up with their text, not the photo's [image=ID] line
		Activity mine = VipCenterTest.cell(main, "我的帖子");
		TextView summary = UserRun.waitForText(mine, "用了一年");
		assertNotNull(UserRun.texts(mine.getWindow().getDecorView()), summary);
		// The summary must hold the text only, without the photo's [image=…] mark.
		assertFalse(summary.getText().toString(), summary.getText().toString().contains("[image="));
		UserRun.shot(mine, "second-hand-my-posts");
		// Finished so the main screen is on top again for the next sell.
		mine.finish();

		// goods left without a price read 面议, not 免费: in the strip, on their column row and on their page
		sell(main, "旧书架");
		// Goods sold with no price arguments never had their price dialog opened.
		assertNegotiable(main, "旧书架");
		// and so do goods whose typed price is cleared again
		sell(main, "儿童木质积木桶", "88", "");
		assertNegotiable(main, "儿童木质积木桶");

		// the goods open on the second-hand page: its price, and the seller's 管理 marks it sold
		UserRun.click(UserRun.waitForText(main, "婴儿推车"));
		Activity goods = UserRun.next(main);
		// The page appends 元 to the typed price, so "260" shows as "260元".
		assertNotNull(UserRun.texts(goods.getWindow().getDecorView()), UserRun.waitForText(goods, "260元"));
		// its text shows its photo in the page, not the post's [image=ID] mark
		WebView body = (WebView) goods.findViewById(R.id.article_content_field);
		assertTrue(UserRun.waitUntil(() -> ArticleOpenTest.loaded(body).contains("用了一年")));
		String text = ArticleOpenTest.loaded(body);
		// The photo mark must be turned into an <img> tag, with no raw mark left.
		assertTrue(text, text.contains("<img") && !text.contains("[image="));
		// its 收藏 shows a picture, which changes once starred
		TextView collect = (TextView) goods.findViewById(R.id.btn_collect_in_bottom);
		// The bitmap is captured before the tap and compared with sameAs, since the drawable
		// object may be replaced.
		Bitmap unstarred = ((BitmapDrawable) collect.getCompoundDrawables()[0]).getBitmap();
		UserRun.click(collect);
		assertTrue(UserRun.waitUntil(() -> !unstarred.sameAs(((BitmapDrawable) collect.getCompoundDrawables()[0]).getBitmap())));
		TextView manage = (TextView) goods.findViewById(R.id.btn_chang_status);
		assertTrue(UserRun.waitUntil(() -> manage.isShown() && manage.getWidth() > 0 && "管理".equals(manage.getText().toString())));
		UserRun.click(manage);
		View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		UserRun.shot(options, "second-hand-manage");
		// The option's text is taken from the string resource, so this check follows any change in
		// wording.
		UserRun.click(UserRun.entry(options, goods.getString(R.string.second_hand_btn_text_sell_out_option)));
		assertTrue(UserRun.waitUntil(() -> "已卖出".equals(manage.getText().toString())));
		UserRun.shot(goods, "second-hand-goods-sold");

		// reopened from the column, the goods show sold: to the seller, no 管理
		goods.finish();
		// assertSold refreshes the column itself; the seller's page is closed before the buyer
		// signs in.
		assertSold(main).finish();
		// and to a buyer, no 我想要
		UserRun.signIn("13800000003", "li123456");
		UserRun.shot(assertSold(main), "second-hand-goods-sold-buyer");
	}

	/** Turned on its 求购 tab, the post form shows one form, not the two over each other. */
	@Test
	public void turnedPostFormShowsOneForm() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		UserRun.click(UserRun.waitForText(main, "二手"));
		View post = main.findViewById(R.id.btn_header_post);
		assertTrue(UserRun.waitUntil(() -> post.isShown() && post.getWidth() > 0));
		UserRun.click(post);
		Intent started = UserRun.nextIntent(main);
		assertNotNull(started);
		// The form is built from the started intent so its controller can recreate it.
		ActivityController<SecondHandTougaoActivity> form = Robolectric.buildActivity(SecondHandTougaoActivity.class, started).setup();
		UserRun.click(form.get().findViewById(R.id.second_hand_tab_want));
		View wanted = form.get().findViewById(R.id.et_fshtw_title);
		assertTrue(UserRun.waitUntil(() -> wanted.isShown() && wanted.getWidth() > 0));
		// the screen is turned
		form.recreate();
		// Lets the recreated form finish its queued layout and restore work before visibility is
		// checked.
		UserRun.idle();
		Activity turned = form.get();
		View sale = turned.findViewById(R.id.et_fshts_title);
		View want = turned.findViewById(R.id.et_fshtw_title);
		// Exactly one of the two forms may be visible after the turn.
		assertFalse("both forms show", sale.isShown() && want.isShown());
		View shown = sale.isShown() ? sale : want;
		assertTrue(shown.isShown() && shown.getWidth() > 0);
		UserRun.shot(turned, "second-hand-form-turned");
	}

	/** The 二手 column's goods titled title read 面议 in the strip, on their column row and on their page. */
	static void assertNegotiable(Activity main, String title) throws Exception {
		UserRun.click(UserRun.waitForText(main, "二手"));
		// The title's parent in the strip also holds that goods' price view.
		View cell = (View) UserRun.waitForText(main, title).getParent();
		assertEquals("面议", ((TextView) cell.findViewById(R.id.tv_price)).getText().toString());
		ViewGroup list = (ViewGroup) ArticleOpenTest.rowOf(cell).getParent();
		View row = null;
		// Scans every row for the title. If several match the last one wins; row stays null if
		// none does.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_shin_title);
			if (name != null && title.equals(name.getText().toString()))
				row = list.getChildAt(i);
		}
		assertNotNull(UserRun.texts(list), UserRun.entry(row, "面议"));
		// The row found by its title is tapped, not the strip cell.
		UserRun.click(row);
		Activity priceless = UserRun.next(main);
		TextView price = (TextView) priceless.findViewById(R.id.tv_article_second_hand_price);
		assertTrue(UserRun.waitUntil(() -> price.isShown() && price.getWidth() > 0));
		assertEquals("面议", price.getText().toString());
		UserRun.shot(priceless, "second-hand-goods-negotiable");
		priceless.finish();
	}

	/** The column fetched again (刷新): its 婴儿推车 opens a page whose footer button reads 已卖出 and takes no tap. */
	static Activity assertSold(Activity main) throws Exception {
		// The view shown before the refresh is kept, so a rebuilt list is recognised as a
		// different view.
		TextView before = UserRun.shown(main.getWindow().getDecorView(), "婴儿推车");
		UserRun.click(main.findViewById(R.id.btn_header_refresh));
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(main.getWindow().getDecorView(), "婴儿推车") != before));
		UserRun.click(UserRun.shown(main.getWindow().getDecorView(), "婴儿推车"));
		Activity goods = UserRun.next(main);
		assertNotNull(UserRun.texts(goods.getWindow().getDecorView()), UserRun.waitForText(goods, "260元"));
		TextView button = (TextView) goods.findViewById(R.id.btn_chang_status);
		assertTrue(button.isShown() && button.getWidth() > 0);
		assertEquals("已卖出", button.getText().toString());
		// Disabled, so a tap on 已卖出 does nothing.
		assertFalse(button.isEnabled());
		return goods;
	}
}

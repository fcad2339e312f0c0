package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A coupon taken in the 优惠券 column shows under 未使用 in the coupons of the user centre's wallet (福利),
 * not under 已使用; one that another user took while its screen was open is refused and not listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponTest {

	@Test
	public void takenCouponShowsUnusedInTheWallet() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "优惠券");
		assertNotNull(UserRun.waitForText(main, "卤蛋买一送一"));
		assertNull(UserRun.shown(main.getWindow().getDecorView(), "加载更多"));   // the column's only page
		UserRun.shot(main, "coupon-column");
		// Kept open while 赵六 takes the last one; 领取 is tapped on it later, once nothing is left.
		Activity last = open(main, "卤蛋买一送一");   // one left when opened
		// Opening a second coupon from main leaves last open beneath it.
		Activity detail = open(main, "面馆满30减5元");
		take(detail, "领取成功");
		UserRun.shot(detail, "coupon-taken");

		// 赵六 takes the last 卤蛋 meanwhile: 领取 on the screen left open is refused
		UserRun.signIn("13800000004", "zhao1234");
		take(open(main, "卤蛋买一送一"), "领取成功");
		// Signed back in as 张三 before tapping the stale screen, so the refusal is given to him.
		UserRun.signIn("13800000002", "zhang123");
		take(last, "优惠券已领完或已领取");
		UserRun.shot(last, "coupon-refused");

		Activity wallet = VipCenterTest.cell(main, "钱包");
		View welfare = wallet.findViewById(R.id.fl_amw_welfare);
		// Welfare becomes clickable only after the wallet has loaded; clicking earlier would do
		// nothing.
		assertTrue(UserRun.waitUntil(() -> welfare.isShown() && welfare.hasOnClickListeners()));
		welfare.performClick();
		Activity mine = UserRun.next(wallet);
		assertNotNull(UserRun.texts(mine.getWindow().getDecorView()), UserRun.waitForText(mine, "面馆满30减5元"));
		assertNull(UserRun.shown(mine.getWindow().getDecorView(), "卤蛋买一送一"));
		assertNull(UserRun.shown(mine.getWindow().getDecorView(), "加载更多"));   // one page
		UserRun.shot(mine, "my-coupons-unused");
		UserRun.click(mine.findViewById(R.id.btn_coupon_used));
		// In the 已使用 tab the unused coupon must leave the list; polled because the tab loads its
		// own page.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(mine.getWindow().getDecorView(), "面馆满30减5元") == null));
	}

	static Activity open(Activity main, String coupon) throws Exception {
		UserRun.click(UserRun.waitForText(main, coupon));
		return UserRun.next(main);
	}

	/** Taps 领取 on the coupon's screen and waits for the answer it shows. */
	static void take(Activity detail, String answer) throws Exception {
		View take = detail.findViewById(R.id.btn_take_coupon);
		// A width above zero means the button has been laid out, so the click lands on it.
		assertTrue(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitUntil(() -> take.isShown() && take.getWidth() > 0));
		// Reset so an earlier toast with the same text, such as the first 领取成功, cannot satisfy the
		// wait below.
		ShadowToast.reset();
		take.performClick();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), UserRun.waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast())));
	}
}

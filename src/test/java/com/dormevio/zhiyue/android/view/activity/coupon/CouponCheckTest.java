package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop owner checks a customer's coupon code in the scan window: the coupon shows unused, and
 * "验证" marks it used; a code no customer of the shop holds is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCheckTest {

	/** The scan window (as the user center's scan entry opens it) with code typed in and confirmed. */
	static Activity check(String code) throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");   // u2 owns the shop 老街手工面馆
		QrScanActivityFactory.start(main, "", "");
		Activity scan = UserRun.next(main);
		((EditText) scan.findViewById(R.id.edit_qr_text)).setText(code);
		scan.findViewById(R.id.btn_qr_ok).performClick();
		// Confirming opens the coupon's screen; that screen is returned, not the scan window.
		return UserRun.next(scan);
	}

	@Test
	public void ownerMarksTheCustomersCouponUsed() throws Exception {
		Activity check = check("coupon://80001001");   // the code 李四 took 面馆满30减5元 under
		assertNotNull(UserRun.texts(check.getWindow().getDecorView()), UserRun.waitForText(check, "面馆满30减5元"));
		assertNotNull(UserRun.texts(check.getWindow().getDecorView()), UserRun.waitForText(check, "未使用"));
		assertEquals(View.VISIBLE, check.findViewById(R.id.btn_check_coupon).getVisibility());
		UserRun.shot(check, "coupon-check");

		check.findViewById(R.id.btn_check_coupon).performClick();
		assertNotNull(UserRun.texts(check.getWindow().getDecorView()), UserRun.waitForText(check, "已使用"));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		// Once used, the button is hidden, so the same coupon is not offered for checking again.
		assertEquals(View.GONE, check.findViewById(R.id.btn_check_coupon).getVisibility());
		UserRun.shot(check, "coupon-check-used");
	}

	@Test
	public void aCodeNoCustomerHoldsIsRefused() throws Exception {
		Activity check = check("coupon://80009999");
		// Wait for any toast first; the refused lookup answers some time after the screen opens.
		assertTrue(UserRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(check.getString(R.string.coupon_get_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, check.findViewById(R.id.btn_check_coupon).getVisibility());
		// On refusal neither the button nor the code area shows, so nothing of a coupon is
		// displayed.
		assertEquals(View.GONE, check.findViewById(R.id.lay_coupon_code).getVisibility());
		UserRun.shot(check, "coupon-check-refused");
	}
}

package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.dormevio.zhiyue.android.view.widget.IncreaseDecreaseCountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A cart line reads its quantity from the counter the user taps; it never goes below zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopCartItemTest {

	@Test
	public void quantityFollowsPlusAndMinusTaps() {
		IncreaseDecreaseCountView counter = new IncreaseDecreaseCountView(RuntimeEnvironment.getApplication());
		ShopCartItem item = new ShopCartItem(counter, null);
		ViewGroup row = counter;
		row.getChildAt(2).performClick();
		row.getChildAt(2).performClick();
		assertEquals(2, item.getProductCount());
		row.getChildAt(0).performClick();
		row.getChildAt(0).performClick();
		row.getChildAt(0).performClick();
		assertEquals(0, item.getProductCount());
	}
}

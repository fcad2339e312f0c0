package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shop's place on the map: its owner picks it from the current location on the shop's edit
 * screen, and the shop screen then opens it on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopMapTest {

	@Test
	public void ownerPicksThePlaceAndTheShopShowsIt() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		// the device's network location: 32.05, 118.78
		UserRun.locate(main, 32.05, 118.78);

		main.startActivity(OrderPreviewActivityFactory.buildIntent(main, "老街手工面馆", "s1"));
		OrderListPreviewActivity shop = (OrderListPreviewActivity) UserRun.next(main);
		assertNotNull(UserRun.waitForText(shop, shop.getString(R.string.shop_manage_product)));
		// With no place stored, the shop screen offers no map entry.
		assertEquals(View.GONE, shop.findViewById(R.id.text_order_preview_map).getVisibility());
		shop.findViewById(R.id.lay_modify_order).performClick();
		Activity edit = UserRun.next(shop);
		// the form holds the shop as stored
		TextView name = (TextView) edit.findViewById(R.id.edit_shop_title);
		// The stored name showing means the form has loaded before its location is tapped.
		assertTrue(UserRun.waitUntil(() -> "老街手工面馆".equals(name.getText().toString())));
		TextView location = UserRun.waitForText(edit, edit.getString(R.string.shop_map_location));
		assertNotNull(UserRun.texts(edit.getWindow().getDecorView()), location);
		location.performClick();

		// no place yet: the map asks whether to use the current location
		Activity map = UserRun.next(edit);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(ask.getWindow().getDecorView(), map.getString(R.string.dialog_use_location)));
		UserRun.shown(ask.getWindow().getDecorView(), map.getString(R.string.dialog_continue)).performClick();
		// The location is given again now that the map, told to use it, is open.
		UserRun.locate(main, 32.05, 118.78);
		UserRun.idle();
		assertNotNull(UserRun.waitForText(map, map.getString(R.string.shop_map_location)));
		UserRun.shot(map, "shop-map-pick");
		map.findViewById(R.id.text_confirm).performClick();
		// Confirm finishes the map at once.
		assertTrue(map.isFinishing());
		// Robolectric does not deliver the map's result to edit, so it is handed over here, with
		// the map's own intent as the request.
		shadowOf(edit).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// the map's centre, to its precision
		TextView picked = UserRun.waitForText(edit, ": 32.0");
		assertNotNull(UserRun.texts(edit.getWindow().getDecorView()), picked);
		assertTrue(picked.getText().toString(), picked.getText().toString().contains(", 118.7"));
		((View) picked.getParent().getParent()).scrollTo(0, picked.getBottom());
		UserRun.shot(edit, "shop-map-picked");
		// the shop has no phone yet: its owner adds one
		((TextView) edit.findViewById(R.id.edit_shop_tel)).setText("13800000002");
		edit.findViewById(R.id.btn_form_submit).performClick();
		// Finishing is the sign of a saved form; on failure the message lists what the screen
		// shows.
		assertTrue(UserRun.texts(edit.getWindow().getDecorView()), UserRun.waitUntil(edit::isFinishing));

		// the shop screen now opens its place, read-only
		main.startActivity(OrderPreviewActivityFactory.buildIntent(main, "老街手工面馆", "s1"));
		OrderListPreviewActivity again = (OrderListPreviewActivity) UserRun.next(main);
		TextView open = UserRun.waitForText(again, again.getString(R.string.shop_map_detail));
		assertNotNull(UserRun.texts(again.getWindow().getDecorView()), open);
		UserRun.shot(again, "shop-map-entry");
		open.performClick();
		Activity shown = UserRun.next(again);
		assertNotNull(UserRun.waitForText(shown, shown.getString(R.string.shop_map_detail)));
		// Read-only: the confirm button is gone.
		assertEquals(View.GONE, shown.findViewById(R.id.text_confirm).getVisibility());
		UserRun.shot(shown, "shop-map-shown");
	}
}

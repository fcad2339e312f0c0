/*
 * Runs two end-to-end journeys through the service screens under Robolectric. In the first, a
 * customer account with no provider collects a service from its category list. The detail must
 * show it as collected with the button disabled, both right away and after reopening, and it is
 * then found in the person-centre collection and removed until the empty message shows. In the
 * second, a provider publishes a service after the empty-form check, picks its category on a
 * separate screen, and edits it and another product from its own list. The edited product must
 * then also appear in its category. Navigation comes from the static helpers here and in
 * ServiceJobsTest, and field finds an input by its hint.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** An account in the service screens: the services a customer (no provider) collects, and a provider's services published and changed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceAccountTest {

	@Test
	public void serviceCollectedListedAndDropped() throws Exception {
		// The account is signed in before launch so that the service column opens with it.
		UserRun.signIn("13800000005", "sun12345");   // 孙七, no provider
		Activity services = ServiceJobsTest.services(UserRun.launch());
		Activity list = ServiceJobsTest.openCategory(services, "家政保洁");
		UserRun.click(UserRun.waitForText(list, "日常保洁"));
		Activity detail = UserRun.next(list);
		// button() compares the whole caption, so a longer text that merely contains the favour
		// label is not clicked.
		UserRun.click(ServiceJobsTest.button(detail.getWindow().getDecorView(), detail.getString(R.string.service_favor)));
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, detail.getString(R.string.shop_favorited)));
		// collected once only
		favoured(detail);
		UserRun.shot(detail, "service-favor");
		// opened again, it reads as collected
		detail.finish();
		// The finished detail leaves the list in front again; the reopened detail has had no click
		// and must still read as collected.
		UserRun.click(UserRun.waitForText(list, "日常保洁"));
		Activity reopened = UserRun.next(list);
		assertNotNull(UserRun.texts(reopened.getWindow().getDecorView()), UserRun.waitForText(reopened, reopened.getString(R.string.shop_favorited)));
		favoured(reopened);
		UserRun.shot(reopened, "service-favor-reopened");

		// personCentre clicks the collection entry only after it has a click listener.
		Activity favors = personCentre(services, R.id.tv_flpc_collection);
		// The collection's load must not have raised the failure toast with code 1.
		assertFalse(ShadowToast.showedToast(services.getString(R.string.get_fail) + ":1"));
		assertEquals(services.getString(R.string.shop_favorited), ((android.widget.TextView) favors.findViewById(R.id.header_title)).getText().toString());
		// The row is the direct parent of the name text, and its cancel button is looked up within
		// that row so that only this entry is dropped.
		View row = (View) UserRun.waitForText(favors, "日常保洁").getParent();
		assertNotNull(UserRun.texts(favors.getWindow().getDecorView()), row);
		UserRun.shot(favors, "service-favors");
		UserRun.click(row.findViewById(R.id.bt_isc_cancle));
		// Removal is checked twice: the name disappears and the list's empty message appears.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(favors.getWindow().getDecorView(), "日常保洁") == null));
		assertNotNull(UserRun.waitForText(favors, favors.getString(R.string.no_article_message)));
		UserRun.shot(favors, "service-favors-dropped");
	}

	@Test
	public void serviceProductPublishedThenEdited() throws Exception {
		// This is this class's openServices, signed in as a provider; tv_commit_skill reaches the
		// publishing page.
		Activity services = openServices();
		services.findViewById(R.id.tv_commit_skill).performClick();
		// Submitting the still-empty form must raise the empty-content toast first.
		services.findViewById(R.id.bt_header_right).performClick();
		assertEquals(services.getString(R.string.content_empty_error), ShadowToast.getTextOfLatestToast());
		field(services, R.string.service_product_name_hint).setText("上门除甲醛");
		field(services, R.string.service_product_price_hint).setText("200");
		// The category is picked on a screen started for a result, and the test hands that
		// screen's result back to the services screen itself, because Robolectric does not deliver
		// it between the two.
		UserRun.click(UserRun.waitForText(services, services.getString(R.string.service_change_sub_type)));
		Activity categories = UserRun.next(services);
		assertTrue(String.valueOf(categories), categories instanceof ServiceSelectCategoryActivity);
		UserRun.shot(categories, "service-product-category");
		UserRun.clickRow(UserRun.waitForText(categories, "家电维修"));
		assertTrue(UserRun.waitUntil(categories::isFinishing));
		org.robolectric.Shadows.shadowOf(services).receiveResult(
				org.robolectric.Shadows.shadowOf(services).getNextStartedActivityForResult().intent,
				org.robolectric.Shadows.shadowOf(categories).getResultCode(), org.robolectric.Shadows.shadowOf(categories).getResultIntent());
		assertNotNull(UserRun.waitForText(services, "家电维修"));
		services.findViewById(R.id.bt_header_right).performClick();
		// Success shows the create caption and the OK caption joined by a single space.
		assertNotNull(UserRun.waitForText(services, services.getString(R.string.create_service_product) + " " + services.getString(R.string.btn_ok)));
		// the publishing tab stays in front
		assertEquals(2, ((ViewPager) services.findViewById(R.id.vp_service)).getCurrentItem());
		UserRun.shot(services, "service-product-published");

		// The provider's product list shows the name and price joined by two spaces, with the
		// price to one decimal place.
		Activity mine = personCentre(services, R.id.tv_flpc_products);
		UserRun.click(UserRun.waitForText(mine, "上门除甲醛  200.0"));
		Activity edit = UserRun.next(mine);
		// The edit screen is titled for editing and comes filled with the stored name.
		assertEquals(edit.getString(R.string.service_edit_product), ((android.widget.TextView) edit.findViewById(R.id.header_title)).getText().toString());
		assertEquals("上门除甲醛", field(edit, R.string.service_product_name_hint).getText().toString());
		field(edit, R.string.service_product_name_hint).setText("上门除甲醛含检测");
		field(edit, R.string.service_product_price_hint).setText("260");
		UserRun.shot(edit, "service-product-edit");
		UserRun.click(UserRun.waitForText(edit, edit.getString(R.string.btn_save)));
		assertTrue(UserRun.texts(edit.getWindow().getDecorView()), UserRun.waitUntil(edit::isFinishing));
		// back on the list
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(mine);
		// Calling onRestart directly takes the place of returning to the list; the new name and
		// 260.0 must then be shown.
		assertNotNull(UserRun.texts(mine.getWindow().getDecorView()), UserRun.waitForText(mine, "上门除甲醛含检测  260.0"));
		UserRun.shot(mine, "service-product-edited");
		// a service with its image, changed: the image stays
		UserRun.click(UserRun.waitForText(mine, "管道疏通  50.0"));
		Activity pipes = UserRun.next(mine);
		field(pipes, R.string.service_product_price_hint).setText("55");
		UserRun.click(UserRun.waitForText(pipes, pipes.getString(R.string.btn_save)));
		assertTrue(UserRun.waitUntil(pipes::isFinishing));
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(mine);
		assertNotNull(UserRun.waitForText(mine, "管道疏通  55.0"));
		// products is read straight from the list activity: after only the price changed, the
		// product's image reference must still be the one it had.
		assertEquals("svc@v4", ((ServiceListActivity) mine).products.stream()
				.filter(p -> p.getName().equals("管道疏通")).findFirst().get().getImage());
		// and in its category, among the others'
		Activity list = ServiceJobsTest.openCategory(services, "家电维修");
		// openCategory reuses the services screen left behind, and the edited product must be
		// listed among the category's other services.
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), UserRun.waitForText(list, "上门除甲醛含检测  260.0"));
		assertNotNull(UserRun.waitForText(list, "空调维修"));
	}

	/** The service screens of the provider 快修师傅 (李四), through the main screen's service column. */
	static Activity openServices() throws Exception {
		// Unlike ServiceJobsTest.services, this clicks the column text without waiting for it and
		// does not check the splash screen's type.
		UserRun.signIn("13800000003", "li123456");
		Activity main = UserRun.launch();
		UserRun.click(UserRun.shown(main.getWindow().getDecorView(), "周边服务"));
		Activity splash = UserRun.next(main);
		Activity services = UserRun.next(splash);
		assertTrue(String.valueOf(services), services instanceof ServiceProviderActivity);
		return services;
	}

	/** The screen that an entry of the person centre tab opens, once the tab knows the provider. */
	static Activity personCentre(Activity services, int entry) throws Exception {
		// The tab switch comes first so that the entry view found next belongs to the person
		// centre being shown.
		services.findViewById(R.id.tv_person_center).performClick();
		final View v = services.findViewById(entry);
		// A click before the entry has a listener would have no effect, so the test waits for the
		// tab to wire it.
		assertTrue(UserRun.waitUntil(v::hasOnClickListeners));
		UserRun.click(v);
		return UserRun.next(services);
	}

	/** The detail's 收藏 button, shown, reads 已收藏 and is no longer offered. */
	static void favoured(Activity detail) {
		View favor = detail.findViewById(R.id.btn_sdi_favor);
		// Looking up the collected caption must return this same button, which proves the caption
		// is on the favour button and not on another view.
		assertEquals(favor, UserRun.entry(detail.getWindow().getDecorView(), detail.getString(R.string.shop_favorited)));
		// Disabled, the button can't collect the service a second time.
		assertFalse(favor.isEnabled());
	}

	/**
	 * Returns the first EditText, in the depth-first order of inputs, whose hint equals the
	 * resource string. Fields without a hint are skipped, and if none matches the test fails with
	 * the hint text.
	 */
	static EditText field(Activity screen, int hint) {
		for (EditText e : ServiceJobsTest.inputs(screen))
			if (e.getHint() != null && e.getHint().toString().equals(screen.getString(hint)))
				return e;
		throw new AssertionError("no field " + screen.getString(hint));
	}
}

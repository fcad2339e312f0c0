/*
 * Follows a service point from the forum column's second headline to its categories, one
 * category's points and one point's detail. It then collects the point, checks that it appears in
 * the liked list opened from the categories' header, and uncollects it, after which the list shows
 * its empty message. Finally, it taps the call action and expects a dial intent and a click record
 * in the backend's request log. The detail and category screens stay open underneath throughout,
 * so later steps reuse them instead of navigating again.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** A service point's categories, a category's points and one point's detail, from the forum column's headline; a collected point shows in the liked list, and leaves it
 * uncollected; its call opens the dialer and is reported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpDetailTest {

	@Test
	public void servicePointDetail() throws Exception {
		Activity main = UserRun.launch();
		// the forum column's second headline links the service-point column (LinkJumper's clip link)
		UserRun.click(UserRun.waitForText(main, "论坛"));
		android.support.v4.view.ViewPager headlines = UserRun.find(main.getWindow().getDecorView(), UninterceptableViewPager.class);
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), headlines);
		// The headlines load asynchronously, so the test waits until the adapter exists and holds
		// exactly three pages.
		assertTrue(UserRun.waitUntil(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() == 3));
		// swiped to the second
		headlines.setCurrentItem(1, false);
		assertNotNull(UserRun.waitForText(main, "便民服务点"));
		UserRun.shot(main, "sp-headline");
		// The pager places its pages side by side, each one pager-width wide, so the page on
		// screen is the child whose left edge equals width × current item; with a width of 720 and
		// item 1, that is the child at left 720.
		for (int i = 0; i < headlines.getChildCount(); i++)
			if (headlines.getChildAt(i).getLeft() == headlines.getWidth() * headlines.getCurrentItem())
				UserRun.click(headlines.getChildAt(i));
		Activity cats = UserRun.next(main);
		assertEquals("便民服务点", ((TextView) cats.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(cats.getWindow().getDecorView()), UserRun.waitForText(cats, "生活缴费"));
		assertNotNull(UserRun.waitForText(cats, "医疗卫生"));
		UserRun.shot(cats, "sp-cats");

		UserRun.click(UserRun.waitForText(cats, "水电缴费"));
		Activity items = UserRun.next(cats);
		assertNotNull(UserRun.texts(items.getWindow().getDecorView()), UserRun.waitForText(items, "城东供电营业厅"));
		assertNotNull(UserRun.waitForText(items, "自来水缴费点"));
		// A point from another category must not appear in this category's list.
		assertTrue(UserRun.shown(items.getWindow().getDecorView(), "仁心大药房") == null);
		UserRun.shot(items, "sp-items");

		UserRun.click(UserRun.waitForText(items, "城东供电营业厅"));
		Activity detail = UserRun.next(items);
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "0571-95598"));
		assertNotNull(UserRun.waitForText(detail, "城东路20号"));
		UserRun.shot(detail, "sp-detail");

		// collected, the point shows in the liked list (我收藏的) of the categories' header
		UserRun.click(UserRun.waitForText(detail, detail.getString(R.string.service_favor)));
		assertNotNull(UserRun.waitForText(detail, detail.getString(R.string.shop_favorited)));
		// The categories screen is still open beneath the detail, so its header button opens a new
		// liked list reflecting the collection just made.
		UserRun.click(cats.findViewById(R.id.btn_header_right_0));
		Activity liked = UserRun.next(cats);
		assertEquals(liked.getString(R.string.spcat_liked_title), ((TextView) liked.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(liked.getWindow().getDecorView()), UserRun.waitForText(liked, "城东供电营业厅"));
		assertTrue(UserRun.shown(liked.getWindow().getDecorView(), "自来水缴费点") == null);
		UserRun.shot(liked, "sp-liked");

		// uncollected, it leaves the liked list
		UserRun.click(UserRun.waitForText(detail, detail.getString(R.string.shop_favorited)));
		assertNotNull(UserRun.waitForText(detail, detail.getString(R.string.service_favor)));
		UserRun.click(cats.findViewById(R.id.btn_header_right_0));
		Activity unliked = UserRun.next(cats);
		// With nothing collected, the list shows its empty-list message instead of any point.
		assertNotNull(UserRun.texts(unliked.getWindow().getDecorView()), UserRun.waitForText(unliked, unliked.getString(R.string.no_article_message)));
		assertTrue(UserRun.shown(unliked.getWindow().getDecorView(), "城东供电营业厅") == null);
		UserRun.shot(unliked, "sp-unliked");

		// the call opens the dialer with the number and is reported (the backend keeps the click)
		UserRun.click(UserRun.waitForText(detail, detail.getString(R.string.service_user_call_owner)));
		// The call starts no real dialer; the shadow hands back the intent it would have launched.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-95598", dial.getDataString());
		// The backend's request log is reached by reflection; each entry begins with the request
		// path followed by a space.
		List<String> kept = ReflectionHelpers.getField(ReflectionHelpers.getField(BackendServer.start(), "handlers"), "log");
		// The report may arrive after the click returns, so the log is polled.
		assertTrue(UserRun.waitUntil(() -> {
			// The log is read under the list's own lock, so the stream does not run while entries
			// are being added.
			synchronized (kept) {
				return kept.stream().anyMatch(l -> l.startsWith("/api/user/click ") && l.contains("0571-95598"));
			}
		}));
	}
}

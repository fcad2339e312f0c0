package com.dormevio.zhiyue.android.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetActivity;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen that the splash opens shows the portal's articles; "load more" adds the next page under them;
 * the menu's columns show theirs (the header's 刷新 and each pull of the 图片 grid fetch a new post; the
 * grid, read to its end, says 没有更多了), and the header's search finds a column's articles (the second-hand
 * column's, its goods); the second-hand column's strip names each of its goods; a signed-in user who scrolls a
 * column past two screen heights is recommended an article.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFrameArticlesTest {

	@Test
	public void menuColumnsShowTheirArticlesAsListAndGrid() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		// Reset so the check at the end, that no toast showed, cannot fail on a toast left over
		// from before.
		ShadowToast.reset();
		Activity main = UserRun.launch();
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		openColumn(main, "生活");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "老街新开了一家手工面馆"));
		// a post made after the list was shown comes with the header's 刷新
		post("101", "菜场早市搬到新址");
		// Checked absent before 刷新, so finding it afterwards proves that the refresh fetched it.
		assertNull(UserRun.shown(main.getWindow().getDecorView(), "菜场早市搬到新址"));
		UserRun.click(main.findViewById(R.id.btn_header_refresh));
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "菜场早市搬到新址"));
		UserRun.shot(main, "main_column_list");
		openColumn(main, "图片");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "雨后的江边"));
		UserRun.idle();
		UserRun.shot(main, "main_column_grid");
		// each pull of the grid fetches what was posted before it; the second starts on the post the first brought
		MultiColumnPullToRefreshListView grid = UserRun.find(main.getWindow().getDecorView(), MultiColumnPullToRefreshListView.class);
		// Clip id 103 posts into the 图片 grid, as 101 did into 生活.
		post("103", "江边的晚霞");
		pull(grid);
		assertNotNull(UserRun.texts(grid), UserRun.waitForText(main, "江边的晚霞"));
		post("103", "桥头的老槐树");
		pull(grid);
		assertNotNull(UserRun.texts(grid), UserRun.waitForText(main, "桥头的老槐树"));
		UserRun.shot(main, "main_column_grid_pulled");
		// read on to the grid's end: its next page comes under the first, and past the last the grid says so
		for (int i = 1; i <= 8; i++)
			post("103", "江边随手拍" + i);
		pull(grid);
		assertNotNull(UserRun.texts(grid), UserRun.waitForText(main, "江边随手拍8"));
		// A one-slot array carries the found view out of the lambda, which may only capture
		// effectively final locals.
		TextView[] end = new TextView[1];
		// Each poll swipes once more and stops when 没有更多了 shows; the result is not asserted here,
		// and the assertNotNull after it reports a failure along with the grid's texts.
		UserRun.waitUntil(() -> {
			drag(grid, grid.getHeight() * 3 / 4, grid.getHeight() / 4);   // a swipe up by half the grid, to read on
			return (end[0] = UserRun.shown(grid, "没有更多了")) != null;
		});
		assertNotNull(UserRun.texts(grid), end[0]);
		// 雨后的江边 was shown before the eight posts, so it must still be in the grid once its end is
		// reached.
		assertTrue(UserRun.texts(grid), UserRun.texts(grid).contains("雨后的江边"));
		assertTrue(end[0].isShown() && end[0].getWidth() > 0 && end[0].getHeight() > 0);
		UserRun.shot(main, "main_column_grid_end");
		// Any toast since the reset, such as a load error at any step, fails the test here.
		assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast());
	}

	/** A post of the signed-in user in the column, sent to the backend as the post screen sends it. */
	static void post(String clipId, String title) throws Exception {
		// Expected code 0; a refused post fails here rather than at a later wait for its title.
		assertEquals(0, ZhiyueService.getInstance().postArticle("", "p1006@a", clipId, title, "", "", "", 0, "", "", "", "").getCode());
	}

	/** Pulls the list down from near its top right and lets go, as a user does. */
	static void pull(View list) throws Exception {
		// From y 100 down to y 700: a downward drag of 600 pixels.
		drag(list, 100, 700);
	}

	/** Drags a finger on the list, at three quarters of its width, from height from to height to in six steps, and lets go. */
	static void drag(View list, int from, int to) throws Exception {
		// Every event shares the down time t, and event times step by 100 ms, so the gesture
		// covers 700 ms without any real waiting.
		long t = SystemClock.uptimeMillis();
		// E.g. x = 810 on a list 1080 wide.
		int x = list.getWidth() * 3 / 4;
		// i = 0 is the down; i = 1 to 6 move in sixths, multiplying before dividing, e.g. from 300
		// to 100 the moves reach 267, 234, 200, 167, 134, 100.
		for (int i = 0; i <= 6; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 6, 0));
		// The up lands at to, 700 ms after the down, ending the gesture there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, to, 0));
		UserRun.idle();
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilNoMore() throws Exception {
		Activity main = UserRun.launch();
		TextView first = UserRun.waitForText(main, "城东新公园本周末开放");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), first);
		ListView list = listOf(first);
		int before = list.getAdapter().getCount();
		// Selecting the last row brings the 点击加载更多 footer into view.
		list.setSelection(before - 1);
		TextView more = UserRun.waitForText(main, "点击加载更多");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), more);
		// the page is fetched in the background; the list the adapter counts changes only when the result is delivered
		List<Runnable> background = new ArrayList<>();
		// Collecting the task instead of running it shows that the click started a background
		// fetch before any page arrives.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		((View) more.getParent()).performClick();
		// Cleared at once so later tasks run on the normal executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertFalse(background.isEmpty());
		for (Runnable r : background)
			r.run();   // its result waits in the paused main looper
		assertEquals(list.getCount(), list.getAdapter().getCount());
		assertTrue("rows: " + rows(list), UserRun.waitUntil(() -> rows(list).contains("河边步道夜间照明升级")));
		list.setSelection(list.getAdapter().getCount() - 1);
		UserRun.idle();
		UserRun.shot(main, "main_load_more");
		// the second page comes under the first, and the list ends there
		assertTrue(rows(list), rows(list).contains("城东新公园本周末开放"));
		assertTrue(list.getAdapter().getCount() > before);
		assertNull(UserRun.waitForText(main, "点击加载更多"));
		// indexOf equals lastIndexOf only if the first page's headline appears once, so the second
		// page must not repeat it.
		assertFalse(rows(list).indexOf("城东新公园本周末开放") != rows(list).lastIndexOf("城东新公园本周末开放"));
	}

	@Test
	public void aSignedInUserScrollingAColumnIsRecommendedAnArticle() throws Exception {
		UserRun.signIn("13800000004", "zhao1234");
		// These eight added to the column's own goods make the eleven swiped through below.
		for (int i = 1; i <= 8; i++)   // eight goods for sale, sent as the sell screen sends them
			assertEquals(0, ZhiyueService.getInstance().postSecondHand("闲置转让。", "", "0", "闲置物品" + i, "", "", "131", 0, "", "",
					"", "1", "0", "50", "100", "2").getCode());
		Activity main = UserRun.launch();
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		openColumn(main, "二手");
		assertTrue(UserRun.waitUntil(() -> main.findViewById(R.id.hsv_container) != null));   // the column's list has loaded
		ListView list = listOf(main.findViewById(R.id.hsv_container));
		// 赵六 swipes on through its eleven goods; past two screen heights the card comes
		for (int i = 0; i < 30 && main.findViewById(R.id.tv_lar_title) == null; i++)
			drag(list, list.getHeight() * 3 / 4, list.getHeight() / 2);   // a swipe up by a quarter of the list, to read on
		// it names the hottest article (1001, four comments) and opens it
		TextView title = (TextView) main.findViewById(R.id.tv_lar_title);
		// A null title means thirty quarter-list swipes never brought the card.
		assertNotNull(UserRun.texts(list), title);
		assertEquals("城东新公园本周末开放", title.getText().toString());
		assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
		UserRun.shot(main, "second-hand-recommend");
		UserRun.click(title);
		Activity article = UserRun.next(main);
		assertNotNull(UserRun.texts(article.getWindow().getDecorView()), UserRun.waitForText(article, "城东新公园本周末开放"));
		assertNotNull(UserRun.waitForText(article, "4条评论"));
	}

	@Test
	public void columnSearchFromTheHeaderFindsTheColumnsArticles() throws Exception {
		Activity main = UserRun.launch();
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		openColumn(main, "生活");
		assertNotNull(UserRun.waitForText(main, "老街新开了一家手工面馆"));
		View search = main.findViewById(R.id.btn_header_search);
		assertTrue(search.isShown() && search.getWidth() > 0);
		search.performClick();
		Activity found = UserRun.next(main);
		((EditText) found.findViewById(R.id.et_search)).setText("周末");
		found.findViewById(R.id.tv_search).performClick();
		// 生活's own article, not 头条's 城东新公园本周末开放
		assertNotNull(UserRun.texts(found.getWindow().getDecorView()), UserRun.waitForText(found, "周末亲子活动推荐"));
		// This headline also contains 周末, so its absence shows that the search keeps to 生活.
		assertNull(UserRun.shown(found.getWindow().getDecorView(), "城东新公园本周末开放"));
		// its only hit: no more to load
		assertNull(UserRun.shown(found.getWindow().getDecorView(), "加载更多"));
		UserRun.shot(found, "column-search");
		found.finish();
		// the coupon column's search finds none of the second-hand column's goods
		openColumn(main, "优惠券");
		UserRun.click(main.findViewById(R.id.btn_header_search));
		Activity coupons = UserRun.next(main);
		((EditText) coupons.findViewById(R.id.et_search)).setText("自行车");
		coupons.findViewById(R.id.tv_search).performClick();
		assertTrue(UserRun.waitUntil(() -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(UserRun.shown(coupons.getWindow().getDecorView(), "九成新自行车"));
		coupons.finish();
		// the second-hand column's search: a word and Enter list its goods of that word
		openColumn(main, "二手");
		UserRun.click(main.findViewById(R.id.btn_header_search));
		Activity second = UserRun.next(main);
		assertNotNull(UserRun.texts(second.getWindow().getDecorView()), UserRun.waitForText(second, "取消"));
		EditText word = (EditText) second.findViewById(R.id.et_search);
		word.setText("书架");
		// Only a key-down is sent; it alone starts the search.
		word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Activity goods = UserRun.next(second);
		assertNotNull(UserRun.texts(goods.getWindow().getDecorView()), UserRun.waitForText(goods, "实木书架转让"));
		assertNull(UserRun.shown(goods.getWindow().getDecorView(), "九成新自行车"));
		UserRun.shot(goods, "second-hand-search");
		UserRun.clickRow(UserRun.shown(goods.getWindow().getDecorView(), "实木书架转让"));
		Activity page = UserRun.next(goods);
		assertNotNull(UserRun.texts(page.getWindow().getDecorView()), UserRun.waitForText(page, "120元"));
	}

	@Test
	public void forumHeadlineOpensTheStreet() throws Exception {
		Activity main = UserRun.launch();
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		openColumn(main, "论坛");
		// its sort bar marks 最新: the column has posts newer than any the user has seen
		TextView newest = UserRun.waitForText(main, "最新");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), newest);
		View mark = ((View) newest.getParent()).findViewById(R.id.cue_number);
		assertTrue(UserRun.waitUntil(() -> mark.isShown() && mark.getWidth() > 0));
		UninterceptableViewPager headlines = UserRun.find(main.getWindow().getDecorView(), UninterceptableViewPager.class);
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), headlines);
		// Three headlines; the third, 商业街, is index 2.
		assertTrue(UserRun.waitUntil(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() == 3));
		// swiped to the third, the 商业街 headline (a clip link to the street column)
		headlines.setCurrentItem(2, false);
		UserRun.idle();
		View slider = (View) headlines.getParent();
		assertNotNull(UserRun.texts(slider), UserRun.shown(slider, "商业街"));
		UserRun.shot(main, "forum_street_headline");
		// Pages sit at multiples of the pager width; the child whose left equals width times
		// current item is the one shown, e.g. 2 × 1080 = 2160 for the third.
		for (int i = 0; i < headlines.getChildCount(); i++)
			if (headlines.getChildAt(i).getLeft() == headlines.getWidth() * headlines.getCurrentItem()) {
				// its picture fills the slide
				View picture = headlines.getChildAt(i).findViewById(R.id.img);
				// Compared as "WxH" strings so a failure prints both sizes.
				assertEquals(headlines.getWidth() + "x" + headlines.getHeight(), picture.getWidth() + "x" + picture.getHeight());
				UserRun.click(headlines.getChildAt(i));
			}
		Activity street = UserRun.next(main);
		assertTrue(String.valueOf(street), street instanceof StreetActivity);
		assertEquals("商业街", ((TextView) street.findViewById(R.id.header_title)).getText().toString());
		// the shops' products, each row as the 商品 column's: its name over its price
		TextView name = UserRun.waitForText(street, "牛肉面");
		assertNotNull(UserRun.texts(street.getWindow().getDecorView()), name);
		// The price view shares a parent with the name, so this is 牛肉面's own price.
		assertEquals("¥18.0", ((TextView) ((View) name.getParent()).findViewById(R.id.item_line)).getText().toString());
		assertNotNull(UserRun.waitForText(street, "拿铁"));
		UserRun.shot(street, "forum_street");
	}

	@Test
	public void secondHandStripShowsEachGoodsName() throws Exception {
		Activity main = UserRun.launch();
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		openColumn(main, "二手");
		// the column's strip: its goods with a picture, each name whole inside its own cell, apart from the next
		assertTrue(UserRun.waitUntil(() -> {
			ViewGroup shown = (ViewGroup) main.findViewById(R.id.hsv_container);   // there once the column's list has loaded
			return shown != null && shown.isShown() && shown.getChildCount() == 2;
		}));
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.hsv_container);
		for (int i = 0; i < strip.getChildCount(); i++) {
			View cell = strip.getChildAt(i);
			TextView name = (TextView) cell.findViewById(R.id.tv_name);
			// measureText gives the name's drawn width; left above 0 and left + width below the
			// cell width means it fits with room on both sides, e.g. left 12 and width 90 in a 120
			// cell ends at 102.
			float width = name.getPaint().measureText(name.getText().toString());
			assertTrue(name.getText() + " in " + cell.getWidth(), name.getLeft() > 0 && name.getLeft() + width < cell.getWidth());
			assertEquals(cell.getHeight() - cell.getPaddingBottom(), cell.findViewById(R.id.tv_price).getBottom());   // no empty band under the price
		}
		UserRun.shot(main, "second-hand-strip");
	}

	/** Opens the main screen's menu with its header button, as a user does. */
	public static void openMenu(Activity main) throws Exception {
		View button = main.findViewById(R.id.btn_open_menu);
		// Waits until the button is shown and laid out, so the click lands on it.
		assertTrue(UserRun.waitUntil(() -> button.isShown() && button.getWidth() > 0));
		UserRun.click(button);
	}

	/** Opens the menu and taps its column of that name. */
	public static void openColumn(Activity main, String name) throws Exception {
		openMenu(main);
		View menu = main.findViewById(R.id.menu_list);
		TextView[] column = new TextView[1];
		// The menu may still be opening; polled until the entry shows, and the array hands it out
		// of the lambda.
		assertTrue(UserRun.texts(menu), UserRun.waitUntil(() -> (column[0] = UserRun.shown(menu, name)) != null));
		UserRun.click(column[0]);
	}

	static ListView listOf(View v) {
		// The view must sit inside a ListView: above the window root the parent is not a View and
		// the cast throws.
		while (!(v instanceof ListView))
			v = (View) v.getParent();
		return (ListView) v;
	}

	/** the texts of every row the list's adapter holds */
	static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItemViewType(i) >= 0)
				b.append(UserRun.texts(a.getView(i, null, list)));
		return b.toString();
	}
}

/*
 * Robolectric UI test that goes from the main feed to the forum column, where a headline labelled
 * 一天热门 appears, and taps its picture to reach HotArticlesActivity, which must list a known article
 * and the hot_article_0 text.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The forum column's headline "一天热门" (a hot1day link) opens the hot articles of the day, which lists them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotArticlesTest {

	@Test
	public void headlineOpensHotArticles() throws Exception {
		Activity main = UserRun.launch();
		// Waiting for a known article title first makes sure the main feed has loaded before the
		// 论坛 tab is tapped.
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		UserRun.click(UserRun.waitForText(main, "论坛"));
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "一天热门"));
		UserRun.shot(main, "hot_headline");
		// a tap on the headline's picture
		UserRun.click(main.findViewById(R.id.img));
		// The tap above hits the first view with id img in the main window, which the test takes
		// to be the headline's picture.
		Activity hot = UserRun.next(main);
		assertTrue(String.valueOf(hot), hot instanceof HotArticlesActivity);
		assertNotNull(UserRun.texts(hot.getWindow().getDecorView()), UserRun.waitForText(hot, "城东新公园本周末开放"));
		// The string is read through the activity's resources, so the check follows whatever text
		// the resource holds.
		assertNotNull(UserRun.waitForText(hot, hot.getString(R.string.hot_article_0)));
		UserRun.shot(hot, "hot_articles");
	}
}

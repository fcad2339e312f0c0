package com.dormevio.zhiyue.android.view.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The main screen that the splash opens shows the portal's articles; "load more" adds the next page under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFrameArticlesTest {

	@Test
	public void mainScreenShowsThePortalArticles() throws Exception {
		Activity main = UserRun.launch();
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "城东新公园本周末开放"));
		assertNotNull(UserRun.waitForText(main, "地铁二号线延长段月底试运行"));
	}

	@Test
	public void menuColumnsShowTheirArticlesAsListAndGrid() throws Exception {
		Activity main = UserRun.launch();
		assertNotNull(UserRun.waitForText(main, "城东新公园本周末开放"));
		ArticleOpenTest.click(UserRun.waitForText(main, "生活"));
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "老街新开了一家手工面馆"));
		UserRun.shot(main, "main_column_list");
		ArticleOpenTest.click(UserRun.waitForText(main, "图片"));
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "雨后的江边"));
		UserRun.idle();
		UserRun.shot(main, "main_column_grid");
		assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilNoMore() throws Exception {
		Activity main = UserRun.launch();
		TextView first = UserRun.waitForText(main, "城东新公园本周末开放");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), first);
		ListView list = listOf(first);
		int before = list.getAdapter().getCount();
		list.setSelection(before - 1);
		TextView more = UserRun.waitForText(main, "点击加载更多");
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), more);
		((View) more.getParent()).performClick();
		assertTrue("rows: " + rows(list), UserRun.waitUntil(() -> rows(list).contains("河边步道夜间照明升级")));
		list.setSelection(list.getAdapter().getCount() - 1);
		UserRun.idle();
		UserRun.shot(main, "main_load_more");
		// the second page comes under the first, and the list ends there
		assertTrue(rows(list), rows(list).contains("城东新公园本周末开放"));
		assertTrue(list.getAdapter().getCount() > before);
		assertNull(UserRun.waitForText(main, "点击加载更多"));
		assertFalse(rows(list).indexOf("城东新公园本周末开放") != rows(list).lastIndexOf("城东新公园本周末开放"));
	}

	static ListView listOf(View v) {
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

package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Square search: the server's hot words are offered; a tapped one opens the result page for it and is kept in the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareSearchTest {

	@Test
	public void hotWordOpensItsResultPage() throws Exception {
		Activity main = UserRun.launch();
		// Opens the search screen with an empty word.
		SquareSearchActivity.start(main, "");
		Activity search = UserRun.next(main);
		TextView hot = UserRun.waitForText(search, "地铁");
		assertNotNull("search screen shows: " + UserRun.texts(search.getWindow().getDecorView()), hot);
		assertNotNull(UserRun.waitForText(search, "热门搜索"));
		UserRun.shot(search, "square-search");

		GridView grid = (GridView) search.findViewById(R.id.gv_hot);
		// Clicks the hot word's own view at its grid position, as a tap would.
		grid.performItemClick(hot, grid.getPositionForView(hot), 0);
		Activity result = UserRun.next(search);
		// Opening the result closes the search screen, so the history check below opens a new one.
		assertTrue(search.isFinishing());
		assertEquals("地铁", ((EditText) result.findViewById(R.id.et_search)).getText().toString());
		// the result page the app opens: its search address for the word (the web view shows once the page loads)
		String url = shadowOf((android.webkit.WebView) result.findViewById(R.id.wv)).getLastLoadedUrl();
		// The address begins with the fixed partner id and ends with the word, URI-encoded.
		assertTrue(url, url.startsWith("https://www.app-platform.example/plugins/search/searchIndex?partnerId=1492381"));
		assertTrue(url, url.endsWith("&keyword=" + android.net.Uri.encode("地铁")));
		UserRun.shot(result, "square-search-result");

		// back on the search screen, the word is in the history
		SquareSearchActivity.start(main, "");
		Activity again = UserRun.next(main);
		assertNotNull(UserRun.waitForText(again, "清空记录"));
		assertTrue(((android.widget.ListView) again.findViewById(R.id.lv_history)).getAdapter().getCount() > 0);
	}
}

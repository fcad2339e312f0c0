package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comment typed into the comment screen's input bar and posted appears in the article's comment list. */
@RunWith(RobolectricTestRunner.class)
public class CommentPostTest {

	@Test
	public void postedCommentAppearsUnderTheArticle() throws Exception {
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(splash).getNextStartedActivity() == null && System.currentTimeMillis() < end)
			idle();

		CommentActivityFactory.start(splash, new ArrayList<ArticleComment>(), new UserStat(), "1001", "1001",
				new ArticleStat(), false);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertNotNull(intent);
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		assertTrue(waitFor(screen, "终于开了，周末带孩子去！"));

		((EditText) screen.findViewById(R.id.text)).setText("公园停车方便吗？");
		screen.findViewById(R.id.post_comment).performClick();
		boolean shown = waitFor(screen, "公园停车方便吗？");
		assertTrue("list shows: " + texts(root) + " toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), shown);
	}

	/** waits until a row of the comment list (built by the list's own adapter) shows the text */
	static boolean waitFor(CommentActivity screen, String text) throws InterruptedException {
		ListView list = ((LoadMoreListView) screen.findViewById(R.id.comment_list)).getRefreshableView();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			ListAdapter rows = list.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++)
				if (inList(rows.getView(i, null, list), text))
					return true;
		}
		return false;
	}

	/** the text shown anywhere but the input box */
	static boolean inList(View v, String text) {
		if (v instanceof EditText)
			return false;
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().contains(text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (inList(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}

/*
 * Robolectric UI tests that open the topic post screen directly through SubjectPostActivity.start
 * after signing in, then reach topic search through the subject_post_more entry. The first picks a
 * topic from the full list and checks that the post text then starts with that topic. The second
 * searches by keyword with the enter key: a matching keyword filters the list, and an unmatched
 * one brings a toast, hides the result list and shows the search history.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Posting to a topic page without a title: 更多话题 opens topic search, and a topic chosen there is taken into the post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicSearchTest {

	@Test
	public void searchATopicFromThePostScreen() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		// as TopicListActivity.doPostSubject opens the post screen when its topic has no title
		SubjectPostActivity.start(main, null, "", "120", true, 101, false);
		Activity post = UserRun.next(main);
		// The post screen opens holding the topic #随手拍#, shown before any search.
		assertNotNull("post shows: " + UserRun.texts(post.getWindow().getDecorView()), UserRun.waitForText(post, "#随手拍#"));
		UserRun.waitForText(post, post.getString(R.string.subject_post_more)).performClick();
		Activity search = UserRun.next(post);
		// Waits for a known topic in subject_list so the screenshot and the lookups below see a
		// filled list.
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(search.findViewById(R.id.subject_list), "#随手拍#") != null));
		UserRun.shot(search, "topic-search");

		View topics = search.findViewById(R.id.subject_list);
		TextView found = UserRun.shown(topics, "#周末去哪儿#");
		assertNotNull("search shows: " + UserRun.texts(search.getWindow().getDecorView()), found);
		assertNotNull(UserRun.shown(topics, "#随手拍#"));

		UserRun.click(found);
		assertTrue(UserRun.waitUntil(search::isFinishing));
		// receiveResult hands the search screen's result code and intent to the post screen, as
		// the platform does when search closes, so the chosen topic can reach the post text.
		Shadows.shadowOf(post).receiveResult(search.getIntent(), Shadows.shadowOf(search).getResultCode(),
				Shadows.shadowOf(search).getResultIntent());
		EditText content = (EditText) post.findViewById(R.id.post_content);
		// The chosen topic must lead the post text, taking the place of the one it opened with.
		assertTrue("post shows: " + content.getText(), content.getText().toString().startsWith("#周末去哪儿#"));
		UserRun.shot(post, "topic-search-chosen");
	}

	@Test
	public void keywordShowsTheMatchingTopics() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		SubjectPostActivity.start(main, null, "", "120", true, 101, false);
		Activity post = UserRun.next(main);
		UserRun.waitForText(post, post.getString(R.string.subject_post_more)).performClick();
		Activity search = UserRun.next(post);
		EditText keyword = (EditText) search.findViewById(R.id.et_subject_search);
		keyword.requestFocus();
		keyword.setText("周末");
		// The search runs on an enter key-down sent to the focused keyword field, not on typing
		// alone.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		View found = search.findViewById(R.id.subject_search_list);
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(found, "#周末去哪儿#") != null));
		// #随手拍# lacks the keyword 周末, so it must be absent from the results.
		assertNull(UserRun.shown(found, "#随手拍#"));
		UserRun.shot(search, "topic-search-keyword");

		// a keyword no topic holds: the app's own notice, and the search history in place of the list
		keyword.setText("火星");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(UserRun.waitUntil(() -> "未搜索到相关话题".equals(ShadowToast.getTextOfLatestToast())));
		// The result list is hidden (GONE) rather than emptied, and the history's btn_clear text
		// shows in its place.
		assertTrue(UserRun.waitUntil(() -> found.getVisibility() == View.GONE));
		assertNotNull(UserRun.waitForText(search, search.getString(R.string.btn_clear)));
		UserRun.shot(search, "topic-search-none");
	}
}

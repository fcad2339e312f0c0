/*
 * Robolectric UI tests of the topic column, each starting from a fresh launch and opening the 话题
 * column through MainFrameArticlesTest.openColumn. The first test follows a topic, posts to it
 * with a photo, and reopens the topic from the list row it kept to find the post; the second
 * replaces the whole post text and checks it still lands on the topic. The first two sign in
 * before opening the column, while the ranking test runs without signing in. Each new screen is
 * picked up with UserRun.next from the activity that started it.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoPostTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The topic column lists its topics; a topic opened from there is followed, and a post to it shows on its page;
 * the column opens the hot ranking and the recommended topics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicFollowTest {

	@Test
	public void followATopicFromTheTopicColumn() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		MainFrameArticlesTest.openColumn(main, "话题");
		Activity topics = UserRun.next(main);
		// The row is kept and tapped again after posting to reopen the same topic as a fresh
		// activity.
		TextView row = UserRun.waitForText(topics, "#周末去哪儿#");
		assertNotNull("topics show: " + UserRun.texts(topics.getWindow().getDecorView()), row);
		UserRun.shot(topics, "topic-main");

		UserRun.click(row);
		Activity topic = UserRun.next(topics);
		TextView follow = UserRun.waitForText(topic, "关注");
		assertNotNull("topic shows: " + UserRun.texts(topic.getWindow().getDecorView()), follow);
		// 关注 shows its own picture, not the 赞 one
		assertFalse(((BitmapDrawable) follow.getCompoundDrawables()[0]).getBitmap().sameAs(
				BitmapFactory.decodeResource(topic.getResources(), R.drawable.icon_zan_unpressed)));
		UserRun.shot(topic, "topic-follow");
		follow.performClick();
		// After the click the same view's label is expected to turn into 已关注.
		assertNotNull("topic shows: " + UserRun.texts(topic.getWindow().getDecorView()), UserRun.waitForText(topic, "已关注"));
		// its posts show their author and date: 李四 wrote 周末亲子活动推荐 on 2025-12-08
		assertNotNull("topic shows: " + UserRun.texts(topic.getWindow().getDecorView()), UserRun.waitForText(topic, "李四"));
		assertNotNull("topic shows: " + UserRun.texts(topic.getWindow().getDecorView()), UserRun.waitForText(topic, "2025-12-08"));
		// tv_lilff_function_1 is the first function button found on the page, checked as the 赞
		// button of a post row.
		TextView agree = (TextView) topic.findViewById(R.id.tv_lilff_function_1);
		assertTrue(agree.isShown() && agree.getCompoundDrawables()[0] instanceof BitmapDrawable);   // its 赞 picture, not a bare square
		UserRun.shot(topic, "topic-followed");

		// a post to the topic shows on the topic's page
		UserRun.waitForText(topic, "参与话题").performClick();
		Activity post = UserRun.next(topic);
		((EditText) post.findViewById(R.id.post_content)).append("江边骑车很舒服");
		// with a photo from the album
		TougaoPostTest.attachPhoto(post, (GridView) post.findViewById(R.id.grid_post_img), 0xff4682b4);
		UserRun.shot(post, "topic-post");
		// btn_header_right_0 sends the post; the post screen must then finish and the latest toast
		// must read 发布成功.
		post.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(UserRun.waitUntil(post::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		UserRun.click(row);
		// The new topic screen is the next one started from the topic list, so its posts load
		// afresh and include the one just sent.
		Activity again = UserRun.next(topics);
		TextView text = UserRun.waitForText(again, "江边骑车很舒服");
		assertNotNull("topic shows: " + UserRun.texts(again.getWindow().getDecorView()), text);
		// titled and summed up with its own text, not the photo's [image=ID] line nor its mark
		View postRow = ArticleOpenTest.rowOf(text);
		// The title joins the topic name, with a space inside each hash mark, and the typed text,
		// while the content field holds the typed text alone.
		assertEquals("# 周末去哪儿 # 江边骑车很舒服", ((TextView) postRow.findViewById(R.id.tv_lilt_topic_title)).getText().toString());
		assertEquals("江边骑车很舒服", ((TextView) postRow.findViewById(R.id.tv_lilt_topic_content)).getText().toString());
		UserRun.shot(again, "topic-with-post");
		// its header's 返回 closes it
		View back = again.findViewById(R.id.btn_header_left);
		// Requires the button to exist, be visible, have been laid out to a non-zero width and
		// carry 返回 as its content description, so the click below reaches a real button.
		assertTrue(back != null && back.isShown() && back.getWidth() > 0 && "返回".equals(back.getContentDescription()));
		UserRun.click(back);
		// Checked right after the click, with no wait, so closing has to happen inside the click
		// itself.
		assertTrue(again.isFinishing());
	}

	@Test
	public void aPostWrittenOverTheTopicWordsSendsItsText() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		MainFrameArticlesTest.openColumn(main, "话题");
		Activity topics = UserRun.next(main);
		TextView row = UserRun.waitForText(topics, "#随手拍#");
		UserRun.click(row);
		Activity topic = UserRun.next(topics);
		UserRun.waitForText(topic, "参与话题").performClick();
		Activity post = UserRun.next(topic);
		// the user writes over the whole text, the topic's words with it; the post still goes to the topic
		((EditText) post.findViewById(R.id.post_content)).setText("桥头的樱花开了");
		// The text sent no longer holds the topic's words at all.
		post.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(UserRun.waitUntil(post::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		UserRun.click(row);
		Activity again = UserRun.next(topics);
		TextView text = UserRun.waitForText(again, "桥头的樱花开了");
		assertNotNull("topic shows: " + UserRun.texts(again.getWindow().getDecorView()), text);
		// The row's content shows the typed text with no topic prefix.
		assertEquals("桥头的樱花开了", ((TextView) ArticleOpenTest.rowOf(text).findViewById(R.id.tv_lilt_topic_content)).getText().toString());
	}

	/**
	 * Topic names are checked on both screens to show that the two lists hold the same known
	 * topics.
	 */
	@Test
	public void rankingAndRecommendedTopicsFromTheTopicColumn() throws Exception {
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "话题");
		Activity topics = UserRun.next(main);
		UserRun.waitForText(topics, topics.getString(R.string.topic_ranking)).performClick();
		Activity ranking = UserRun.next(topics);
		assertNotNull("ranking shows: " + UserRun.texts(ranking.getWindow().getDecorView()), UserRun.waitForText(ranking, "#周末去哪儿#"));
		assertNotNull(UserRun.waitForText(ranking, "#随手拍#"));
		assertNotNull(UserRun.waitForText(ranking, ranking.getString(R.string.topic_attention)));
		UserRun.shot(ranking, "topic-ranking");

		// The recommend entry is found on the topic list activity again, and the next activity
		// started from it is the recommendation list.
		UserRun.waitForText(topics, topics.getString(R.string.topic_recommend)).performClick();
		Activity recommend = UserRun.next(topics);
		assertNotNull("recommend shows: " + UserRun.texts(recommend.getWindow().getDecorView()), UserRun.waitForText(recommend, "#随手拍#"));
		assertNotNull(UserRun.waitForText(recommend, "#周末去哪儿#"));
		UserRun.shot(recommend, "topic-recommend");
	}
}

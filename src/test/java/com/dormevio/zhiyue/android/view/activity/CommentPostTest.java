/*
 * Walks a signed-in user with UserRun from the main screen into the 爆料 column and opens a named
 * post's comment screen through its "评论 0" control. It checks that the emoji icon is already
 * drawn, posts a comment, and waits until the comment's text appears on that screen. Each
 * UserRun.next is expected to yield the activity started from the one passed in.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A signed-in reader taps 评论 on a post of the 爆料 column, types a comment and posts it; the comment list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentPostTest {

	@Test
	public void postedCommentAppearsUnderThePost() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		UserRun.click(UserRun.waitForText(main, "爆料"));
		Activity community = UserRun.next(main);
		View row = UserRun.waitForText(community, "解放路中段有三盏路灯不亮");
		// The failure message lists every text on the community screen, so a missing post shows
		// what was there instead.
		assertNotNull(UserRun.texts(community.getWindow().getDecorView()), row);
		// rowOf narrows the search to this post's row, so the "评论 0" that gets clicked belongs to
		// this post and not to another one.
		UserRun.click(UserRun.shown(ArticleOpenTest.rowOf(row), "评论 0"));
		Activity comments = UserRun.next(community);
		assertTrue(String.valueOf(comments), comments instanceof CommentActivity);
		assertNotNull("表情 from the start", ((ImageView) comments.findViewById(R.id.ico_comment_emoji)).getDrawable());

		((EditText) comments.findViewById(R.id.text)).setText("哪一段？我晚上路过看看。");
		UserRun.click(comments.findViewById(R.id.post_comment));
		// On failure the message carries the latest toast together with the screen's texts, so a
		// refusal from the app shows up next to what was displayed.
		assertNotNull(ShadowToast.getTextOfLatestToast() + " " + UserRun.texts(comments.getWindow().getDecorView()),
				UserRun.waitForText(comments, "哪一段？我晚上路过看看。"));
		UserRun.shot(comments, "comment-posted");
	}
}

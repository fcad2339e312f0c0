package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A signed-in reader taps the article's 评论 button, types a comment and posts it; the comment list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentPostTest {

	@Test
	public void postedCommentAppearsUnderTheArticle() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity article = ArticleOpenTest.open(UserRun.launch(), "城东新公园本周末开放");
		UserRun.click(article.findViewById(R.id.footer_comment));
		Activity comments = UserRun.next(article);
		assertTrue(String.valueOf(comments), comments instanceof CommentActivity);
		assertNotNull(UserRun.texts(comments.getWindow().getDecorView()), UserRun.waitForText(comments, "终于开了，周末带孩子去！"));

		((EditText) comments.findViewById(R.id.text)).setText("公园停车方便吗？");
		UserRun.click(comments.findViewById(R.id.post_comment));
		assertNotNull(ShadowToast.getTextOfLatestToast() + " " + UserRun.texts(comments.getWindow().getDecorView()),
				UserRun.waitForText(comments, "公园停车方便吗？"));
		assertNotNull(UserRun.waitForText(comments, "张三"));
		UserRun.shot(comments, "comment-posted");
	}
}

/*
 * Robolectric UI test that launches the app, opens an article from the main screen through
 * ArticleOpenTest.open, and checks that tapping the creator name in the article's user-info header
 * starts an OtherUserInfoActivity showing that same name, then saves a screenshot.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** On the article screen, the author's name under the title opens the author's profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleAuthorTest {

	/** a tap on the author's name under the title opens the author's profile */
	@Test
	public void authorNameOpensProfile() throws Exception {
		Activity main = UserRun.launch();
		Activity article = ArticleOpenTest.open(main, "城东新公园本周末开放");
		View header = article.findViewById(R.id.lay_user_info);
		TextView name = (TextView) header.findViewById(R.id.creatorName);
		// Polls rather than checking once, so a name filled in after the screen appears still
		// passes; on timeout the header's texts become the failure message.
		assertTrue(UserRun.texts(header), UserRun.waitUntil(() -> name.isShown() && name.getText().toString().equals("小编")));
		UserRun.click(name);
		Activity profile = UserRun.next(article);
		// String.valueOf keeps the message readable when UserRun.next returns null instead of an
		// activity.
		assertTrue(String.valueOf(profile), profile instanceof OtherUserInfoActivity);
		assertNotNull(UserRun.texts(profile.getWindow().getDecorView()), UserRun.waitForText(profile, "小编"));
		UserRun.shot(profile, "article_author_profile");
	}
}

package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting an article from its 更多 -> 举报: the server's reasons are offered, the chosen one is sent, "其它" needs a typed
 * reason; a community post is reported from its 更多, one of its comments from the options a tap on it offers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformTest {

	@Test
	public void reportAnArticleWithAReason() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		// the article's 更多 -> 举报
		Activity main = UserRun.launch();
		// The title must be tapped after the main screen has loaded it; waitForText provides the
		// wait.
		UserRun.click(UserRun.waitForText(main, "城东新公园本周末开放"));
		Activity article = UserRun.next(main);
		assertNotNull(UserRun.waitForText(article, "城东新公园本周末开放"));
		UserRun.click(article.findViewById(R.id.header_more));
		// The 更多 menu opens as a dialog, so the latest dialog is the one just opened.
		UserRun.click(UserRun.entry(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
		Activity inform = UserRun.next(article);
		// The reason's text view is kept so the same text offered on screen is the one sent at the
		// end.
		TextView reason = UserRun.waitForText(inform, "谣言或虚假信息");
		assertNotNull("reasons: " + UserRun.texts(inform.getWindow().getDecorView()), reason);
		assertNotNull(UserRun.waitForText(inform, "关闭"));
		UserRun.shot(inform, "inform");

		// "其它" without a typed reason is refused on the screen
		((RadioButton) UserRun.waitForText(inform, "其它")).setChecked(true);
		UserRun.waitForText(inform, "提交").performClick();
		// The hint's text comes back as a toast and nothing is sent. The report screen stays open,
		// so it is reused below.
		assertEquals(inform.getString(R.string.inform_et_hint), ShadowToast.getTextOfLatestToast());

		send(inform, reason.getText().toString());
	}

	@Test
	public void reportACommunityPostAndOneOfItsComments() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		UserRun.click(UserRun.waitForText(main, "爆料"));
		Activity community = UserRun.next(main);
		UserRun.click(UserRun.waitForText(community, "东门早市的摊位摆到了马路上"));
		Activity post = UserRun.next(community);
		// the post's 更多 -> 举报
		UserRun.click(UserRun.waitForText(post, "更多"));
		UserRun.click(UserRun.entry(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
		// The report screen opened from the post's 更多 is the activity started after the post.
		send(UserRun.next(post), "人身攻击");
		// a tap on a comment offers 回复, 点赞 and 举报
		UserRun.click(UserRun.waitForText(post, "早上七点最堵，建议绕行。"));
		// A tap on a comment opens its options as a dialog, which is the latest dialog.
		View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(UserRun.texts(options), UserRun.entry(options, "回复"));
		UserRun.shot(options, "inform-comment-options");
		UserRun.click(UserRun.entry(options, "举报"));
		send(UserRun.next(post), "广告或垃圾信息");
	}

	/** picks the reason on the report screen and sends it */
	static void send(Activity inform, String reason) throws Exception {
		((RadioButton) UserRun.waitForText(inform, reason)).setChecked(true);
		inform.findViewById(R.id.btn_submit).performClick();
		// Waits for the report screen to close before the toast is read, so the toast is the one
		// that follows submission.
		assertTrue(UserRun.waitUntil(inform::isFinishing));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}
}

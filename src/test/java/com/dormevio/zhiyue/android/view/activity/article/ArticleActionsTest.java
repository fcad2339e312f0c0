/*
 * Robolectric tests act on article screens opened through `ArticleOpenTest.open` from the main
 * screen after `UserRun.launch`, signed in as 13800000002 except in the sharing test. Each test
 * taps views found by id or by shown text, then polls with `UserRun.waitUntil`, since results show
 * only some time after the tap. The results are checked in shown texts, toasts, dialogs, text
 * colours or the next started activity. Menu entries are read from the latest dialog in
 * `ShadowDialog`, so each `header_more` tap is followed by reading that dialog before any other
 * opens. `UserRun.shot` records the states reached.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a signed-in reader does on the article screen: agree and star it, share it, reply to a comment and delete it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleActionsTest {

	@Test
	public void agreeShowsTheReaderAmongTheAgreedUsersAndStarIsKept() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		Activity article = ArticleOpenTest.open(main, "地铁二号线延长段月底试运行");
		assertNotNull(UserRun.waitForText(article, "地铁二号线延长段月底试运行"));
		article.findViewById(R.id.lay_like_view).performClick();
		TextView agrees = UserRun.waitForText(article, "赞:1");
		// The message carries the latest toast and every shown text, so a failed agree reports
		// what the screen said instead.
		assertNotNull(ShadowToast.getTextOfLatestToast() + " " + UserRun.texts(article.getWindow().getDecorView()), agrees);
		UserRun.shot(article, "article_agreed");
		// the agree area opens the list of users who agreed
		UserRun.click(agrees);
		Activity users = UserRun.next(article);
		assertNotNull(UserRun.texts(users.getWindow().getDecorView()), UserRun.waitForText(users, "张三"));
		UserRun.shot(users, "article_agreed_users");

		UserRun.click(article.findViewById(R.id.header_more));
		Dialog more = ShadowDialog.getLatestDialog();
		TextView star = UserRun.entry(more.getWindow().getDecorView(), "收藏");
		assertNotNull(star);
		star.performClick();
		assertTrue(UserRun.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// The menu is opened anew and idled so that the latest dialog holds the entries for the
		// starred state.
		article.findViewById(R.id.header_more).performClick();
		UserRun.idle();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.entry(again.getWindow().getDecorView(), "取消收藏"));
		assertNull(UserRun.entry(again.getWindow().getDecorView(), "收藏"));
		// the menu's stars column lists it, and only it
		UserRun.click(UserRun.waitForText(main, "我的收藏"));
		assertTrue(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitUntil(() ->
				UserRun.shown(main.getWindow().getDecorView(), "城东新公园本周末开放") == null
						&& UserRun.shown(main.getWindow().getDecorView(), "地铁二号线延长段月底试运行") != null));
		UserRun.shot(main, "main_stars");
	}

	@Test
	public void sharingToWechatShowsTheAppsOwnAnswer() throws Exception {
		// Runs without signing in.
		Activity article = ArticleOpenTest.open(UserRun.launch(), "地铁二号线延长段月底试运行");
		assertNotNull(UserRun.waitForText(article, "地铁二号线延长段月底试运行"));
		// The result is not asserted: this only gives the page time to show its 2025-12- date
		// before sharing, and the test goes on if it times out.
		UserRun.waitUntil(() -> UserRun.shown(article.getWindow().getDecorView(), "2025-12-") != null);
		article.findViewById(R.id.lay_share_view).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(share);
		UserRun.idle();
		TextView wx = UserRun.shown(share.getWindow().getDecorView(), "微信");
		assertNotNull(UserRun.texts(share.getWindow().getDecorView()), wx);
		UserRun.click(wx);
		// A "正在准备" note may come first; the wait skips it so the final toast is the one read.
		assertTrue(UserRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& !ShadowToast.getTextOfLatestToast().startsWith("正在准备")));
		// the WeChat stand-in answers that WeChat is not there
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyToACommentThenDeleteIt() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity article = ArticleOpenTest.open(UserRun.launch(), "城东新公园本周末开放");
		ArticleOpenTest.scrollDown(article);
		TextView comment = UserRun.waitForText(article, "环湖步道适合拍照。");
		assertNotNull(UserRun.texts(article.getWindow().getDecorView()), comment);
		View row = ArticleOpenTest.rowOf(comment);
		// The row's reply control sets up the answer to this comment, so the text typed into
		// `R.id.text` goes out as its reply.
		row.findViewById(R.id.tv_fp_reply).performClick();
		((EditText) article.findViewById(R.id.text)).setText("早上人少，光线也好。");
		article.findViewById(R.id.post_comment).performClick();
		// Scrolled again because the new reply can sit below the part of the list shown.
		ArticleOpenTest.scrollDown(article);
		TextView reply = UserRun.waitForText(article, "早上人少，光线也好。");
		assertNotNull(ShadowToast.getTextOfLatestToast() + " " + UserRun.texts(article.getWindow().getDecorView()), reply);
		UserRun.shot(article, "article_replied");
		// the reply quotes the comment it answers: its writer and its text
		assertNotNull(UserRun.shown(ArticleOpenTest.rowOf(reply), "李四"));
		TextView quote = UserRun.shown(ArticleOpenTest.rowOf(reply), "环湖步道适合拍照。");
		assertNotNull(UserRun.texts(ArticleOpenTest.rowOf(reply)), quote);
		// Checking the id ties the match to the quote view and not to another view in the row with
		// the same text.
		assertEquals(R.id.text_quote_message, quote.getId());
		assertEquals("环湖步道适合拍照。", quote.getText().toString());

		// The long press opens the reply's action dialog; idling lets it show before
		// `getLatestDialog` reads it.
		ArticleOpenTest.rowOf(reply).performLongClick();
		UserRun.idle();
		Dialog actions = ShadowDialog.getLatestDialog();
		TextView delete = UserRun.entry(actions.getWindow().getDecorView(), "删除");
		assertNotNull(UserRun.texts(actions.getWindow().getDecorView()), delete);
		UserRun.click(delete);
		assertTrue(UserRun.waitUntil(() -> UserRun.shown(article.getWindow().getDecorView(), "早上人少，光线也好。") == null));
		assertNull(UserRun.shown(article.getWindow().getDecorView(), "早上人少，光线也好。"));
		UserRun.shot(article, "article_reply_deleted");
	}

	@Test
	public void commentsTurnNewestFirstAndACommentIsAgreed() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity article = ArticleOpenTest.open(UserRun.launch(), "城东新公园本周末开放");
		// the order button: the newest comment comes first
		TextView order = UserRun.waitForText(article, "较早的评论");
		assertNotNull(UserRun.texts(article.getWindow().getDecorView()), order);
		// Only a change of label is checked, not its new wording.
		String before = order.getText().toString();
		order.performClick();
		assertTrue(UserRun.waitUntil(() -> !order.getText().toString().equals(before)));
		// Scrolls on each poll, then compares positions in one joined string of shown texts; with
		// "…环湖步道适合拍照。…终于开了…" the first index is lower, so the newer comment is above.
		assertTrue(UserRun.waitUntil(() -> {
			ArticleOpenTest.scrollDown(article);   // the reloaded list starts at its top again
			String shown = UserRun.texts(article.getWindow().getDecorView());
			return shown.contains("环湖步道适合拍照。") && shown.indexOf("环湖步道适合拍照。") < shown.indexOf("终于开了");
		}));
		// agreeing a comment counts the reader in
		View row = ArticleOpenTest.rowOf(UserRun.waitForText(article, "环湖步道适合拍照。"));
		TextView like = (TextView) row.findViewById(R.id.tv_fp_like);
		// Read before the tap, so the later check proves the colour changed.
		assertEquals(0xFF888888, like.getCurrentTextColor());   // grey until liked, red once liked
		like.performClick();
		// The row is found again on each poll rather than reusing `row`, so the check reads the
		// view the list shows now.
		assertTrue(UserRun.texts(row), UserRun.waitUntil(() -> UserRun.shown(ArticleOpenTest.rowOf(
				UserRun.waitForText(article, "环湖步道适合拍照。")), "1人") != null));
		TextView liked = (TextView) ArticleOpenTest.rowOf(UserRun.waitForText(article, "环湖步道适合拍照。")).findViewById(R.id.tv_fp_like);
		assertEquals(0xFFE05050, liked.getCurrentTextColor());
		// its count sits beside the red 赞 picture
		assertEquals("1", liked.getText().toString());
		// `getCurrent` resolves the drawable to the one drawn, whose bitmap must match `icon_zan`
		// decoded from resources pixel for pixel.
		assertTrue(liked.getCompoundDrawables()[0] != null && ((BitmapDrawable) liked.getCompoundDrawables()[0].getCurrent()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(article.getResources(), R.drawable.icon_zan)));
		UserRun.shot(article, "article_comment_agreed");
		// reloaded (the oldest first again), the comment shows its liker's avatar, which opens 赞过的人 listing 张三
		UserRun.click(order);
		assertTrue(UserRun.waitUntil(() -> {
			ViewGroup avatars = (ViewGroup) ArticleOpenTest.rowOf(UserRun.waitForText(article, "环湖步道适合拍照。")).findViewById(R.id.agree_images_layout);
			// More than one child and a click listener mean the avatar strip is filled and can be
			// tapped.
			return avatars.isShown() && avatars.getWidth() > 0 && avatars.getChildCount() > 1 && avatars.hasOnClickListeners();
		}));
		UserRun.shot(ArticleOpenTest.rowOf(UserRun.waitForText(article, "环湖步道适合拍照。")), "article_comment_likers");
		UserRun.click(ArticleOpenTest.rowOf(UserRun.waitForText(article, "环湖步道适合拍照。")).findViewById(R.id.agree_images_layout));
		Activity likers = UserRun.next(article);
		assertNotNull(UserRun.waitForText(likers, "赞过的人"));
		assertNotNull(ShadowToast.getTextOfLatestToast() + " " + UserRun.texts(likers.getWindow().getDecorView()), UserRun.waitForText(likers, "张三"));
		UserRun.shot(likers, "article_comment_likers_list");
		// Closed so that the menu tapped next belongs to the article screen.
		likers.finish();
		// only the author's comments: 小编's own, the readers' gone
		UserRun.click(article.findViewById(R.id.header_more));
		UserRun.entry(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "只看楼主").performClick();
		assertTrue(UserRun.texts(article.getWindow().getDecorView()), UserRun.waitUntil(() ->
				UserRun.shown(article.getWindow().getDecorView(), "开放时间是早九点到晚六点。") != null
						&& UserRun.shown(article.getWindow().getDecorView(), "环湖步道适合拍照。") == null
						&& UserRun.shown(article.getWindow().getDecorView(), "终于开了") == null));
		UserRun.shot(article, "article_author_comments");
	}

	@Test
	public void theAuthorDeletesTheArticle() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		Activity article = ArticleOpenTest.open(main, "菜市场周日起调整营业时间");
		assertNotNull(UserRun.waitForText(article, "菜市场周日起调整营业时间"));
		UserRun.waitUntil(() -> UserRun.shown(article.getWindow().getDecorView(), "2025-12-") != null);
		UserRun.click(article.findViewById(R.id.header_more));
		TextView delete = UserRun.entry(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertNotNull(delete);
		delete.performClick();
		// Deleting asks to confirm; the positive button of the latest alert dialog confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(UserRun.waitUntil(article::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// back in 头条, its 刷新 lists the column without it
		UserRun.click(main.findViewById(R.id.btn_header_refresh));
		assertTrue(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitUntil(() ->
				UserRun.shown(main.getWindow().getDecorView(), "菜市场周日起调整营业时间") == null
						&& UserRun.shown(main.getWindow().getDecorView(), "城东新公园本周末开放") != null));
		UserRun.shot(main, "article_deleted_column");
	}
}

package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.service.MessageBroadcastReceiver;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;
import com.dormevio.zhiyue.android.view.activity.chatting.ChatFromProfileTest;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedDetailActivity;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre, opened from the 聊天 column's 消息 (whose badge counts the new comments), lists the
 * comments others wrote on the user's articles, who followed the user (dated when), the notices sent to the
 * user and the orders placed at the user's shop (a row opens the order); reading clears the badge, its tabs filter them, and a comment
 * message is replied to (the reply then shows under the article). A system message pushed to the app shows as a notification that opens the message centre;
 * a reply pushed while the app is open shows as a banner that opens the article of the reply it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipMessageCenterTest {

	@Test
	public void messagesFromTheChatColumn() throws Exception {
		// 李四 comments twice on 张三's article
		UserRun.signIn("13800000003", "li123456");
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "生活");
		UserRun.click(UserRun.waitForText(main, "老街新开了一家手工面馆"));
		Activity article = UserRun.next(main);
		for (String text : new String[] {"面条很筋道", "牛肉给得也多"}) {
			((EditText) article.findViewById(R.id.text)).setText(text);
			UserRun.click(article.findViewById(R.id.post_comment));
			assertNotNull(UserRun.waitForText(article, text));
		}
		// and follows 张三
		UserInfoActivityFactory.start(article, "u2", false);
		Activity zhang = UserRun.next(article);
		assertNotNull(UserRun.waitForText(zhang, "粉丝 0"));
		TextView follow = (TextView) zhang.findViewById(R.id.tv_ou_follow);
		UserRun.click(zhang.findViewById(R.id.fl_ou_follow));
		assertTrue(UserRun.waitUntil(() -> "已关注".equals(follow.getText().toString())));
		zhang.finish();

		// 张三 signs in: the 聊天 column's chat list counts the two new comments on its 消息 badge
		Activity list = ChatFromProfileTest.switchUser(main, "13800000002", "zhang123");
		TextView badge = badgeShows(list, "2");
		UserRun.shot(list, "message-badge");
		UserRun.click(list.findViewById(R.id.messages));
		Activity centre = UserRun.next(list);
		assertNotNull(UserRun.waitForText(centre, "面条很筋道"));
		assertNotNull(UserRun.waitForText(centre, "牛肉给得也多"));
		assertNotNull(UserRun.waitForText(centre, "地铁二号线延长段月底试运行"));
		View followed = (View) UserRun.waitForText(centre, "关注了你").getParent();
		TextView date = (TextView) followed.findViewById(R.id.tv_vmcsi_date);   // dated today, not 1970
		assertTrue(UserRun.texts(followed), date.isShown() && date.getText().toString().matches("刚刚|\\d+分钟前"));
		int[] at = new int[2], nameAt = new int[2];
		date.getLocationOnScreen(at);
		followed.findViewById(R.id.tv_vmcsi_title).getLocationOnScreen(nameAt);
		assertTrue(at[0] > nameAt[0] && at[1] == nameAt[1]);   // on the name's line, to its right
		UserRun.shot(centre, "message-centre");
		// the owner of 老街手工面馆 finds the order 小编 placed there (seed) and opens it
		TextView order = UserRun.waitForText(centre, "下了订单：15.0元");
		assertNotNull(UserRun.texts(centre.getWindow().getDecorView()), order);
		assertNotNull(UserRun.waitForText(centre, centre.getString(R.string.order_state_unconfirm_msg)));
		ImageView avatar = ((View) order.getParent().getParent()).findViewById(R.id.user_avatar);   // the orderer's avatar beside the lines
		assertTrue(UserRun.waitUntil(() -> avatar.getDrawable() instanceof TransitionDrawable && avatar.getWidth() > 0));
		avatar.draw(new Canvas(Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888)));   // a first frame starts its fade-in
		for (int i = 0; i < 3; i++)
			UserRun.idle();
		UserRun.shot(centre, "message-centre-placed-order");
		UserRun.click(order);
		Activity detail = UserRun.next(centre);
		assertTrue(String.valueOf(detail), detail instanceof OrderPlacedDetailActivity);
		assertNotNull(UserRun.texts(detail.getWindow().getDecorView()), UserRun.waitForText(detail, "炸酱面"));
		UserRun.shot(detail, "placed-order-from-message");

		// read: the badge is cleared, and the next round of the new-message check (as a push's arrival
		// starts it) finds nothing new
		assertTrue(UserRun.waitUntil(() -> !badge.isShown()));
		ZhiyueApplication.getApplication().wakeUpNewMessageChecker();
		for (int i = 0; i < 30; i++)
			UserRun.idle();
		assertFalse(badge.getText().toString(), badge.isShown());

		// the tabs filter
		centre.findViewById(R.id.tab_push).performClick();
		assertNotNull(UserRun.waitForText(centre, "地铁二号线延长段月底试运行"));
		assertNotNull(UserRun.shown(centre.findViewById(R.id.list_push), "地铁二号线延长段月底试运行"));
		assertNull(UserRun.shown(centre.findViewById(R.id.list_push), "面条很筋道"));
		for (int over : new int[] {R.id.list_comment, R.id.list_all})   // the lists stacked over the push list
			assertFalse(centre.getResources().getResourceEntryName(over), centre.findViewById(over).isShown());
		UserRun.shot(centre, "message-centre-push");
		centre.findViewById(R.id.tab_comment).performClick();
		assertNotNull(UserRun.waitForText(centre, "面条很筋道"));
		UserRun.shot(centre, "message-centre-comments");

		// a comment message: reply to it in place; the reply shows under the article, quoting the comment
		UserRun.click(UserRun.waitForText(centre, "面条很筋道"));
		UserRun.click(UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复"));
		View footer = centre.findViewById(R.id.footer);
		assertTrue(UserRun.waitUntil(footer::isShown));
		((EditText) footer.findViewById(R.id.text)).setText("谢谢，欢迎常来");
		UserRun.click(footer.findViewById(R.id.post_comment));
		assertTrue(UserRun.waitUntil(() -> !footer.isShown()));
		MainFrameArticlesTest.openColumn(main, "生活");
		UserRun.click(UserRun.waitForText(main, "老街新开了一家手工面馆"));
		article = UserRun.next(main);
		TextView reply = UserRun.waitForText(article, "谢谢，欢迎常来");
		assertNotNull(UserRun.texts(article.getWindow().getDecorView()), reply);
		View row = ArticleOpenTest.rowOf(reply);
		assertNotNull(UserRun.texts(row), UserRun.shown(row, "面条很筋道"));
		assertNotNull(UserRun.texts(row), UserRun.shown(row.findViewById(R.id.creatorName), "张三"));   // the reply's author
		UserRun.shot(article, "message-centre-reply");
	}

	@Test
	public void aReplySentSignedOutKeepsItsComment() throws Exception {
		UserRun.signIn("13800000001", "admin123");
		Activity main = UserRun.launch();
		VipMessageCenterActivity.startForResult(main, 1);
		VipMessageCenterActivity centre = (VipMessageCenterActivity) UserRun.next(main);
		UserRun.click(UserRun.waitForText(centre, "环湖步道适合拍照。"));
		UserRun.click(UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复"));
		View footer = centre.findViewById(R.id.footer);
		assertTrue(UserRun.waitUntil(footer::isShown));
		// signed out meanwhile: send asks to sign in, and the bar stays open on the comment replied to
		ZhiyueApplication app = (ZhiyueApplication) centre.getApplication();
		app.getZhiyueModel().logout(app.appStartupArgs(), app.isNav(), app.isFixNav());
		((EditText) footer.findViewById(R.id.text)).setText("谢谢，欢迎前往");
		UserRun.click(footer.findViewById(R.id.post_comment));
		assertEquals(VipLoginActivity.class.getName(), UserRun.nextIntent(centre).getComponent().getClassName());
		assertTrue(footer.isShown());
		assertNotNull(centre.commentInputViewController.getReplyMeta().getCommentId());
		UserRun.shot(centre, "message-centre-reply-signed-out");
	}

	@Test
	public void pushMessageOpensTheMessageCentre() throws Exception {
		// signed in before; the app is not on screen now
		BackendServer.start();
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		app.getZhiyueModel().login("13800000001", "admin123", app.appStartupArgs(), app.isNav(), app.isFixNav());
		// the push service hands the app a system message for this app
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", ("{\"type\":2,\"qmid\":1,\"ct\":\"m1\",\"pid\":" + app.getAppId()
				+ ",\"msg\":\"您有一条新消息\"}").getBytes(StandardCharsets.UTF_8));
		new MessageBroadcastReceiver().onReceive(app, new Intent().putExtras(extras));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(UserRun.waitUntil(() -> shadowOf(manager).getAllNotifications().size() > 0));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("你有新的系统通知", String.valueOf(shadowOf(notification).getContentText()));

		// the user taps it: the app starts and opens the screen the message names
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		Activity screen = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
		while (screen != null && !(screen instanceof VipMessageCenterActivity))
			screen = UserRun.next(screen);
		assertNotNull(screen);
		assertNotNull(UserRun.waitForText(screen, "城东新公园本周末开放，欢迎前往"));
		UserRun.shot(screen, "push-message-centre");
	}

	@Test
	public void banPushShowsItsMessageAndSignsTheUserOut() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		ZhiyueApplication app = (ZhiyueApplication) main.getApplication();
		// the push service hands the app a ban for this app while its main screen is open
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", ("{\"type\":5,\"qmid\":1,\"ct\":\"b1\",\"pid\":" + app.getAppId()
				+ ",\"msg\":\"您的账号已被禁用\"}").getBytes(StandardCharsets.UTF_8));
		new MessageBroadcastReceiver().onReceive(app, new Intent().putExtras(extras));
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		View ban = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(UserRun.texts(ban), UserRun.shown(ban, "您的账号已被禁用"));
		assertTrue(UserRun.waitUntil(() -> app.getZhiyueModel().isUserAnonymous()));
		UserRun.shot(ban, "ban-push");
	}

	@Test
	public void replyBannerOpensTheArticleOfTheReplyItShows() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		ZhiyueApplication app = (ZhiyueApplication) main.getApplication();
		// two replies are pushed while the main screen is open: the banner shows the later one
		TextView banner = null;
		for (String[] reply : new String[][] {{"1001", "李四回复了你：公园见"}, {"1003", "李四回复了你：面馆见"}}) {
			Bundle extras = new Bundle();
			extras.putInt("action", 10001);
			extras.putByteArray("payload", ("{\"type\":3,\"qmid\":1,\"ct\":\"r" + reply[0] + "\",\"pid\":" + app.getAppId()
					+ ",\"aid\":" + reply[0] + ",\"msg\":\"" + reply[1] + "\"}").getBytes(StandardCharsets.UTF_8));
			new MessageBroadcastReceiver().onReceive(app, new Intent().putExtras(extras));
			final TextView[] shown = new TextView[1];
			assertTrue(reply[1], UserRun.waitUntil(() -> {
				for (View window : WindowInspector.getGlobalWindowViews())
					if (window.isAttachedToWindow() && (shown[0] = UserRun.shown(window, reply[1])) != null)
						return true;
				return false;
			}));
			banner = shown[0];
		}
		// tapping it opens the article of that reply
		UserRun.click(banner.getRootView());
		Activity article = UserRun.next(main);
		assertNotNull(article);
		assertNotNull(UserRun.texts(article.getWindow().getDecorView()), UserRun.waitForText(article, "老街新开了一家手工面馆"));
		assertNull(UserRun.shown(article.getWindow().getDecorView(), "城东新公园本周末开放"));
	}

	/** the chat list's 消息 badge, once it is shown reading count */
	public static TextView badgeShows(Activity chats, String count) throws Exception {
		TextView badge = (TextView) chats.findViewById(R.id.cue_number);
		assertTrue(UserRun.texts(chats.getWindow().getDecorView()),
				UserRun.waitUntil(() -> badge.isShown() && badge.getWidth() > 0 && count.equals(badge.getText().toString())));
		return badge;
	}
}

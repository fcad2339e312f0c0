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
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.service.MessageBroadcastReceiver;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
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
 * The message centre of a signed-in user lists the comments others wrote on the user's articles and the
 * notices sent to the user; its tabs filter them, and a comment message can be replied to. A system
 * message pushed to the app shows as a notification that opens the message centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipMessageCenterTest {

	@Test
	public void messagesListedByTabAndOpened() throws Exception {
		UserRun.signIn("13800000001", "admin123");
		Activity main = UserRun.launch();
		VipMessageCenterActivity.start(main);
		Activity centre = UserRun.next(main);
		assertNotNull(UserRun.waitForText(centre, "环湖步道适合拍照"));
		assertNotNull(UserRun.waitForText(centre, "城东新公园本周末开放，欢迎前往"));
		UserRun.shot(centre, "message-centre");

		centre.findViewById(R.id.tab_push).performClick();
		assertNotNull(UserRun.waitForText(centre, "城东新公园本周末开放，欢迎前往"));
		assertNull(UserRun.shown(centre.findViewById(R.id.list_push), "环湖步道适合拍照"));

		centre.findViewById(R.id.tab_comment).performClick();
		assertNotNull(UserRun.waitForText(centre, "上班能省半小时"));
		UserRun.shot(centre, "message-centre-comments");

		// a comment message: reply to it in place
		View row = UserRun.waitForText(centre, "上班能省半小时");
		while (!row.isClickable() && row.getParent() instanceof View)
			row = (View) row.getParent();
		row.performClick();
		VipProfileEditTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复");
		assertTrue(UserRun.waitUntil(() -> centre.findViewById(R.id.footer).isShown()));
		UserRun.shot(centre, "message-centre-reply");
	}

	@Test
	public void readingTheMessagesKeepsTheBadgeCleared() throws Exception {
		UserRun.signIn("13800000001", "admin123");
		Activity main = UserRun.launch();
		// the chat list's message badge counts the comments of others on 小编's articles
		RongCloudWrapper.startChattingList(main);
		Intent[] open = new Intent[1];
		assertTrue(UserRun.waitUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null));
		Activity list = Robolectric.buildActivity(Class.forName(main.getPackageManager().resolveActivity(open[0], 0)
				.activityInfo.name).asSubclass(Activity.class), open[0]).setup().get();
		TextView badge = (TextView) list.findViewById(R.id.cue_number);
		assertTrue(UserRun.texts(list.getWindow().getDecorView()),
				UserRun.waitUntil(() -> badge.isShown() && badge.getWidth() > 0 && !badge.getText().toString().isEmpty()));
		UserRun.shot(list, "message-badge");
		list.findViewById(R.id.messages).performClick();
		Activity centre = UserRun.next(list);
		assertNotNull(UserRun.waitForText(centre, "环湖步道适合拍照"));
		assertTrue(UserRun.waitUntil(() -> !badge.isShown()));
		// the next round of the new-message check (as a push's arrival starts it) finds nothing new
		ZhiyueApplication.getApplication().wakeUpNewMessageChecker();
		for (int i = 0; i < 30; i++)
			UserRun.idle();
		assertFalse(badge.getText().toString(), badge.isShown());
		UserRun.shot(list, "message-badge-cleared");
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
}

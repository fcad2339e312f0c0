package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * From another user's profile the signed-in user opens a private chat with 私信 and sends two messages;
 * an empty one is not sent. The IM connection is made with the token the backend issued to that user.
 * The chat list, opened from the menu's 聊天 column, leads to discover (groups) and to the browse records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatFromProfileTest {

	@Test
	public void chatFromProfile() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		assertTrue(UserRun.waitUntil(() -> "u2".equals(RongIMClient.getInstance().getCurrentUserId())));
		Activity main = UserRun.launch();
		UserInfoActivityFactory.start(main, "u3", "avatar@u3", "李四", false);
		Activity profile = UserRun.next(main);
		assertNotNull(UserRun.waitForText(profile, "李四"));
		profile.findViewById(R.id.tv_ou_message).performClick();

		// the IM kit's implicit intent, answered by the screen whose intent filter matches it
		Intent open = null;
		for (long end = System.currentTimeMillis() + 20000; open == null && System.currentTimeMillis() < end;) {
			UserRun.idle();
			open = shadowOf(profile).getNextStartedActivity();
		}
		ResolveInfo answer = profile.getPackageManager().resolveActivity(open, 0);
		assertEquals(ChattingRongCloundActivity.class.getName(), answer.activityInfo.name);
		ChattingRongCloundActivity chat = Robolectric.buildActivity(ChattingRongCloundActivity.class, open).setup().get();
		assertNotNull(UserRun.waitForText(chat, "李四"));

		ViewGroup root = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		ListView list = (ListView) root.getChildAt(0);
		ViewGroup bar = (ViewGroup) root.getChildAt(1);
		EditText input = (EditText) bar.getChildAt(0);
		input.setText("  ");
		bar.getChildAt(1).performClick();
		UserRun.idle();
		assertEquals(0, list.getAdapter().getCount());
		input.setText("你好，周末一起拍照吗");
		bar.getChildAt(1).performClick();
		input.setText("我在江边");
		bar.getChildAt(1).performClick();
		assertNotNull(UserRun.waitForText(chat, "你好，周末一起拍照吗"));
		assertNotNull(UserRun.waitForText(chat, "我在江边"));
		assertEquals(2, list.getAdapter().getCount());
		UserRun.shot(chat, "chat-from-profile");
	}

	@Test
	public void discoverGroupsFromTheChatList() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "聊天");
		final Activity list = opened(main);
		assertTrue(list instanceof ChattingListRongCloudActivity);
		assertTrue(UserRun.waitUntil(() -> list.findViewById(R.id.ll_clrc_discover).isShown()));
		UserRun.shot(list, "chat-list");
		list.findViewById(R.id.ll_clrc_discover).performClick();
		final Activity discover = UserRun.next(list);
		assertNotNull(UserRun.waitForText(discover, "城东遛娃群"));
		assertNotNull(UserRun.waitForText(discover, "李四"));
		UserRun.shot(discover, "discover");

		// a group: its information, then joining it
		View group = UserRun.waitForText(discover, "城东遛娃群");
		while (!group.isClickable() && group.getParent() instanceof View)
			group = (View) group.getParent();
		group.performClick();
		Intent opened = null;
		for (long end = System.currentTimeMillis() + 20000; opened == null && System.currentTimeMillis() < end;) {
			UserRun.idle();
			opened = shadowOf(discover).getNextStartedActivity();
		}
		ActivityController<GroupInfoActivity> screen = Robolectric.buildActivity(GroupInfoActivity.class, opened).setup();
		final GroupInfoActivity info = screen.get();
		assertNotNull(UserRun.waitForText(info, "周末一起带娃去公园"));
		assertNotNull(UserRun.waitForText(info, "2/200"));
		info.findViewById(R.id.btn_join).performClick();
		assertTrue(UserRun.waitUntil(() -> info.findViewById(R.id.btn_chat).isShown()));
		assertNotNull(UserRun.waitForText(info, "群聊"));
		UserRun.shot(info, "group-joined");
		screen.pause().stop().destroy();
	}

	@Test
	public void browseRecordsShowWhoViewedTheProfile() throws Exception {
		// 李四 looks at 张三's profile
		UserRun.signIn("13800000003", "li123456");
		Activity main = UserRun.launch();
		UserInfoActivityFactory.start(main, "u2", "avatar@u2", "张三", false);
		assertNotNull(UserRun.waitForText(UserRun.next(main), "张三"));

		// 张三's chat list counts the visit and lists the visitor
		UserRun.signIn("13800000002", "zhang123");
		MainFrameArticlesTest.openColumn(main, "聊天");
		Activity list = opened(main);
		assertNotNull(UserRun.waitForText(list, "1人浏览过"));
		list.findViewById(R.id.rl_clrc_browse_records).performClick();
		Activity records = UserRun.next(list);
		assertNotNull(UserRun.waitForText(records, "李四"));
		UserRun.shot(records, "browse-records");
	}

	/** The screen an implicit intent that from started is answered by, built and shown. */
	static Activity opened(Activity from) throws Exception {
		Intent open = null;
		for (long end = System.currentTimeMillis() + 20000; open == null && System.currentTimeMillis() < end;) {
			UserRun.idle();
			open = shadowOf(from).getNextStartedActivity();
		}
		ResolveInfo answer = from.getPackageManager().resolveActivity(open, 0);
		Activity screen = Robolectric.buildActivity(Class.forName(answer.activityInfo.name).asSubclass(Activity.class), open)
				.setup().get();
		UserRun.idle();
		return screen;
	}
}

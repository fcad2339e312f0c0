package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Two users chat: from 张三's profile 孙七 opens a private chat with 私信 and sends two messages; 张三
 * signs in, finds them unread in his chat with 孙七 on the chat list (the menu's 聊天 column) and
 * replies; 孙七 signs in again and reads the reply. The chat list also leads to discover (groups: one
 * joined from the group list, one joined from its information, its members listed, written in, the
 * message received by another member), to the people nearby (each with
 * the distance from where the device is, also once it has moved) and to the browse records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatFromProfileTest {

	@Test
	public void twoUsersExchangeMessages() throws Exception {
		// 孙七 writes to 张三 from 张三's profile (私信)
		UserRun.signIn("13800000005", "sun12345");
		// Here the user signs in before launch, so the main screen starts signed in.
		Activity main = UserRun.launch();
		UserInfoActivityFactory.start(main, "u2", "avatar@u2", "张三", false);
		Activity profile = UserRun.next(main);
		TextView message = UserRun.waitForText(profile, profile.getString(R.string.other_profile_send_message));
		assertTrue(UserRun.waitUntil(message::hasOnClickListeners));   // once the profile has loaded
		UserRun.click(message);
		// The chat is opened with an implicit intent, so it is resolved and built by hand. The
		// controller is kept so the chat can be destroyed afterwards.
		ActivityController<? extends Activity> screen = screen(profile);
		Activity chat = screen.get();
		// The message names the screen that opened instead, if it is the wrong one.
		assertTrue(String.valueOf(chat), chat instanceof ChattingRongCloundActivity);
		assertNotNull(UserRun.waitForText(chat, "张三"));
		send(chat, "你好，周末一起拍照吗");
		send(chat, "我在江边");
		assertNotNull(UserRun.waitForText(chat, "你好，周末一起拍照吗"));
		UserRun.shot(chat, "chat-sent");
		// Destroying the chat before switching users leaves no chat screen of the previous user
		// running.
		screen.pause().stop().destroy();   // back from the chat

		// 张三 signs in: his chat list has 孙七's chat, unread, and it holds both messages; he replies
		Activity list = switchUser(main, "13800000002", "zhang123");
		// The count in the title is 2, one for each message 孙七 sent. The row shows the later one.
		TextView row = row(list, "孙七 (2)", "我在江边");
		UserRun.shot(list, "chat-list-received");
		UserRun.click(row);
		screen = screen(list);
		chat = screen.get();
		// The chat header shows the other user's name.
		assertEquals("孙七", ((TextView) chat.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.waitForText(chat, "你好，周末一起拍照吗"));
		assertNotNull(UserRun.waitForText(chat, "我在江边"));
		send(chat, "好啊，九点江边见");
		UserRun.shot(chat, "chat-replied");
		screen.pause().stop().destroy();

		// 孙七 signs in again and finds the reply in his chat with 张三
		list = switchUser(main, "13800000005", "sun12345");
		// The count in the title is 1: only 张三's reply is unread for 孙七. His own two messages do
		// not count.
		row = UserRun.waitForText(list, "张三 (1)");
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), row);
		// The latest message is searched only in the row's parent, so a match elsewhere on the
		// list cannot pass.
		assertNotNull(UserRun.shown((View) row.getParent(), "好啊，九点江边见"));
		UserRun.click(row);
		// This chat is the last screen of the test, so it has no controller to destroy.
		chat = opened(list);
		assertNotNull(UserRun.waitForText(chat, "好啊，九点江边见"));
		assertNotNull(UserRun.waitForText(chat, "我在江边"));
		UserRun.shot(chat, "chat-reply-read");
	}

	/** Types text into the chat's input and taps 发送. */
	private static void send(Activity chat, String text) throws Exception {
		// The input and 发送 are searched only inside the conversation fragment's view. Any other
		// text field or 发送 on the screen is never picked.
		View conversation = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		UserRun.find(conversation, EditText.class).setText(text);
		UserRun.click(UserRun.shown(conversation, "发送"));
	}

	/** Signs out in the settings, signs in as the other user where the 聊天 column asks, and opens the chat list. */
	public static Activity switchUser(Activity main, String phone, String password) throws Exception {
		UserRun.click(main.findViewById(R.id.btn_setting));
		Activity settings = UserRun.next(main);
		UserRun.click(UserRun.waitForText(settings, "退出登录"));
		// The latest dialog is the sign-out confirmation.
		View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The confirm button is looked for beside 取消, under the same parent. This keeps any other
		// view with that text from being tapped.
		UserRun.click(UserRun.shown((View) UserRun.shown(ask, "取消").getParent(), settings.getString(R.string.btn_logout_confirm)));
		assertTrue(UserRun.waitUntil(settings::isFinishing));
		// Signed out, the 聊天 column opens the login screen. It is opened a second time after login
		// to reach the chat list.
		MainFrameArticlesTest.openColumn(main, "聊天");
		Activity login = UserRun.next(main);
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		UserRun.click(login.findViewById(R.id.btn_login_in_fragment));
		assertTrue(UserRun.texts(login.getWindow().getDecorView()), UserRun.waitUntil(login::isFinishing));
		MainFrameArticlesTest.openColumn(main, "聊天");
		// The chat list is reached through an implicit intent, so it is built by opened().
		return opened(main);
	}

	@Test
	public void discoverGroupsFromTheChatList() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "聊天");
		// These are final because the wait lambdas below read them.
		final Activity list = opened(main);
		assertTrue(list instanceof ChattingListRongCloudActivity);
		// The discover entry appears only once the list has loaded.
		assertTrue(UserRun.waitUntil(() -> list.findViewById(R.id.ll_clrc_discover).isShown()));
		UserRun.shot(list, "chat-list");
		list.findViewById(R.id.ll_clrc_discover).performClick();
		final Activity discover = UserRun.next(list);
		assertNotNull(UserRun.waitForText(discover, "城东遛娃群"));
		assertNotNull(UserRun.waitForText(discover, "李四"));
		UserRun.shot(discover, "discover");
		assertNotNull(UserRun.entry(discover.getWindow().getDecorView(), "举报"));   // the header's button opens the complaint page

		// the groups' title opens the group list: 加入 moves a group from 推荐群组 to 我的群组
		UserRun.click(UserRun.waitForText(discover, "群组"));
		Activity groups = UserRun.next(discover);
		assertNotNull(UserRun.waitForText(groups, "江边摄影群"));
		UserRun.click(groupRow(groups, "江边摄影群").findViewById(R.id.iv_dgi_join));
		// The row is looked up again on every poll because the list is rebuilt after the join.
		// 我的群组 heads the row because the group is now the first in that section.
		assertTrue(UserRun.waitUntil(() -> groupRow(groups, "江边摄影群") != null
				&& UserRun.shown(groupRow(groups, "江边摄影群"), "我的群组") != null));
		assertFalse(groupRow(groups, "江边摄影群").findViewById(R.id.iv_dgi_join).isShown());
		// 城东遛娃群 is still unjoined here. It is joined later, from its information.
		View park = groupRow(groups, "城东遛娃群");
		assertNotNull(UserRun.texts(park), UserRun.shown(park, "推荐群组"));
		ImageView join = park.findViewById(R.id.iv_dgi_join);
		assertTrue(join.isShown() && join.getWidth() > 0 && join.getDrawable() != null);
		UserRun.shot(groups, "discover-groups");
		// Finishing the group list returns to discover, which is still open.
		groups.finish();

		// a group: its information, then joining it
		View group = UserRun.waitForText(discover, "城东遛娃群");
		// The name text has no click handler, so the climb goes up to the first clickable
		// ancestor.
		while (!group.isClickable() && group.getParent() instanceof View)
			group = (View) group.getParent();
		group.performClick();
		Intent opened = null;
		// The loop polls for up to 20000 ms, idling each round, until discover has started a
		// screen.
		for (long end = System.currentTimeMillis() + 20000; opened == null && System.currentTimeMillis() < end;) {
			UserRun.idle();
			opened = shadowOf(discover).getNextStartedActivity();
		}
		// The intent is built into GroupInfoActivity directly, so the controller keeps that type
		// and later destroys it.
		ActivityController<GroupInfoActivity> screen = Robolectric.buildActivity(GroupInfoActivity.class, opened).setup();
		final GroupInfoActivity info = screen.get();
		assertNotNull(UserRun.waitForText(info, "周末一起带娃去公园"));
		assertNotNull(UserRun.waitForText(info, "2/200"));
		info.findViewById(R.id.btn_join).performClick();
		// btn_chat shows only after the join has gone through.
		assertTrue(UserRun.waitUntil(() -> info.findViewById(R.id.btn_chat).isShown()));
		assertNotNull(UserRun.waitForText(info, "群聊"));
		UserRun.shot(info, "group-joined");
		// its members: each with 私信
		UserRun.click(info.findViewById(R.id.members_list));
		Activity members = UserRun.next(info);
		TextView member = UserRun.waitForText(members, "李四");
		assertNotNull(UserRun.texts(members.getWindow().getDecorView()), member);
		// 私信 sits in the member's row, two parents above the name.
		assertNotNull(UserRun.shown((View) member.getParent().getParent(), "私信"));
		assertNotNull(UserRun.shown(members.findViewById(R.id.title), "城东遛娃群"));
		UserRun.shot(members, "group-members");
		members.finish();

		// 张三 writes in the group's chat (群聊); 李四, a member who never opened it, finds it unread on his chat list
		UserRun.click(info.findViewById(R.id.btn_chat));
		ActivityController<? extends Activity> chat = screen(info);
		send(chat.get(), "明早九点公园见");
		// The group chat is destroyed before the group information, the reverse of the order they
		// were opened.
		chat.pause().stop().destroy();
		screen.pause().stop().destroy();
		Activity lists = switchUser(main, "13800000003", "li123456");
		// The count in the title is 1: the one message 李四 has not read.
		TextView row = row(lists, "城东遛娃群 (1)", "明早九点公园见");
		UserRun.shot(lists, "group-message-received");
		UserRun.click(row);
		Activity read = opened(lists);
		assertNotNull(UserRun.waitForText(read, "明早九点公园见"));
		UserRun.shot(read, "group-message-read");
	}

	@Test
	public void aGroupsInformationClosesOnADoubleTapOfBack() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		// as the discover page opens a group's information
		GroupInfoActivityFactory.start(main, "2001");
		Activity info = UserRun.next(main);
		assertNotNull(UserRun.texts(info.getWindow().getDecorView()), UserRun.waitForText(info, "周末一起带娃去公园"));
		// Both taps go to the same header button. After the second, the screen must be finishing.
		View back = info.findViewById(R.id.btn_header_left);
		UserRun.click(back);
		UserRun.click(back);
		assertTrue(info.isFinishing());
	}

	@Test
	public void nearbyPeopleShowHowFarAwayTheyAre() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		// The location is set before the list opens, since distances are measured from it.
		UserRun.locate(main, 32.05, 118.79);   // at 张三's home
		MainFrameArticlesTest.openColumn(main, "聊天");
		Activity list = opened(main);
		View people = list.findViewById(R.id.ll_clrc_near);
		assertTrue(UserRun.waitUntil(people::hasOnClickListeners));   // once the chat list has loaded
		UserRun.click(UserRun.shown(people, "附近的人"));
		Activity near = UserRun.next(list);
		TextView name = UserRun.waitForText(near, "李四");
		assertNotNull(UserRun.texts(near.getWindow().getDecorView()), name);
		// This reads the row's texts in order, each followed by '|': the name once, then the
		// distance in metres.
		assertEquals("李四|3597米|", UserRun.texts((View) name.getParent()));   // the name once, then the distance
		int li = avatarColour(near, "李四"), sun = avatarColour(near, "孙七");   // two people's pictures, clearly apart in some channel
		// The check looks at the blue, green and red bytes (shifts 0, 8 and 16). For example,
		// 0x4682b4 and 0x46b482 differ in green by 0xb4 - 0x82 = 50, which is over 32.
		assertTrue(Integer.toHexString(li) + " " + Integer.toHexString(sun),
				IntStream.of(0, 8, 16).anyMatch(s -> Math.abs((li >> s & 0xff) - (sun >> s & 0xff)) > 32));
		UserRun.shot(near, "nearby-people");

		// the device moves: reopened, the list is measured from where it is now
		UserRun.locate(main, 32.03, 118.77);
		// The old screen is finished first, so next(list) returns the new one.
		near.finish();
		UserRun.click(UserRun.shown(people, "附近的人"));
		near = UserRun.next(list);
		name = UserRun.waitForText(near, "李四");
		// The device is now 943 metres from 李四, down from 3597.
		assertEquals("李四|943米|", UserRun.texts((View) name.getParent()));
	}

	@Test
	public void browseRecordsShowWhoViewedTheProfile() throws Exception {
		// 张三 looks at 李四's profile (no other test of this class does)
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		UserInfoActivityFactory.start(main, "u3", "avatar@u3", "李四", false);
		assertNotNull(UserRun.waitForText(UserRun.next(main), "李四"));

		// 李四's chat list counts the visit and lists the visitor
		UserRun.signIn("13800000003", "li123456");
		MainFrameArticlesTest.openColumn(main, "聊天");
		Activity list = opened(main);
		assertNotNull(UserRun.waitForText(list, "1人浏览过"));
		ViewGroup avatars = list.findViewById(R.id.apuv_clrc_avatar_container);   // the visitor's avatar picture, not the grey placeholder
		// Exactly one child means exactly one visitor. A BitmapDrawable means the picture has
		// loaded.
		assertTrue(UserRun.waitUntil(() -> avatars.getChildCount() == 1 && ((ImageView) avatars.getChildAt(0)).getDrawable() instanceof BitmapDrawable));
		assertTrue(avatars.getChildAt(0).isShown() && avatars.getChildAt(0).getWidth() > 0);
		UserRun.shot(list, "chat-list-browsed");
		list.findViewById(R.id.rl_clrc_browse_records).performClick();
		Activity records = UserRun.next(list);
		assertNotNull(UserRun.waitForText(records, "张三"));
		UserRun.shot(records, "browse-records");
	}

	/** The colour (0xRRGGBB) amid the avatar picture of the nearby people's row of name, once it has loaded. */
	private static int avatarColour(Activity near, String name) throws Exception {
		ImageView avatar = ArticleOpenTest.rowOf(UserRun.waitForText(near, name)).findViewById(R.id.iv_di_avatar);
		assertTrue(UserRun.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && avatar.isShown() && avatar.getWidth() > 0));
		Bitmap picture = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// The alpha byte is masked off, so 0xff4682b4 gives 0x4682b4.
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) & 0xffffff;
	}

	/** The group list's row of the group named name (with its section's title, if it heads one). */
	static View groupRow(Activity groups, String name) {
		TextView shown = UserRun.shown(groups.getWindow().getDecorView(), name);
		// The row is four parents above the name text. Null means the name is not shown.
		return shown == null ? null : (View) shown.getParent().getParent().getParent().getParent();
	}

	/** The chat list's row titled title (with its unread count), which shows the latest message under it. */
	static TextView row(Activity list, String title, String message) throws Exception {
		TextView row = UserRun.waitForText(list, title);
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), row);
		assertNotNull(UserRun.shown((View) row.getParent(), message));
		return row;
	}

	/** The screen an implicit intent that from started is answered by, built and shown. */
	public static Activity opened(Activity from) throws Exception {
		return screen(from).get();
	}

	private static ActivityController<? extends Activity> screen(Activity from) throws Exception {
		Intent open = null;
		// The loop polls for up to 20000 ms until from has started an activity.
		// getNextStartedActivity consumes each intent, so the same intent is never read twice.
		for (long end = System.currentTimeMillis() + 20000; open == null && System.currentTimeMillis() < end;) {
			UserRun.idle();
			open = shadowOf(from).getNextStartedActivity();
		}
		// The implicit intent is resolved through the package manager to the class that answers
		// it.
		ResolveInfo answer = from.getPackageManager().resolveActivity(open, 0);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(answer.activityInfo.name).asSubclass(Activity.class), open).setup();
		// Idling lets loads the screen posted while starting run before the caller looks at it.
		UserRun.idle();
		return screen;
	}
}

package com.dormevio.zhiyue.android.view.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest.rowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The community column lists its posts; a post written on its post screen shows at the top of the
 * list; a post's 赞 counts and shows under 我的喜欢; the author's messages show a comment and a like;
 * 我参与的 lists the posts the user commented on; a blocked user shows by name in its 黑名单.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

	@Test
	public void newPostShowsInTheList() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		Activity community = open(main);
		assertNotNull("community shows: " + UserRun.texts(community.getWindow().getDecorView()),
				UserRun.waitForText(community, "解放路中段有三盏路灯不亮"));

		community.findViewById(R.id.header_post).performClick();
		Activity post = UserRun.next(community);
		assertNotNull(UserRun.waitForText(post, "发布"));
		// an empty post is refused
		post.findViewById(R.id.btn_post).performClick();
		assertEquals("不允许发布空内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.edit_share_comment)).setText("菜市场门口新开了便民修车点");
		UserRun.shot(post, "community-post");
		post.findViewById(R.id.btn_post).performClick();
		// Both are polled because the screen closes and 发布成功 shows only after the send, not at the
		// click.
		assertTrue(UserRun.waitUntil(post::isFinishing));
		assertTrue(UserRun.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));

		// The list loaded before posting lacks the new post, so finding it after 刷新 shows that the
		// refresh fetched it.
		community.findViewById(R.id.btn_header_refresh).performClick();
		TextView shown = UserRun.waitForText(community, "菜市场门口新开了便民修车点");
		assertNotNull("community shows: " + UserRun.texts(community.getWindow().getDecorView()) + " toast " + ShadowToast.getTextOfLatestToast(), shown);
		UserRun.shot(community, "community");
	}

	@Test
	public void aLikeShowsInMyLikes() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000003", "li123456");
		Activity community = open(main);
		TextView like = button(community, "解放路中段有三盏路灯不亮", R.id.community_item_like);
		// The like count must start at 0 for this user, so a single tap accounts for 赞 1.
		assertEquals("赞 0", like.getText().toString());
		UserRun.click(like);
		// The wait below looks up the row again on every poll instead of reusing like, since a
		// redrawn list may put the row in another view.
		assertTrue(UserRun.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		// the row counts it at once
		assertTrue(UserRun.waitUntil(() -> "赞 1".equals(button(community, "解放路中段有三盏路灯不亮", R.id.community_item_like).getText().toString())));
		UserRun.shot(community, "community-liked");
		// the filter's 我的喜欢 lists the post
		filter(community, "我的喜欢");
		// The header title changes once the feed switch is done; waiting on it keeps the next
		// checks off the old feed's rows.
		assertTrue(UserRun.waitUntil(() -> "我的喜欢".equals(((TextView) community.findViewById(R.id.header_title)).getText().toString())));
		assertNotNull(UserRun.texts(community.getWindow().getDecorView()), UserRun.waitForText(community, "解放路中段有三盏路灯不亮"));
		// A post this user has not liked must not show under 我的喜欢.
		assertNull(UserRun.shown(community.getWindow().getDecorView(), "菜市场门口"));
		UserRun.shot(community, "community-my-likes");
	}

	@Test
	public void myPartakeListsThePostsCommentedOn() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000004", "zhao1234");
		// 赵六's post is sent straight to the service with expected code 0, so it exists before 李四
		// first loads the community list.
		assertEquals(0, ZhiyueService.getInstance().postContribute("西门菜场周日停业一天", "", "", "").getCode());
		// 李四 commented on 东门早市 and not on 赵六's new post, which the whole feed shows
		UserRun.signIn("13800000003", "li123456");
		Activity community = open(main);
		// Finding 西门菜场 in the whole feed first means its absence under 我参与的 comes from the filter,
		// not from a list that never loaded.
		assertNotNull(UserRun.texts(community.getWindow().getDecorView()), UserRun.waitForText(community, "西门菜场周日停业一天"));
		filter(community, "我参与的");
		assertTrue(UserRun.waitUntil(() -> "我参与的".equals(((TextView) community.findViewById(R.id.header_title)).getText().toString())));
		assertNotNull(UserRun.texts(community.getWindow().getDecorView()), UserRun.waitForText(community, "东门早市的摊位摆到了马路上"));
		assertNull(UserRun.shown(community.getWindow().getDecorView(), "西门菜场周日停业一天"));
		UserRun.shot(community, "community-my-partake");
	}

	/** The 爆料 column, from the main screen's menu. */
	static Activity open(Activity main) throws Exception {
		MainFrameArticlesTest.openColumn(main, "爆料");
		return UserRun.next(main);
	}

	/** Picks a feed from the header's filter. */
	static void filter(Activity community, String feed) throws Exception {
		community.findViewById(R.id.filter).performClick();
		// The choices are in a dialog; idling lets it show before the latest dialog is read.
		UserRun.idle();
		TextView choice = UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), feed);
		assertNotNull(UserRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), choice);
		UserRun.click(choice);
	}

	/** The 赞 or 评论 (R.id.community_item_like, _comment) of the post's row that shows text. */
	static TextView button(Activity community, String text, int button) throws Exception {
		// rowOf climbs from the matched text to its row, so the button found belongs to that post
		// and not to another row with the same id.
		return (TextView) rowOf(UserRun.waitForText(community, text)).findViewById(button);
	}

	@Test
	public void theAuthorsMessagesShowACommentAndALike() throws Exception {
		Activity main = UserRun.launch();
		// 李四, who commented on 赵六's 东门早市 post, likes it too
		UserRun.signIn("13800000003", "li123456");
		Activity community = open(main);
		// This like gives 赵六 exactly one new like to be told of, alongside 李四's existing comment.
		UserRun.click(button(community, "东门早市的摊位摆到了马路上", R.id.community_item_like));
		assertTrue(UserRun.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));

		UserRun.signIn("13800000004", "zhao1234");
		Activity own = open(main);
		UserRun.waitForText(own, "东门早市的摊位摆到了马路上");
		// the header's notice counts the new ones (the app's counts)
		TextView notice = UserRun.waitForText(own, "1个新喜欢，1个新评论");
		assertNotNull(UserRun.texts(own.getWindow().getDecorView()), notice);
		// The text must sit in the notification view, not in some row that carries the same words.
		assertEquals(R.id.notification, notice.getId());
		filter(own, "消息");
		Activity messages = UserRun.next(own);
		// the list first shows the messages kept on the device (the last user's); 刷新 fetches 赵六's
		UserRun.click(messages.findViewById(R.id.btn_header_refresh));
		TextView reply = UserRun.waitForText(messages, "早上七点最堵，建议绕行。");
		assertNotNull(UserRun.texts(messages.getWindow().getDecorView()), reply);
		assertEquals(R.id.replay_text, reply.getId());
		// Name and reply note are checked inside the comment's own row, not anywhere on the
		// screen.
		View comment = rowOf(reply);
		assertEquals("李四", UserRun.shown(comment, "李四").getText().toString());
		assertNotNull(UserRun.shown(comment, messages.getString(R.string.msg_reply_note)));
		// msg_like is filled with the count as the string "1", for 李四's single like.
		TextView like = UserRun.waitForText(messages, messages.getString(R.string.msg_like, "1"));
		assertNotNull(UserRun.texts(messages.getWindow().getDecorView()), like);
		assertNotNull(UserRun.shown(rowOf(like), "东门早市的摊位摆到了马路上"));
		UserRun.shot(messages, "community-messages-comment");
	}

	@Test
	public void blockedUserShowsByNameInTheBlockList() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000003", "li123456");
		// 李四 blocks 张三 through his post's 更多
		Activity community = open(main);
		UserRun.click(UserRun.waitForText(community, "解放路中段有三盏路灯不亮"));
		Activity post = UserRun.next(community);
		UserRun.click(UserRun.waitForText(post, "更多"));
		View more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		UserRun.shot(more, "community-post-more");
		UserRun.click(UserRun.shown(more, post.getString(R.string.article_more_block)));
		assertTrue(UserRun.waitUntil(() -> "屏蔽成功。你不会再看到该作者的帖子。".equals(ShadowToast.getTextOfLatestToast())));
		// The post screen is closed so that the filter is opened on the community screen beneath
		// it.
		post.finish();
		filter(community, community.getString(R.string.block_list_title));
		Activity blocked = UserRun.next(community);
		assertEquals(blocked.getString(R.string.block_list_title), ((TextView) blocked.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(blocked.getWindow().getDecorView()), UserRun.waitForText(blocked, "张三"));
		// u2 is the account signed in as 13800000002, shown elsewhere as 张三; the list must show
		// the name, never the bare id.
		assertTrue(UserRun.shown(blocked.getWindow().getDecorView(), "u2") == null);
		UserRun.shot(blocked, "community-block-list");
	}
}

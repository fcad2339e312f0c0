package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.view.activity.chatting.ChatFromProfileTest;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From an article's comments a signed-in user opens a commenter's profile: their name, counts and activity
 * show; its share offers the share targets; follow and unfollow toggle (粉丝 lists the follower, reopened a
 * later one too), and a 赞 (its picture grey, then red) counts (both still show when the profile reopens,
 * where the 赞 lists who gave it); their comments open from the profile, and their posts, a post without a
 * picture showing no picture box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherUserInfoTest {

	@Test
	public void profileShowsAndFollows() throws Exception {
		// Follow and 赞 need a signed-in viewer; this account is the one later listed under 粉丝 and
		// among those who gave the 赞.
		UserRun.signIn("13800000003", "li123456");
		Activity main = UserRun.launch();
		// the comments of an article: the commenter's name opens their profile
		CommentActivityFactory.start(main, new ArrayList<ArticleComment>(), new UserStat(), "1001", "1001",
				new ArticleStat(), false);
		Activity comments = UserRun.next(main);
		// the user-info area of the row that shows the commenter's name
		View row = UserRun.waitForText(comments, "张三");
		// The instanceof guard stops the climb at the root; if no ancestor holds lay_user_info,
		// the click below fails on null.
		while (row.findViewById(R.id.lay_user_info) == null && row.getParent() instanceof View)
			row = (View) row.getParent();
		// The row is kept: it opens this profile twice more below, once for each of the two later
		// visits.
		row.findViewById(R.id.lay_user_info).performClick();
		Activity profile = UserRun.next(comments);
		assertTrue(profile instanceof OtherUserInfoActivity);
		assertNotNull(UserRun.waitForText(profile, "张三"));
		// The count is 0 before following, so the single follow below is the profile's only
		// follower.
		assertNotNull(UserRun.waitForText(profile, "粉丝 0"));
		UserRun.shot(profile, "other-user");
		UserRun.click(profile.findViewById(R.id.header_share));
		// If no dialog appears, the failure message shows the latest toast, which is where a share
		// error would appear.
		assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowDialog.getLatestDialog());
		assertNotNull(UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新浪微博"));
		ShadowDialog.getLatestDialog().dismiss();

		TextView follow = (TextView) profile.findViewById(R.id.tv_ou_follow);
		assertEquals("关注", follow.getText().toString());
		profile.findViewById(R.id.fl_ou_follow).performClick();
		assertTrue(UserRun.waitUntil(() -> "已关注".equals(follow.getText().toString())));
		assertTrue(follow.getCompoundDrawables()[0] instanceof BitmapDrawable);   // its check mark, not a bare square
		TextView agree = (TextView) profile.findViewById(R.id.tv_loph_agree);
		// The grey bitmap is kept from before the tap, so sameAs can compare its pixels with the
		// picture shown afterwards.
		Bitmap unpressed = ((BitmapDrawable) agree.getCompoundDrawables()[0]).getBitmap();   // the grey 赞 picture
		UserRun.click(agree);
		assertTrue(UserRun.waitUntil(() -> "1".equals(agree.getText().toString())));
		assertFalse(unpressed.sameAs(((BitmapDrawable) agree.getCompoundDrawables()[0]).getBitmap()));   // now the red one
		UserRun.shot(profile, "other-user-followed");
		// 粉丝 lists the new follower, under a header whose back button leaves
		UserRun.click(profile.findViewById(R.id.tv_loph_followers));
		Activity fans = UserRun.next(profile);
		View fan = UserRun.waitForText(fans, "李四");
		while (!(fan.getParent() instanceof ListView))
			fan = (View) fan.getParent();
		ListView fanList = (ListView) fan.getParent();
		// The fan's row is the list's last child: nothing, not even an empty row, comes after it.
		assertEquals(fan, fanList.getChildAt(fanList.getChildCount() - 1));   // no more fans: no empty band under the last
		UserRun.shot(fans, "other-user-followers");
		UserRun.click(fans.findViewById(R.id.btn_header_left));
		assertTrue(fans.isFinishing());

		// reopened, the profile still shows the follow
		profile.finish();
		row.findViewById(R.id.lay_user_info).performClick();
		Activity again = UserRun.next(comments);
		TextView followed = (TextView) again.findViewById(R.id.tv_ou_follow);
		assertTrue(UserRun.waitUntil(() -> "已关注".equals(followed.getText().toString())));
		TextView agreed = (TextView) again.findViewById(R.id.tv_loph_agree);
		// Read without waiting: the count is expected to be in place once the follow state awaited
		// above shows.
		assertEquals("1", agreed.getText().toString());
		UserRun.click(agreed);
		Activity agreers = UserRun.next(again);
		assertNotNull(UserRun.texts(agreers.getWindow().getDecorView()), UserRun.waitForText(agreers, "李四"));
		assertTrue(agreers.findViewById(R.id.viewpager).getHeight() > 0);   // the list has room
		UserRun.shot(agreers, "other-user-agreers");
		agreers.finish();

		// unfollowing asks first
		UserRun.click(again.findViewById(R.id.fl_ou_follow));
		// Unfollowing goes through a confirm dialog; until 确定 is tapped the label stays 已关注.
		UserRun.click(UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		assertTrue(UserRun.waitUntil(() -> "关注".equals(followed.getText().toString())));

		// their comments, from the profile's tag
		again.findViewById(R.id.tv_loph_comment_tag).performClick();
		Activity theirs = UserRun.next(again);
		assertNotNull(UserRun.waitForText(theirs, "上班能省半小时"));
		UserRun.shot(theirs, "other-user-comments");

		// their posts: one without a picture shows no picture box
		theirs.finish();
		UserRun.click(again.findViewById(R.id.tv_loph_posts_tag));
		Activity posts = UserRun.next(again);
		// The title's parent is the post's item layout, which holds the picture box.
		View bare = (View) UserRun.waitForText(posts, "菜市场周日起调整营业时间").getParent();
		assertFalse(bare.findViewById(R.id.iv_ilha_pics).isShown());
		UserRun.shot(posts, "other-user-posts");

		// 赵六 follows 张三 in the same run: 粉丝 reopened lists the new fan
		ChatFromProfileTest.switchUser(main, "13800000004", "zhao1234");
		row.findViewById(R.id.lay_user_info).performClick();
		Activity zhang = UserRun.next(comments);
		// 粉丝 reads 0 again because the first account unfollowed above; the second account's follow
		// makes it the only fan.
		assertNotNull(UserRun.waitForText(zhang, "粉丝 0"));
		TextView followZhang = (TextView) zhang.findViewById(R.id.tv_ou_follow);
		UserRun.click(zhang.findViewById(R.id.fl_ou_follow));
		assertTrue(UserRun.waitUntil(() -> "已关注".equals(followZhang.getText().toString())));
		UserRun.click(zhang.findViewById(R.id.tv_loph_followers));
		Activity newFans = UserRun.next(zhang);
		assertNotNull(UserRun.texts(newFans.getWindow().getDecorView()), UserRun.waitForText(newFans, "赵六"));
	}
}

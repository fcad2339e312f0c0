package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in user opens another user's profile: their name, counts and posts show; follow and unfollow toggle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherUserInfoTest {

	@Test
	public void profileShowsAndFollows() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		UserInfoActivityFactory.start(main, "u3", "avatar@u3", "李四", false);
		Activity profile = UserRun.next(main);
		assertTrue(profile instanceof OtherUserInfoActivity);
		assertNotNull(UserRun.waitForText(profile, "李四"));
		assertNotNull(UserRun.waitForText(profile, "粉丝 0"));
		UserRun.shot(profile, "other-user");

		TextView follow = (TextView) profile.findViewById(R.id.tv_ou_follow);
		assertEquals("关注", follow.getText().toString());
		profile.findViewById(R.id.fl_ou_follow).performClick();
		assertTrue(UserRun.waitUntil(() -> "已关注".equals(follow.getText().toString())));
		UserRun.shot(profile, "other-user-followed");

		// unfollowing asks first
		profile.findViewById(R.id.fl_ou_follow).performClick();
		VipProfileEditTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(UserRun.waitUntil(() -> "关注".equals(follow.getText().toString())));

		// their comments, from the profile's tag
		profile.findViewById(R.id.tv_loph_comment_tag).performClick();
		Activity comments = UserRun.next(profile);
		assertNotNull(UserRun.waitForText(comments, "环湖步道适合拍照"));
		UserRun.shot(comments, "other-user-comments");
	}
}

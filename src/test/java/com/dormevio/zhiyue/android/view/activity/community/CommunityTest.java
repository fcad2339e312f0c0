package com.dormevio.zhiyue.android.view.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community column lists its posts; a post written on its post screen shows at the top of the list; a blocked user shows by name in its 黑名单. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

	@Test
	public void newPostShowsInTheList() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		// as MenuAction.gotoContriblist opens the 爆料 column
		CommunityActivityFactory.start(main, "爆料", true, true, false,
				ZhiyueApplication.getApplication().getZhiyueModel().getUserId(), ContribProvider.ContribType.ALL, false);
		Activity community = UserRun.next(main);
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
		assertTrue(UserRun.waitUntil(post::isFinishing));
		assertTrue(UserRun.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));

		community.findViewById(R.id.btn_header_refresh).performClick();
		TextView shown = UserRun.waitForText(community, "菜市场门口新开了便民修车点");
		assertNotNull("community shows: " + UserRun.texts(community.getWindow().getDecorView()) + " toast " + ShadowToast.getTextOfLatestToast(), shown);
		UserRun.shot(community, "community");
	}

	@Test
	public void blockedUserShowsByNameInTheBlockList() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000003", "li123456");
		// 李四 blocks 张三 (u2), the call that a post's 屏蔽此人 makes (MoreDialog)
		assertEquals(0, ZhiyueApplication.getApplication().getZhiyueModel().getContribManagers().contribBlock("u2").getCode());
		CommunityActivityFactory.start(main, "爆料", true, true, false,
				ZhiyueApplication.getApplication().getZhiyueModel().getUserId(), ContribProvider.ContribType.ALL, false);
		Activity community = UserRun.next(main);
		UserRun.click(community.findViewById(R.id.filter));
		Dialog filter = ShadowDialog.getLatestDialog();
		UserRun.click(UserRun.shown(filter.getWindow().getDecorView(), community.getString(R.string.block_list_title)));
		Activity blocked = UserRun.next(community);
		assertEquals(blocked.getString(R.string.block_list_title), ((TextView) blocked.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(blocked.getWindow().getDecorView()), UserRun.waitForText(blocked, "张三"));
		assertTrue(UserRun.shown(blocked.getWindow().getDecorView(), "u2") == null);
		UserRun.shot(blocked, "community-block-list");
	}
}

package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.update.UpdateOfferTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Recommend to friends" in the settings offers the share targets for the app; WeChat gets the app's own answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppTest {

	@Test
	public void sharingTheAppToWechatShowsTheAppsOwnAnswer() throws Exception {
		UpdateOfferTest.openSettingsRow("推荐给好友");
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友") != null));
		Dialog targets = ShadowDialog.getLatestDialog();
		UserRun.shot(targets.getWindow().getDecorView(), "share-app");
		UserRun.click(UserRun.shown(targets.getWindow().getDecorView(), "微信好友"));
		assertTrue(UserRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& !ShadowToast.getTextOfLatestToast().startsWith("正在准备")));
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
	}
}

package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.Preference;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Recommend to friends" in the settings offers the share targets for the app; WeChat gets the app's own answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

	@Test
	public void sharingTheAppToWechatShowsTheAppsOwnAnswer() throws Exception {
		UserRun.launch();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Preference share = settings.findPreference("share_app");
		share.getOnPreferenceClickListener().onPreferenceClick(share);
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友") != null));
		Dialog targets = ShadowDialog.getLatestDialog();
		ArticleOpenTest.click(UserRun.shown(targets.getWindow().getDecorView(), "微信好友"));
		assertTrue(UserRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& !ShadowToast.getTextOfLatestToast().startsWith("正在准备")));
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
	}
}

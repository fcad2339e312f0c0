package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The settings' feedback row opens, in the in-app browser, the feedback page that the user's data names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingFeedbackTest {

	@Test
	public void feedbackRowOpensTheUsersFeedbackPage() throws Exception {
		Activity main = UserRun.launch();
		UserRun.signIn("13800000002", "zhang123");
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = UserRun.next(main);
		UserRun.clickRow(UserRun.waitForText(settings, "意见反馈"));
		Activity browser = UserRun.next(settings);
		assertNotNull(UserRun.texts(browser.getWindow().getDecorView()),
				UserRun.waitForText(browser, settings.getString(R.string.complaint)));
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		assertEquals("http://main.service.example/inform/u2", shadowOf(page).getLastLoadedUrl());
		UserRun.shot(browser, "setting_feedback_page");
	}
}

/*
 * Drives the app through the settings screen's text-size dialog, picks the large size, then opens
 * article 1001 from the main screen and checks that its page is told to use 19px text. A nested
 * shadow replaces the platform web view for every view in the run and records each loadUrl call in
 * order. The test's final assertion reads that record, because the size reaches the page only as a
 * script passed through loadUrl.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.utils.ArticleJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The font size chosen in the settings is the size of the article text that the user opens next. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingFontSizeTest.ShadowPageWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingFontSizeTest {

	@Test
	public void chosenFontSizeIsTheArticles() throws Exception {
		Activity main = UserRun.launch();
		// The settings screen is started from the main screen, and UserRun.next(main) then returns
		// it.
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = UserRun.next(main);
		UserRun.clickRow(UserRun.waitForText(settings, "正文字号"));
		// Clicking the row opens the size choices as an AlertDialog, so the most recent one shown
		// is that dialog.
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		UserRun.shot(settings, "setting_font_size");
		UserRun.shot(sizes.getWindow().getDecorView(), "setting_font_sizes");
		ListView list = sizes.getListView();
		TextView large = UserRun.shown(list, "大号字");
		assertNotNull("the size dialog shows: " + UserRun.texts(list), large);
		UserRun.clickRow(large);
		// Settings is closed so that the article is then opened from the main screen.
		settings.finish();

		new ArticleJumper(main).gotoArticleAction("1001");
		Activity article = UserRun.next(main);
		// A one-element array lets the lambda below store the web view it finds, since a lambda
		// can only capture effectively final locals.
		WebView[] shown = new WebView[1];
		assertTrue(article.getClass().getSimpleName() + " shows: " + UserRun.texts(article.getWindow().getDecorView()),
				UserRun.waitUntil(() -> (shown[0] = UserRun.find(article.getWindow().getDecorView(), WebView.class)) != null
						&& shadowOf(shown[0]).getLastLoadDataWithBaseURL() != null));
		WebView page = shown[0];
		ShadowPageWebView shadow = Shadow.extract(page);
		// Robolectric's web view does not load pages itself, so the client's page-finished
		// callback is fired by hand; the size script is expected to follow from it.
		shadow.getWebViewClient().onPageFinished(page, null);
		assertTrue(shadow.loaded.toString(), shadow.loaded.contains("javascript:(function(){document.body.style.fontSize='19px';})()"));
	}

	/** A web view that keeps every address and script it was given, in order. */
	@Implements(WebView.class)
	public static class ShadowPageWebView extends ShadowWebView {
		/**
		 * Every loadUrl argument, in call order, including javascript: addresses.
		 */
		final List<String> loaded = new ArrayList<String>();

		@Override
		@Implementation
		protected void loadUrl(String url) {
			// Recorded before delegating, so the shadow's own bookkeeping still runs too.
			loaded.add(url);
			super.loadUrl(url);
		}
	}
}

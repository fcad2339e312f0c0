package com.dormevio.zhiyue.android.view.activity.qrscan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.update.UpdateOfferTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned article link opens that article in the app's own article screen. */
@RunWith(RobolectricTestRunner.class)
public class QrScanArticleTest {

	@Test
	public void articleCodeOpensTheArticle() throws Exception {
		Activity settings = UpdateOfferTest.openSettingsRow("扫一扫");
		Activity scan = UserRun.next(settings);
		assertNotNull(UserRun.waitForText(scan, "扫一扫"));

		((EditText) scan.findViewById(R.id.edit_qr_text)).setText("http://main.service.example/weizhan/article/100/1001/");
		scan.findViewById(R.id.btn_qr_ok).performClick();
		Activity article = UserRun.next(scan);
		assertNotNull("the code opened no screen", article);
		WebView[] page = new WebView[1];
		assertTrue(article.getClass().getSimpleName() + " shows: " + UserRun.texts(article.getWindow().getDecorView()),
				UserRun.waitUntil(() -> (page[0] = UserRun.find(article.getWindow().getDecorView(), WebView.class)) != null
						&& shadowOf(page[0]).getLastLoadDataWithBaseURL() != null));
		String shown = shadowOf(page[0]).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("占地二百亩"));
	}
}

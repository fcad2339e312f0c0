package com.dormevio.zhiyue.android.view.activity.qrscan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.update.UpdateOfferTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A scanned article link opens that article in the app's own article screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanArticleTest {

	@Test
	public void articleCodeOpensTheArticle() throws Exception {
		Activity settings = UpdateOfferTest.openSettingsRow("扫一扫");
		Activity scan = UserRun.next(settings);
		assertNotNull(UserRun.waitForText(scan, "扫一扫"));

		// the scan window, its pick button and its confirm button are on screen
		for (int id : new int[] { R.id.edit_qr_text, R.id.btn_qr_pick, R.id.btn_qr_ok })
			assertTrue(shownOnScreen(scan.findViewById(id)));
		assertNotNull(UserRun.shown(scan.getWindow().getDecorView(), scan.getString(R.string.btn_ok)));
		UserRun.shot(scan, "qr-scan");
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

	/** Shown, with a size, and wholly inside the window. */
	static boolean shownOnScreen(View v) {
		Rect r = new Rect();
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r)
				&& r.height() == v.getHeight() && r.width() == v.getWidth();
	}
}

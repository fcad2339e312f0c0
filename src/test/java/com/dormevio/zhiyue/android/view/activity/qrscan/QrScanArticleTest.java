/*
 * Opens the scanner from its settings row and checks that the text field, the pick button and the
 * confirm button each lie wholly on screen. It then writes a QR picture of an article link to the
 * cache directory and returns it as the result of the scanner's content-pick intent. The scanner
 * must decode the picture into its text field and go on to a screen whose WebView is loaded with
 * the article body, next to a native title view. shownOnScreen is the geometry check used for the
 * three controls.
 */
package com.dormevio.zhiyue.android.view.activity.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.update.UpdateOfferTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A picked picture of an article's code is decoded and opens that article in the app's own article screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanArticleTest {

	@Test
	public void articleCodeOpensTheArticle() throws Exception {
		// The settings row is opened through the helper shared with the update-offer test; the
		// scan screen is the next activity that row starts.
		Activity settings = UpdateOfferTest.openSettingsRow("扫一扫");
		Activity scan = UserRun.next(settings);
		assertNotNull(UserRun.waitForText(scan, "扫一扫"));

		// the scan window, its pick button and its confirm button are on screen
		for (int id : new int[] { R.id.edit_qr_text, R.id.btn_qr_pick, R.id.btn_qr_ok })
			assertTrue(shownOnScreen(scan.findViewById(id)));
		// The confirm button is also found by its caption, so the btn_ok string must be the one
		// the scanner displays.
		assertNotNull(UserRun.shown(scan.getWindow().getDecorView(), scan.getString(R.string.btn_ok)));
		UserRun.shot(scan, "qr-scan");
		// a picture of the article's code, drawn by ZXing's encoder, is picked
		String link = "http://main.service.example/weizhan/article/100/1001/";
		// ZXing encodes the link into a 240 by 240 matrix, and the loops copy each cell to exactly
		// one pixel, black for a set bit and white otherwise, so the picture needs no scaling to
		// decode.
		BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
		// The PNG goes in the app's cache directory so that a file Uri to it can be handed back as
		// the picker's data.
		File file = new File(scan.getCacheDir(), "article-code.png");
		try (FileOutputStream o = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The pick button must start an ACTION_GET_CONTENT intent; the test answers that intent
		// itself with RESULT_OK and the file Uri, because no picker app runs under Robolectric.
		UserRun.click(scan.findViewById(R.id.btn_qr_pick));
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Decoding happens when the result arrives, and the field must hold exactly the encoded
		// link before the article screen is looked for.
		assertEquals(link, ((EditText) scan.findViewById(R.id.edit_qr_text)).getText().toString());
		Activity article = UserRun.next(scan);
		assertNotNull("the code opened no screen", article);
		// A one-element array lets the lambda keep the WebView it finds, since locals captured by
		// a lambda must be effectively final.
		WebView[] page = new WebView[1];
		assertTrue(article.getClass().getSimpleName() + " shows: " + UserRun.texts(article.getWindow().getDecorView()),
				UserRun.waitUntil(() -> (page[0] = UserRun.find(article.getWindow().getDecorView(), WebView.class)) != null
						&& shadowOf(page[0]).getLastLoadDataWithBaseURL() != null));
		// The body is checked in the HTML handed to loadDataWithBaseURL, because the WebView is
		// not rendered here; the title is checked separately as on-screen text.
		String shown = shadowOf(page[0]).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("占地二百亩"));
		assertNotNull(UserRun.waitForText(article, "城东新公园本周末开放"));
		UserRun.shot(article, "qr-scan-article");
	}

	/** Shown, with a size, and wholly inside the window. */
	static boolean shownOnScreen(View v) {
		// Every condition must hold: shown in the hierarchy, a nonzero size, and a global visible
		// rectangle exactly as large as the view, so a view clipped by the window fails. For
		// example, a 100-pixel-tall button with only 60 pixels inside the window gives r.height()
		// of 60 and returns false.
		Rect r = new Rect();
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r)
				&& r.height() == v.getHeight() && r.width() == v.getWidth();
	}
}

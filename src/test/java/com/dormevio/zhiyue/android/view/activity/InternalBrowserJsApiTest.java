package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A menu column's page opens in the in-app browser; its share link offers the share targets and its picture link the picture choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InternalBrowserJsApiTest {

	@Test
	public void columnPageOpensAndItsLinksRunTheAppsJsApi() throws Exception {
		Activity main = UserRun.launch();
		View item = UserRun.waitForText(main, "便民服务");
		while (!item.hasOnClickListeners())
			item = (View) item.getParent();
		item.performClick();
		Activity browser = UserRun.next(main);
		assertNotNull(UserRun.waitForText(browser, "便民服务"));
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		assertEquals("http://main.service.example/ext/161", shadowOf(page).getLastLoadedUrl());
		UserRun.shot(browser, "browser_page");

		// the page's links, as the page (stubs/server PlacesEndpoints.page) has them
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://main.service.example/jsapi/share/0/161/"
				+ "%E4%BE%BF%E6%B0%91%E6%9C%8D%E5%8A%A1/%E8%BA%AB%E8%BE%B9/http%3A%2F%2Fmain.service.example%2Fext%2F161/icon%40app");
		UserRun.idle();
		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(share.getWindow().getDecorView(), "朋友圈"));
		UserRun.shot(share.getWindow().getDecorView(), "browser_share");
		share.dismiss();

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://main.service.example/jsapi/selectimg/onImage");
		UserRun.idle();
		Dialog pick = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(pick.getWindow().getDecorView(), "从相册中选"));
	}
}

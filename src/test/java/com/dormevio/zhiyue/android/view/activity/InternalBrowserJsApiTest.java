package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.pay.WebPayActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A menu column's page opens in the in-app browser; its links run the app's JS API: share offers the share targets,
 * a picture link the picture choice, copy fills the clipboard, login signs in and reloads the page, pay opens the
 * payment of the order it names with its pay method (an order awaiting payment only), and the location answers the
 * page with the device's position; its other links open an article, a coupon (to its shop's owner), a shop, a product,
 * a service point, a service and the wallet, and register refuses a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InternalBrowserJsApiTest {

	@Test
	public void columnPageOpensAndItsLinksRunTheAppsJsApi() throws Exception {
		Activity browser = openPage();
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		UserRun.shot(browser, "browser_page");

		link(page, "share/0/161/%E4%BE%BF%E6%B0%91%E6%9C%8D%E5%8A%A1/%E8%BA%AB%E8%BE%B9/http%3A%2F%2Fmain.service.example%2Fext%2F161/icon%40app");
		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(share.getWindow().getDecorView(), "朋友圈"));
		UserRun.shot(share.getWindow().getDecorView(), "browser_share");
		share.dismiss();

		link(page, "selectimg/onImage");
		Dialog pick = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(pick.getWindow().getDecorView(), "从相册中选"));
	}

	@Test
	public void pageCopiesSignsInPaysAndLocates() throws Exception {
		Activity browser = openPage();
		WebView page = (WebView) browser.findViewById(R.id.inter_web);

		link(page, "copyClipboard/0571-12345");
		assertEquals(browser.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("0571-12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// login: the login screen, then the page again as the signed-in user
		Map<String, String> before = shadowOf(page).getLastAdditionalHttpHeaders();
		link(page, "login");
		Activity login = UserRun.next(browser);
		assertTrue(String.valueOf(login), login instanceof VipLoginActivity);
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("admin123");
		UserRun.click(login.findViewById(R.id.btn_login_in_fragment));
		assertTrue(UserRun.waitUntil(login::isFinishing));
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent,
				shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("http://main.service.example/ext/161", shadowOf(page).getLastLoadedUrl());
		assertNotEquals(before, shadowOf(page).getLastAdditionalHttpHeaders());
		link(page, "login");
		assertEquals("您已登录，不能进行登录操作", ShadowToast.getTextOfLatestToast());

		// pay: the payment screen of an order awaiting payment (小编's 炸酱面, 15.00)
		link(page, href("支付"));
		Activity pay = UserRun.next(browser);
		assertTrue(String.valueOf(pay), pay instanceof WebPayActivity);
		assertNotNull(UserRun.texts(pay.getWindow().getDecorView()), UserRun.waitForText(pay, "15.00"));
		// its pay method (the backend's 支付宝), chosen
		TextView method = UserRun.waitForText(pay, "支付宝");
		assertNotNull(UserRun.texts(pay.getWindow().getDecorView()), method);
		CheckBox chosen = (CheckBox) ((View) method.getParent()).findViewById(R.id.cb_pi_pay);
		assertTrue(chosen.isShown() && chosen.getWidth() > 0 && chosen.getHeight() > 0 && chosen.isChecked());
		UserRun.shot(pay, "browser_pay");
		PayTask.setPaid(true);
		try {
			UserRun.click(pay.findViewById(R.id.tv_pi_confirm));
			assertTrue(UserRun.waitUntil(pay::isFinishing));
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// paid, it is no longer offered: the app shows the refusal
		link(page, "pay/0/o5");
		Activity again = UserRun.next(browser);
		assertTrue(UserRun.waitUntil(() -> "订单无法支付".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(UserRun.shown(again.getWindow().getDecorView(), "15.00"));

		// the page's other links open their screens: an article, a shop, a product, a service, a service point, the wallet;
		// register refuses
		for (String[] shows : new String[][] {{"看文章", "老街新开了一家手工面馆"}, {"看商家", "现擀面条"}, {"看商品", "拿铁"},
				{"看服务", "空调维修"}, {"看服务点", "仁心大药房"}, {"我的钱包", "我的钱包"}}) {
			link(page, href(shows[0]));
			Activity screen = UserRun.next(browser);
			assertNotNull(shows[0], screen == null ? null : UserRun.waitForText(screen, shows[1]));
		}
		link(page, href("注册"));
		assertEquals("您已登录，不能进行注册操作", ShadowToast.getTextOfLatestToast());
		// the coupon link checks a customer's coupon by its code: signed in as its shop's owner (张三), the page opens it
		UserRun.signIn("13800000002", "zhang123");
		link(page, href("看优惠券"));
		Activity coupon = UserRun.next(browser);
		assertNotNull(UserRun.texts(coupon.getWindow().getDecorView()), UserRun.waitForText(coupon, "卤蛋买一送一"));
		UserRun.shot(coupon, "browser_coupon");

		// location: the device's position goes to the page's ZhiYue.gis
		UserRun.locate(browser, 30.27, 120.15);
		link(page, "getGisInfo");
		assertEquals("javascript:ZhiYue.gis(30.27,120.15)", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void outsidePageRunsNoJsApi() throws Exception {
		Activity browser = openPage();
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		// a link leads to a page of another site; that page's JS API link does nothing
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://outside.example/page");
		link(page, "copyClipboard/0571-12345");
		assertFalse(((ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
	}

	/** The 便民服务 column of the main screen, opened in the in-app browser. */
	static Activity openPage() throws Exception {
		return openPage(UserRun.launch());
	}

	public static Activity openPage(Activity main) throws Exception {
		View item = UserRun.waitForText(main, "便民服务");
		while (!item.hasOnClickListeners())
			item = (View) item.getParent();
		item.performClick();
		Activity browser = UserRun.next(main);
		assertNotNull(UserRun.waitForText(browser, "便民服务"));
		assertEquals("http://main.service.example/ext/161", shadowOf((WebView) browser.findViewById(R.id.inter_web)).getLastLoadedUrl());
		return browser;
	}

	/** The JS API call of the page's link that shows word, as the page's HTML (the backend's answer) has it. */
	static String href(String word) throws Exception {
		String html = new String(new URL("http://main.service.example/ext/161").openStream().readAllBytes(), "UTF-8");
		Matcher a = Pattern.compile("href=\"http://main.service.example/jsapi/([^\"]*)\">" + word + "</a>").matcher(html);
		assertTrue(word, a.find());
		return a.group(1);
	}

	/** Taps the page's link to the JS API call (as the page, stubs/server PlacesEndpoints.page, has it). */
	public static void link(WebView page, String call) throws Exception {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://main.service.example/jsapi/" + call);
		UserRun.idle();
	}
}

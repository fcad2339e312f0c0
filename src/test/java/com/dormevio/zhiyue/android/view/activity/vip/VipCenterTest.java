package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The user centre, opened from the main menu's header, shows the signed-in user's cells (the functions the backend sends). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipCenterTest {

	/** Signs in on the login screen, opens the main screen's menu and taps its header (the user's name): the user centre. */
	public static Activity userCentre(String phone, String password) throws Exception {
		UserRun.signIn(phone, password);
		return userCentre(UserRun.launch());
	}

	/** The user centre, opened from the main screen's menu header. */
	public static Activity userCentre(Activity main) throws Exception {
		MainFrameArticlesTest.openMenu(main);
		UserRun.click(main.findViewById(R.id.menu_header));
		Activity centre = UserRun.next(main);
		assertTrue(String.valueOf(centre), centre instanceof VipCenterActivity);
		return centre;
	}

	/** The screen that the user centre's cell of that name opens. */
	public static Activity cell(String phone, String password, String name) throws Exception {
		UserRun.signIn(phone, password);
		return cell(UserRun.launch(), name);
	}

	/** The screen that the user centre's cell of that name opens, from the main screen already shown. */
	public static Activity cell(Activity main, String name) throws Exception {
		Activity centre = userCentre(main);
		TextView cell = UserRun.waitForText(centre, name);
		assertNotNull(UserRun.texts(centre.getWindow().getDecorView()), cell);
		UserRun.click(cell);
		return UserRun.next(centre);
	}

	@Test
	public void gridShowsTheUsersCells() throws Exception {
		Activity centre = userCentre("13800000002", "zhang123");
		for (String name : new String[] { "我的订单", "钱包", "我的服务", "我的抢楼", "我的二手", "扫一扫", "分享应用", "更多" })
			assertNotNull(name + " in " + UserRun.texts(centre.getWindow().getDecorView()), UserRun.waitForText(centre, name));
		UserRun.shot(centre, "user-centre");
	}

	@Test
	public void inviteCellOpensTheUsersInvitationPage() throws Exception {
		Activity browser = cell("13800000002", "zhang123", "邀请好友");
		assertNotNull(UserRun.texts(browser.getWindow().getDecorView()),
				UserRun.waitForText(browser, browser.getString(R.string.invite_title)));
		// the in-app browser shows the user's invitation address that /api/user/me names
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		assertTrue(page.isShown());
		assertEquals("http://main.service.example/invite/u2", shadowOf(page).getLastLoadedUrl());
		UserRun.shot(browser, "user-centre-invite");
	}
}

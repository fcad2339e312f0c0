package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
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
		// Signing in comes before launch, so the main screen starts with the user already signed
		// in.
		return userCentre(UserRun.launch());
	}

	/** The user centre, opened from the main screen's menu header. */
	public static Activity userCentre(Activity main) throws Exception {
		MainFrameArticlesTest.openMenu(main);
		// With nobody signed in the header reads 游客 and opens the login instead (see
		// VipLoginTest).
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
		// If the cell is missing, the failure lists every text on the centre.
		assertNotNull(UserRun.texts(centre.getWindow().getDecorView()), cell);
		UserRun.click(cell);
		return UserRun.next(centre);
	}

	/**
	 * Each cell opens its screen: 我的帖子, 我的评论, 我的订单, 钱包 and 我的二手 show the user's own content; 我的收藏, 我的服务,
	 * 我的抢楼, 扫一扫 and 更多 only their screen's label (我的抢楼's grabs: GrabJobsTest; 邀请好友 and 分享应用: the test
	 * below and ShareAppTest).
	 */
	@Test
	public void eachCellOpensItsScreen() throws Exception {
		Activity centre = userCentre("13800000002", "zhang123");
		UserRun.shot(centre, "user-centre");
		// Pairs of a cell label and a text its screen must show. Each screen is finished before
		// the next tap, so next(centre) always returns the newly opened screen.
		String[][] cells = { { "我的帖子", "老街新开了一家手工面馆" }, { "我的评论", "终于开了，周末带孩子去！" }, { "我的收藏", "我收藏的" },
				{ "我的订单", "街角咖啡" }, { "钱包", "128.50元" }, { "我的服务", "我的预约" }, { "我的抢楼", "我参与的" },
				{ "我的二手", "实木书架转让" }, { "扫一扫", "选择图片" }, { "更多", "设置" } };
		for (String[] cell : cells) {
			UserRun.click(UserRun.waitForText(centre, cell[0]));
			Activity screen = UserRun.next(centre);
			// Null here means the tap on that cell started nothing.
			assertNotNull(cell[0], screen);
			assertNotNull(cell[0] + ": " + UserRun.texts(screen.getWindow().getDecorView()), UserRun.waitForText(screen, cell[1]));
			UserRun.shot(screen, "user-centre-" + cell[0]);
			screen.finish();
		}
	}

	/** 我的帖子 lists the user's goods, each row with its quality (a level of quality_level). */
	@Test
	public void myPostsShowTheUsersGoodsWithTheirQuality() throws Exception {
		Activity posts = cell("13800000003", "li123456", "我的帖子");
		View row = UserRun.waitForText(posts, "九成新自行车");
		assertNotNull(UserRun.texts(posts.getWindow().getDecorView()), row);
		// Climb until the list's direct child, which is the goods row.
		while (!(row.getParent() instanceof AbsListView))
			row = (View) row.getParent();
		TextView quality = (TextView) row.findViewById(R.id.tv_ilocd_secondhand_qualityLevel);
		assertTrue(quality.isShown());
		assertEquals("九成新", quality.getText().toString());
		int[] at = new int[2], priceAt = new int[2], avatarAt = new int[2];
		quality.getLocationOnScreen(at);
		row.findViewById(R.id.tv_ilocd_secondhand_price).getLocationOnScreen(priceAt);
		// at first holds the quality label's position. "Same line" means the vertical offset is
		// under one label height.
		assertTrue(at[0] > priceAt[0] && Math.abs(at[1] - priceAt[1]) < quality.getHeight());   // on the price's line, to its right
		row.findViewById(R.id.tv_ilocd_name).getLocationOnScreen(at);
		View avatar = row.findViewById(R.id.iv_ilocd_avatar);
		avatar.getLocationOnScreen(avatarAt);
		// at now holds the name: its left edge is at or past the avatar's right edge, and its top
		// is above the avatar's bottom.
		assertTrue(at[0] >= avatarAt[0] + avatar.getWidth() && at[1] < avatarAt[1] + avatar.getHeight());   // the name beside the avatar
		TextView agree = (TextView) row.findViewById(R.id.tv_ilocd_agree);   // the 赞 picture beside its word: no room between them
		// Free width is the view width less compound padding (drawable and its gap) less the
		// text's width. It must stay under 4 dp, for example under 8 px at density 2.0.
		assertTrue(agree.isShown() && agree.getWidth() - agree.getCompoundPaddingLeft() - agree.getCompoundPaddingRight()
				- agree.getPaint().measureText(agree.getText().toString()) < 4 * agree.getResources().getDisplayMetrics().density);
		UserRun.shot(posts, "user-centre-my-posts-goods");
	}

	/** 我的二手's row opens the goods: 李四's 九成新自行车 with its price. */
	@Test
	public void mySecondHandRowOpensTheGoods() throws Exception {
		Activity mine = cell("13800000003", "li123456", "我的二手");
		UserRun.click(UserRun.waitForText(mine, "九成新自行车"));
		Activity goods = UserRun.next(mine);
		assertNotNull("no screen opened", goods);
		assertNotNull(UserRun.texts(goods.getWindow().getDecorView()), UserRun.waitForText(goods, "300元"));
		UserRun.shot(goods, "user-centre-my-second-hand-goods");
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

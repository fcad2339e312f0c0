package com.dormevio.zhiyue.android.view.activity.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareBookmarkTest;
import com.dormevio.zhiyue.android.view.update.UpdateOfferTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * "Recommend to friends" in the settings offers every share target for the app; 新浪微博 asks to bind the account,
 * and once bound its share screen sends what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppTest {

	@Test
	public void sharingTheAppShowsEveryTargetAndWeiboOpensItsBinding() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity settings = UpdateOfferTest.openSettingsRow("推荐给好友");
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间") != null));
		View targets = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// the second row's target whole inside the grid, not cut off
		View qzone = (View) UserRun.shown(targets, "QQ空间").getParent();
		View grid = (View) qzone.getParent();
		assertTrue(qzone.getBottom() + " > " + grid.getHeight(), qzone.getTop() > 0 && qzone.getBottom() <= grid.getHeight());
		// each target's word stands apart from its neighbours': 6dp of its cell to spare
		for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
			View cell = ((ViewGroup) grid).getChildAt(i);
			TextView word = (TextView) cell.findViewById(R.id.text_share_btn);
			assertTrue(word.getText() + " in " + cell.getWidth(), word.getPaint().measureText(word.getText().toString())
					+ 6 * cell.getResources().getDisplayMetrics().density <= cell.getWidth());
		}
		UserRun.shot(targets, "share-app");

		UserRun.click(UserRun.shown(targets, "新浪微博"));
		Activity bind = UserRun.next(settings);
		assertNotNull(String.valueOf(bind), bind);
		assertNotNull(UserRun.texts(bind.getWindow().getDecorView()), UserRun.waitForText(bind, "新浪微博"));
		UserRun.shot(bind, "share-bind-weibo");
	}

	/** 推荐给好友 in the app square's settings offers the share targets too. */
	@Test
	public void sharingTheAppFromTheSquaresSettingsShowsTheTargets() throws Exception {
		Activity square = AppSquareBookmarkTest.square(UserRun.launch());
		UserRun.click(square.findViewById(R.id.btn_header_left));
		Activity settings = UserRun.next(square);
		UserRun.clickRow(UserRun.waitForText(settings, "推荐给好友"));
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间") != null));
	}

	/** With 新浪微博 bound, the app's share screen sends the text as the user edited it, to that account. */
	@Test
	public void sharingTheAppToWeiboSendsTheEditedText() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity settings = UpdateOfferTest.openSettingsRow("推荐给好友");
		ShareActivity.startForAppShareResult(settings, Vender.SINA_WEIBO_TAG, "推荐一个应用", null, ShareInfo.buildQrImageList());
		Activity share = UserRun.next(settings);
		((EditText) share.findViewById(R.id.share_text)).setText("城东新公园周末开放，用这个应用看看");
		UserRun.shot(share, "share-app-weibo");
		UserRun.click(share.findViewById(R.id.btn_share_send));
		assertTrue(UserRun.waitUntil(share::isFinishing));
		assertTrue(sent("/api/share/app ", "text=城东新公园周末开放，用这个应用看看", "targets=" + Vender.SINA_WEIBO_TAG));
	}

	/** An article's share to 新浪微博 sends the image the share screen shows. */
	@Test
	public void sharingAnArticleToWeiboSendsTheImageShown() throws Exception {
		Activity main = UserRun.launch();
		ShareActivity.start(main, Vender.SINA_WEIBO_TAG, "1001", "1001", ShareInfo.SHARE_TYPE_ARTICLE, "城东新公园本周末开放", 0,
				ShareInfo.buildSingleImageList("p1001@a"), null);
		Activity share = UserRun.next(main);
		UserRun.click(share.findViewById(R.id.btn_share_send));
		assertTrue(UserRun.waitUntil(share::isFinishing));
		assertTrue(sent("/api/share/article ", "articleId=1001", "imageId=p1001@a"));
	}

	/** A grab's share (an article id, no item id) to 新浪微博 goes out for that article and closes the screen. */
	@Test
	public void sharingAGrabToWeiboSendsItsArticle() throws Exception {
		Activity main = UserRun.launch();
		ShareActivity.start(main, Vender.SINA_WEIBO_TAG, "1003", "", ShareInfo.SHARE_TYPE_GRAB, "手工面馆抢券", 0, null, null);
		Activity share = UserRun.next(main);
		UserRun.click(share.findViewById(R.id.btn_share_send));
		assertTrue(UserRun.texts(share.getWindow().getDecorView()), UserRun.waitUntil(share::isFinishing));
		assertTrue(sent("/api/share/article ", "articleId=1003", "type=" + ShareInfo.SHARE_TYPE_GRAB));
	}

	/** Whether the backend kept a request to path with each of the params. */
	static boolean sent(String path, String... params) throws Exception {
		List<String> kept = ReflectionHelpers.getField(ReflectionHelpers.getField(BackendServer.start(), "handlers"), "log");
		synchronized (kept) {
			return kept.stream().anyMatch(l -> l.startsWith(path) && java.util.Arrays.stream(params).allMatch(l::contains));
		}
	}
}

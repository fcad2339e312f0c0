package com.dormevio.zhiyue.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's own service calls against the backend replacement (stubs/server), reached through the
 * example host names that stubs/hosts points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendServerTest {

	ZhiyueService service;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		service = new ZhiyueService("1492381", "device-" + System.nanoTime(), "1.0", "1.0", "", false, false, null);
	}

	List<String> titles(MixFeedBvo feed) {
		List<String> titles = new ArrayList<String>();
		for (MixFeedItemBvo item : feed.getArticles())
			titles.add(item.getArticle().getTitle());
		return titles;
	}

	@Test
	public void startupGivesThePortalsColumnsAndItsClipsArticles() throws Exception {
		AppStartup startup = service.appStartup("", "");
		assertNotNull(startup.getToken());
		List<String> names = new ArrayList<String>();
		for (ClipMeta clip : startup.getColumns())
			names.add(clip.getName());
		assertTrue(names.toString(), names.contains("头条"));
		MixFeedBvo feed = service.getMetaParser().toMixFeedBvo(
				service.getClipItemsNewContent("101", "0", true, false, "", "", "", ""));
		assertTrue(titles(feed).contains("老街新开了一家手工面馆"));
		assertTrue(!titles(feed).contains("城东新公园本周末开放"));
	}

	@Test
	public void aPostedCommentShowsUnderItsArticle() throws Exception {
		assertEquals(0, service.commentArticle("1004", "1004", "", "报名了，谢谢分享", false, "", "0").getCode());
		CommentBvos cmts = service.getArticleCommentsWithContent("1004", "0", 0, "", 0, 0).getMeta();
		List<String> texts = new ArrayList<String>();
		for (CommentBvo c : cmts.getItems())
			texts.add(c.getText());
		assertTrue(texts.toString(), texts.contains("报名了，谢谢分享"));
		// another article does not get it
		for (CommentBvo c : service.getArticleCommentsWithContent("1002", "0", 0, "", 0, 0).getMeta().getItems())
			assertNotEquals("报名了，谢谢分享", c.getText());
	}

	@Test
	public void aLoginChecksTheStoredPassword() throws Exception {
		AppStartup wrong = service.login("13800000003", "wrong", "");
		assertNotEquals(0, wrong.getAuth());
		AppStartup right = service.login("13800000003", "li123456", "");
		assertEquals(0, right.getAuth());
		assertEquals("李四", right.getUser().getName());
	}

	@Test
	public void aPostedArticleShowsInItsClipAndALikeCounts() throws Exception {
		AppStartup me = service.login("13800000002", "zhang123", "");
		((SnsAuthHandler) service.getAuthHandler()).setToken(me.getToken());
		assertEquals(0, service.postArticle("江边新开了夜市", "", "103", "夜市", "", "", "", 0, "", "", "", "").getCode());
		MixFeedBvo feed = service.getMetaParser().toMixFeedBvo(
				service.getClipItemsNewContent("103", "0", true, false, "", "", "", ""));
		assertTrue(titles(feed).contains("夜市"));

		assertEquals(0, service.likeArticle("1006", false).getCode());
		VoArticleDetail detail = service.getArticleDetail("1006");
		assertEquals(1, detail.getStat().getLikes());
	}

	@Test
	public void aPlacedOrderAppearsInTheBuyersList() throws Exception {
		AppStartup me = service.login("13800000001", "admin123", "");
		((SnsAuthHandler) service.getAuthHandler()).setToken(me.getToken());
		OrderOrderMeta order = service.orderPlace("s1", "", "", "g2", "3", "", "", "");
		assertEquals("45.0", order.getAmount());
		List<String> ids = new ArrayList<String>();
		for (OrderOrderMeta o : service.getOrderOrders("", "", "0", "10").getItems())
			ids.add(o.getOrderId());
		assertTrue(ids.contains(order.getOrderId()));
	}

	@Test
	public void anUploadedImageIsKeptAndServedUnderItsKey() throws Exception {
		File file = File.createTempFile("shot", ".jpg");
		byte[] bytes = "not really a jpeg".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		assertEquals("u9.1.1.0.7", service.uploadQiniuImage(file.getPath(), "u9.1.1.0.7", "t").getKey());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(service.getStream(ZhiyueUrl.genImageUrl0("u9.1.1.0.7"), out, null));
		assertArrayEquals(bytes, out.toByteArray());
	}
}

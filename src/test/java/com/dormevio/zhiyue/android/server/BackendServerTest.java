package com.dormevio.zhiyue.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.io.net.HttpParamFactory;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ArticleCommentResult;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.utils.http.ContentFetcher;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's HTTP client (ContentFetcher, with HttpParamFactory's parameters and ZhiyueUrl's
 * addresses, as ZhiyueService calls them) against the backend replacement, reached through the
 * example host names that stubs/hosts points at this machine; answers mapped by the app's
 * JsonParser onto its model classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendServerTest {

	final JsonParser json = new JsonParser();
	ContentFetcher fetcher;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		fetcher = new ContentFetcher("1492381", "device-" + System.nanoTime(), "1.0", "1.0", "", json, false, false,
				null);
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> map(String s) throws Exception {
		return json.getValue(s, Map.class);
	}

	void signIn(String phone, String password) throws Exception {
		Map<String, Object> startup = map(fetcher.getContent(ZhiyueUrl.loginCheckUrl(),
				HttpParamFactory.buildLogin(phone, password, "")));
		((SnsAuthHandler) fetcher.getAuthHandler()).setToken((String) startup.get("token"));
	}

	@SuppressWarnings("unchecked")
	List<String> clipTitles(String clipId) throws Exception {
		Map<String, Object> page = map(fetcher.getContent(ZhiyueUrl.clipItemsUrl(),
				HttpParamFactory.buildClip(clipId, "0", true, false, "", "")));
		List<String> titles = new ArrayList<String>();
		for (Map<String, Object> a : (List<Map<String, Object>>) page.get("articles"))
			titles.add((String) a.get("title"));
		return titles;
	}

	@Test
	public void thePortalsColumnsAndEachClipsOwnArticlesLoad() throws Exception {
		List<String> names = new ArrayList<String>();
		for (ClipMeta clip : json.getArray(fetcher.getContent(ZhiyueUrl.appColumns2Url(), null), ClipMeta.class))
			names.add(clip.getName());
		assertTrue(names.toString(), names.contains("头条") && names.contains("生活"));
		List<String> titles = clipTitles("101");
		assertTrue(titles.toString(), titles.contains("老街新开了一家手工面馆"));
		assertTrue(titles.toString(), !titles.contains("城东新公园本周末开放"));
	}

	@Test
	public void aPostedCommentShowsUnderItsArticleOnly() throws Exception {
		ArticleCommentResult posted = json.getValue(fetcher.getContent(ZhiyueUrl.articleCommentUrl(),
				HttpParamFactory.buildCommentArticle("1004", "1004", "", "报名了，谢谢分享", false, "", "0")),
				ArticleCommentResult.class);
		assertEquals(0, posted.getCode());
		assertEquals(1, texts("1004").size());
		assertTrue(texts("1004").contains("报名了，谢谢分享"));
		assertTrue(!texts("1002").contains("报名了，谢谢分享"));
	}

	List<String> texts(String articleId) throws Exception {
		CommentBvos cmts = json.getValue(fetcher.getContent(ZhiyueUrl.articleCmtUrl(),
				HttpParamFactory.buildArticleComment(articleId, "0", 0, "", 0, 0)), CommentBvos.class);
		List<String> texts = new ArrayList<String>();
		for (CommentBvo c : cmts.getItems())
			texts.add(c.getText());
		return texts;
	}

	@Test
	public void aLoginChecksTheStoredPhoneAndPassword() throws Exception {
		Map<String, Object> wrong = map(fetcher.getContent(ZhiyueUrl.loginCheckUrl(),
				HttpParamFactory.buildLogin("13800000003", "li654321", "")));
		assertNotEquals(0, wrong.get("auth"));
		signIn("13800000003", "li123456");
		VoUserMe me = json.getValue(fetcher.getContent(ZhiyueUrl.userMeUrl(), null), VoUserMe.class);
		assertEquals("李四", me.getName());
		assertEquals(0, me.getAnonymous());
	}

	@Test
	public void aPostedArticleShowsInItsClipAndALikeCounts() throws Exception {
		signIn("13800000002", "zhang123");
		Map<String, Object> posted = map(fetcher.getContent(ZhiyueUrl.postArticleUrl(),
				HttpParamFactory.buildPostArticle("江边新开了夜市", "", "103", "江边夜市", "", "", "", "0", "", "", "", "")));
		assertEquals(0, posted.get("code"));
		assertTrue(clipTitles("103").contains("江边夜市"));
		assertTrue(!clipTitles("101").contains("江边夜市"));

		LikeResult like = json.getValue(fetcher.getContent(ZhiyueUrl.articleLikeUrl(),
				HttpParamFactory.buildArticleShare((String) posted.get("articleId"), false)), LikeResult.class);
		assertEquals(0, like.getCode());
		CommentBvos cmts = json.getValue(fetcher.getContent(ZhiyueUrl.articleCmtUrl(),
				HttpParamFactory.buildArticleComment((String) posted.get("articleId"), "0", 0, "", 0, 0)), CommentBvos.class);
		assertEquals(1, cmts.getLikes());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPlacedOrderAppearsInTheBuyersListAndTakesStock() throws Exception {
		signIn("13800000001", "admin123");
		Map<String, Object> order = map(fetcher.getContent(ZhiyueUrl.orderPlaceUrl(),
				HttpParamFactory.buildItemPlaceData("s1", "", "", "g2", "3", "", "", "", "")));
		assertEquals("45.0", order.get("amount"));
		Map<String, Object> list = map(fetcher.getContent(ZhiyueUrl.orderOrdersUrl(),
				HttpParamFactory.buildTypeStatusOffsetSize("", "", "0", "10")));
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> o : (List<Map<String, Object>>) list.get("items"))
			ids.add(o.get("orderId"));
		assertTrue(ids.contains(order.get("orderId")));
		// more than is left is refused
		Map<String, Object> refused = map(fetcher.getContent(ZhiyueUrl.orderPlaceUrl(),
				HttpParamFactory.buildItemPlaceData("s1", "", "", "g2", "28", "", "", "", "")));
		assertEquals(1, refused.get("code"));
	}

	@Test
	public void anUploadedImageIsKeptAndServedUnderItsKey() throws Exception {
		File file = File.createTempFile("shot", ".jpg");
		byte[] bytes = "not really a jpeg".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		QiniuUploadResult up = json.getValue(fetcher.uploadImage(new ZhiyueUrl.Url(ZhiyueUrl.qiniuUpdateUrl()),
				HttpParamFactory.buildFile(file.getPath(), "u9.1.1.0.7", "t")), QiniuUploadResult.class);
		assertEquals("u9.1.1.0.7", up.getKey());
		assertArrayEquals(bytes, fetcher.getBinary(ZhiyueUrl.genImageUrl0(up.getKey())));
	}
}

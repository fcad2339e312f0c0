// Part of the backend replacement (stubs/server), which stands in for the app's own servers: its endpoints.
package com.dormevio.zhiyue.android.server;

import com.dormevio.zhiyue.android.server.BackendServer.Req;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * The endpoints of the backend replacement, by path, each answering from the Store in the JSON
 * shape that the app's parser maps (MetaParser's target classes: AppStartup, MixFeedBvo,
 * ClipItemPage, VoArticleDetail, CommentBvos, LikeResult, VoActionResult, OrderOrderMeta ...).
 * A handler returns a JsonNode, a String, image bytes, a Refusal (400), or null for "no such thing" (404).
 */
public class Handlers {

	static final String IMAGE_MARK = "##zhiyueImageTag##";

	interface Endpoint {
		Object answer(Req r, String userId) throws Exception;
	}

	/**
	 * A refused request whose answer the app maps onto a class without code and message (a coupon, a
	 * shop): its error JSON goes with HTTP 400, which the app's HTTP code reports as a failure.
	 */
	static final class Refusal {
		final ObjectNode error;

		Refusal(ObjectNode error) {
			this.error = error;
		}
	}

	static final int PAGE = 10;

	final Store store;
	final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	final List<String> log = new ArrayList<String>();
	ContentEndpoints content;
	PeopleEndpoints people;
	PostingEndpoints posting;
	ServicesEndpoints services;
	PlacesEndpoints places;
	ShopEndpoints shops;

	Handlers(Store store) {
		this.store = store;
		// start-up, sign-in, user
		on("/api/app/startup", (r, u) -> startup(r.token, u, r));
		on("/login/check", this::login);
		on("/login/logout", (r, u) -> {
			store.logout(r.token);
			String[] s = store.session(null, r.device);
			return startup(s[0], s[1], r);
		});
		on("/api/user/me", (r, u) -> userMe(u));
		on("/api/member/chgPwd", (r, u) -> {   // the signed-in user's password, given the old one
			ObjectNode me = store.user(u);
			if (me == null || store.checkLogin(me.path("phone").asText(), r.get("old")) == null)
				return result("code", 1, "原密码错误").put("result", 1);
			store.updateUser(u, "password", r.get("password"));
			return action(true);
		});
		on("/api/user/basic", (r, u) -> store.mapper.createObjectNode()   // does the signed-in user follow userId
				.put("follow", store.following(u).contains(r.get("userId")) ? 1 : 0));
		on("/token", (r, u) -> {   // the shop credentials of the signed-in session (https host)
			ObjectNode m = store.mapper.createObjectNode().put("code", 0);
			m.putObject("data").put("app_key", "app-" + u).put("salt", Integer.toHexString((r.token + u).hashCode()));
			return m;
		});
		on("/api/user/info", (r, u) -> store.user(r.get("userId")) == null ? null : people.agreedBy(userMe(r.get("userId")), u)
				.put("following", store.following(u).contains(r.get("userId")) ? 1 : 0));   // does the viewer follow them
		on("/api/user/follow", (r, u) -> action(store.follow(u, r.get("targetId"), true)));
		on("/api/user/unfollow", (r, u) -> action(store.follow(u, r.get("targetId"), false)));
		on("/api/user/removeComment", (r, u) -> action(store.removeComment(r.get("commentId"), u)));
		on("/api/app/counts", (r, u) -> counts(u));
		on("/api/app/res", (r, u) -> resources());
		on("/api/app/info", (r, u) -> places.app(r.get("appId")));   // the app asked: this one, or one of the square's
		on("/api/score/rules", (r, u) -> store.portal.has("scoreRules") ? store.portal.get("scoreRules") : store.mapper.createArrayNode());
		on("/api/app/pay", (r, u) -> store.portal.has("pay") ? store.portal.get("pay") : store.mapper.createArrayNode());
		on("/hosts", (r, u) -> hosts());
		on("/hosts/verify", (r, u) -> "ok");
		// feeds
		on("/api/app/portalItemsNew", (r, u) -> mixFeed(store.articles(null), r.get("offset"), u, null));
		on("/api/app/portalItems", (r, u) -> mixFeed(store.articles(null), r.get("offset"), u, null));
		// without a clip id: the portal's own feed, all clips together
		on("/api/clip/itemsNew", (r, u) -> r.get("clipId").isEmpty() ? mixFeed(store.articles(null), r.get("offset"), u, null)
				: clip(r.get("clipId")) == null ? null
				: mixFeed(store.articles(r.get("clipId")), r.get("offset"), u, clip(r.get("clipId"))));
		on("/api/clip/items", (r, u) -> clipPage(r.get("clipId"), r.get("offset"), u, false));
		on("/api/clip/images", (r, u) -> clipPage(r.get("clipId"), r.get("offset"), u, true));
		on("/api/app/navi", (r, u) -> places.columns(u));
		// articles and comments
		on("/api/article/comment", (r, u) -> {
			ObjectNode c = store.addComment(r.get("articleId"), u, r.get("text"), r.get("images"), r.get("commentId"));
			if (c == null)
				return result("code", 1, "没有这篇文章");
			ObjectNode res = result("code", 0, "评论成功");
			res.set("comment", comment(c, u));
			res.set("cmts", comments(r.get("articleId"), "0", u));
			return res;
		});
		on("/api/article/like", (r, u) -> like(store.likes, r.get("articleId"), u, !"1".equals(r.get("type"))));
		on("/api/article/star", (r, u) -> like(store.stars, r.get("articleId"), u, !"1".equals(r.get("action"))));
		on("/api/article/likeComment", (r, u) -> {
			boolean ok = store.mark(store.commentLikes, r.get("commentId"), u, !"1".equals(r.get("action")));
			ObjectNode res = result("code", ok ? 0 : 1, ok ? "" : "没有这条评论");
			res.put("likes", store.count(store.commentLikes, r.get("commentId")));
			if (ok && !"1".equals(r.get("action")))
				content.agreed(r.get("commentId"), u);   // the time it shows among the comment's likers
			return res;
		});
		on("/api/clip/post", (r, u) -> {
			// a contribution (clipId "0", as the post screen's preview sends it) goes to its target column
			String clipId = "0".equals(r.get("clipId")) ? r.get("target") : r.get("clipId");
			if (clip(clipId) == null)
				return result("code", 1, "没有这个栏目");
			ObjectNode a = store.postArticle(u, clipId, r.get("title"), r.get("text"), r.get("imageId"));
			ObjectNode res = result("code", 0, "发布成功");
			res.put("result", 0).put("articleId", a.path("id").asText()).put("itemId", a.path("id").asText())
					.put("title", a.path("title").asText());
			// TougaoActionMessage.data: the new post, for the preview to load and share
			res.putObject("data").put("itemId", a.path("id").asText()).put("articleId", a.path("id").asText())
					.put("title", a.path("title").asText()).put("imageId", r.get("imageId"))
					.put("shareText", a.path("title").asText()).put("cuttURL", "http://main.service.example/article/" + a.path("id").asText());
			return res;
		});
		on("/api/contrib/post", (r, u) -> {
			String clipId = firstClipOfType(4);
			ObjectNode a = store.postArticle(u, clipId, null, r.get("text"), r.get("image").replace(';', ','));
			ObjectNode res = result("code", 0, "");
			res.put("result", 0).put("message", "发布成功").put("id", a.path("id").asText());
			return res;
		});
		on("/api/search/article", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode a : store.articles(r.get("clipId").isEmpty() ? null : r.get("clipId")))
				if (!r.get("keyword").isEmpty() && Store.mentions(a, r.get("keyword")))
					items.add(article(a, u));
			return page(items, r.get("offset"));
		});
		on("/api/user/posts", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode a : store.articles(null))
				if (a.path("userId").asText().equals(r.get("userId")))
					items.add(article(a, u));
			return page(items, r.get("offset"));
		});
		on("/api/user/follows", (r, u) -> {
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			ArrayNode items = store.mapper.createArrayNode();
			for (String id : store.userIds())
				if ("1".equals(r.get("followMe")) ? store.following(id).contains(who) : store.following(who).contains(id))
					items.add(userInfo(id));
			return page(items, r.get("offset"));
		});
		on("/api/user/update", (r, u) -> {
			for (String f : new String[] { "name", "avatar", "gender", "birth" })
				if (r.params.containsKey(f))
					store.updateUser(u, f, r.get(f));
			return action(true);
		});
		// uploads and images
		on("/api/upload/qiniu", (r, u) -> {
			ObjectNode m = store.mapper.createObjectNode();
			return m.put("token", store.newToken(u)).put("targetName", "img" + u).put("expireSeconds", 3600)
					.put("bucket", "local");
		});
		on("/api/upload/rotate", (r, u) -> {
			File f = store.upload(r.get("id"));
			if (f == null)
				return result("code", 1, "没有这张图片");
			store.keepUpload(r.get("newId"), turned(Files.readAllBytes(f.toPath()), r.get("degree")));
			return result("code", 0, "");
		});
		on("/api/audio/upload", (r, u) -> {
			byte[] data = first(r.files);
			if (data == null)
				return null;
			// a voice comment (type 1) as long as the app says, its recording kept under the comment's id
			ObjectNode c = store.addComment(r.get("articleId"), u, r.get("text"), null, r.get("commentId"));
			if (c == null)
				return result("code", 1, "没有这篇文章");
			c.put("type", 1).put("seconds", r.get("len").isEmpty() ? 0 : Long.parseLong(r.get("len")));
			store.keepUpload(c.path("id").asText(), data);
			return comment(c, u);
		});
		// shop: shops and their products, orders, coupons, service products
		on("/api/order/items", (r, u) -> {   // the shops of a user (userId, else the caller)
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode s : store.shops.values())
				if (s.path("userId").asText().equals(r.get("userId").isEmpty() ? u : r.get("userId")))
					items.add(shop(s));
			return page(items, r.get("offset"));
		});
		on("/api/order/item", (r, u) -> store.shops.containsKey(r.get("itemId")) ? shop(store.shops.get(r.get("itemId")))
				: refuse("商家不存在"));
		on("/api/product/info", (r, u) -> {
			ObjectNode p = store.products.get(r.get("productId"));
			if (p == null)
				return result("code", 1, "商品不存在");
			ObjectNode m = store.mapper.createObjectNode();
			m.put("id", p.path("id").asText()).put("itemId", p.path("shopId").asText()).put("name", p.path("name").asText())
					.put("price", p.path("price").asText()).put("stock", p.path("stock").asInt());
			for (String f : new String[] { "desc", "regularPrice" })   // only those the product has
				if (!p.path(f).asText().isEmpty())
					m.put(f, p.path(f).asText());
			m.set("shop", shop(store.shops.get(p.path("shopId").asText())));
			return m;
		});
		on("/api/order/place", (r, u) -> {
			ObjectNode o = store.placeOrder(u, r.get("itemId"), r.get("pids").split(","), r.get("amounts").split(","));
			if (o == null)
				return result("code", 1, "商品不存在或库存不足");
			o.set("data", r.get("data").isEmpty() ? null : store.mapper.readTree(r.get("data")));   // the buyer's name, tel, addr, memo
			return order(o);
		});
		on("/api/order/order", (r, u) -> {   // an order, to its buyer or its shop's owner
			ObjectNode o = store.order(r.get("orderId"));
			ObjectNode shop = o == null ? null : store.shops.get(o.path("shopId").asText());
			if (o == null || !o.path("userId").asText().equals(u) && (shop == null || !shop.path("userId").asText().equals(u)))
				return result("code", 1, "订单不存在");
			ObjectNode m = order(o);
			// paying with a channel: its parameters; the order stays unpaid (no payment service here)
			if (!r.get("payMethodId").isEmpty()) {
				m.put("status_code", 0).put("pay_type", r.get("payMethodId"));
				ArrayNode q = m.putObject("pay_params").putArray("queryParams");
				q.addObject().put("k", "out_trade_no").put("v", o.path("id").asText());
				q.addObject().put("k", "total_fee").put("v", m.path("amount").asText());
			}
			return m;
		});
		on("/api/pay/payInfo", (r, u) -> {
			ObjectNode o = store.order(r.get("orderId"));
			if (o == null || !o.path("userId").asText().equals(u))
				return result("code", 1, "订单不存在");
			if (o.path("status").asInt() != ShopEndpoints.USER_OFFLINE)   // only an order awaiting payment is offered
				return result("code", 1, "订单无法支付");
			double amount = order(o).path("amount").asDouble();
			ObjectNode res = store.mapper.createObjectNode().put("code", "0");
			res.putObject("data").put("orderAmount", amount).put("accountAmount", 0).put("payAmount", amount)
					.put("accountRemain", 0).put("payResult", o.path("paid").asBoolean() ? "1" : "0");
			return res;
		});
		// the client's report of paying an order of the user's: paid only when the billing's result ("1") says so
		on("/api/pay/reportPayResult", (r, u) -> {
			ObjectNode o = store.order(r.get("orderId"));
			if (o == null || !o.path("userId").asText().equals(u))
				return result("code", -1, "订单不存在");
			synchronized (store) {
				if ("1".equals(r.get("clientResult")) && o.path("status").asInt() == ShopEndpoints.USER_OFFLINE)
					o.put("status", ShopEndpoints.USER_ONLINE).put("paid", true);
			}
			ObjectNode res = store.mapper.createObjectNode().put("code", 0);
			res.putObject("data").put("webCb", "");
			return res;
		});
		on("/api/coupon/clip", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode c : store.coupons.values())
				if (r.get("clipId").isEmpty() || r.get("clipId").equals(c.path("clipId").asText()))
					items.add(coupon(c));
			return page(items, r.get("offset"));
		});
		on("/api/coupon/info", (r, u) -> store.coupons.containsKey(r.get("id")) ? coupon(store.coupons.get(r.get("id")), u) : null);
		on("/api/coupon/get", (r, u) -> {
			ObjectNode c = store.takeCoupon(r.get("couponId").isEmpty() ? r.get("id") : r.get("couponId"), u);
			return c == null ? refuse("优惠券已领完或已领取") : coupon(c, u);
		});
		on("/api/coupon/my", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode c : store.coupons.values())
				for (JsonNode owner : c.path("owners"))
					if (owner.asText().equals(u) && (r.get("status").isEmpty() || coupon(c, u).path("status").asText().equals(r.get("status"))))
						items.add(coupon(c, u));
			return page(items, r.get("offset"));
		});
		// logs: kept, answered with how many there are
		for (String p : new String[] { "/api/log", "/trace/action", "/trace/op", "/trace/pay", "/trace/push" })
			on(p, (r, u) -> {
				return result("result", 0, String.valueOf(keep(r)));
			});
		// each area's endpoints, in its own file
		content = new ContentEndpoints(this);
		posting = new PostingEndpoints(this);
		people = new PeopleEndpoints(this);
		shops = new ShopEndpoints(this);
		new WalletEndpoints(this);
		services = new ServicesEndpoints(this);
		places = new PlacesEndpoints(this);
	}

	/** Keeps the request (its path and params) in the log; how many the log holds then. */
	int keep(Req r) {
		synchronized (log) {
			log.add(r.path + " " + r.params);
			return log.size();
		}
	}

	/** Answers path; a path ending in "/*" answers every path below it that has no endpoint of its own. */
	void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	Object handle(Req r) throws Exception {
		// the image upload host takes the file at its root; the image hosts serve stored images
		if ("upload.qiniu.com".equals(r.host) && "POST".equals(r.method))
			return uploaded(r);
		if (r.host.startsWith("img") && !r.path.equals("/hosts") && !r.path.equals("/hosts/verify"))
			return image(r.path.replaceFirst("^/(img/)?", "").replaceFirst("/.*$", ""));
		Endpoint e = endpoints.get(r.path);
		// a path with ids in it ("/providers/7/app_id/1"): the longest registered "prefix/*" that it starts with
		for (String p = r.path; e == null && p.lastIndexOf('/') > 0;) {
			p = p.substring(0, p.lastIndexOf('/'));
			e = endpoints.get(p + "/*");
		}
		if (e == null)
			return null;
		String[] session = store.session(r.token, r.device);
		return e.answer(r, session[1]);
	}

	// ------------------------------------------------------------------ start-up and users

	Object startup(String token, String userId, Req r) {
		if (token == null || !userId.equals(store.userOf(token)))
			token = store.newToken(userId);
		ObjectNode s = store.mapper.createObjectNode();
		s.put("token", token).put("result", 0).put("auth", 0);
		s.set("buildParam", buildParam());
		s.set("version", places.version(r));
		s.set("columns", places.columns(userId));
		s.set("user", userMe(userId));
		s.set("counts", counts(userId));
		s.set("resources", resources());
		s.set("items", mixFeed(store.articles(null), "0", userId, null));
		return s;
	}

	ObjectNode buildParam() {
		ObjectNode app = (ObjectNode) store.portal.path("app");
		ObjectNode b = store.mapper.createObjectNode();
		return b.put("id", app.path("id").asInt()).put("navType", app.path("navType").asInt())
				.put("name", app.path("name").asText()).put("icon", app.path("icon").asText())
				.put("desc", app.path("desc").asText());
	}

	Object login(Req r, String current) {
		ObjectNode u = store.checkLogin(r.get("username"), r.get("password"));
		if (u == null) {
			ObjectNode s = result("result", 1, "手机号或密码错误");
			return s.put("auth", 1);
		}
		String userId = u.path("userId").asText();
		return startup(store.newToken(userId), userId, r);
	}

	ObjectNode userMe(String userId) {
		ObjectNode u = store.user(userId);
		ObjectNode m = store.mapper.createObjectNode();
		for (String f : new String[] { "userId", "name", "avatar", "phone", "gender", "desc", "role", "level", "region", "addr" })
			if (u.has(f))
				m.set(f, u.get(f));
		m.put("anonymous", u.path("anonymous").asInt()).put("nickStatus", 0).put("createTime", u.path("createTime").asLong());
		people.addTo(m, userId);
		m.set("adminUrls", places.adminUrls(userId));
		m.set("functions", store.portal.path("functions"));   // the user centre's cells (portal.json)
		m.putObject("stat").put("posts", store.articleCount(userId)).put("comments", store.commentCount(userId))
				.put("followers", store.followers(userId)).put("follows", store.following(userId).size());
		m.putObject("extInfo").put("posts", String.valueOf(store.articleCount(userId)))   // what a profile's counts show
				.put("reply", String.valueOf(store.commentCount(userId))).put("followed", String.valueOf(store.followers(userId)))
				.put("follows", String.valueOf(store.following(userId).size()));
		return m;
	}

	ObjectNode userInfo(String userId) {
		ObjectNode u = store.user(userId);
		ObjectNode i = store.mapper.createObjectNode();
		i.put("userId", userId).put("name", u == null ? "" : u.path("name").asText())
				.put("avatar", u == null ? "" : u.path("avatar").asText()).put("level", u == null ? 0 : u.path("level").asInt())
				.put("role", u == null ? 0 : u.path("role").asInt());
		return i;
	}

	ObjectNode counts(String userId) {
		ObjectNode c = store.mapper.createObjectNode();
		ObjectNode time = c.putObject("time"), ctime = c.putObject("ctime"); // AppCounts.time, ctime: clip id -> its newest post's time
		for (JsonNode clip : store.portal.path("clips")) {
			String id = clip.path("itemId").asText(), newest = String.valueOf(newest(id));
			time.put(id, newest);
			ctime.put(id, newest);
		}
		// the comments of others on the user's articles that came after the user last fetched the messages
		int comments = 0;
		long read;
		synchronized (store) {
			read = store.messagesRead.getOrDefault(userId, 0L);
		}
		for (ObjectNode a : store.articles(null))
			if (a.path("userId").asText().equals(userId))
				for (ObjectNode cm : store.comments(a.path("id").asText()))
					if (!cm.path("userId").asText().equals(userId) && cm.path("time").asLong() > read)
						comments++;
		int messages = 0;   // and the system messages (the notices of the user's shops as a member) that came after it
		for (JsonNode m : people.notices(userId))
			if (m.path("time").asLong() > read)
				messages++;
		c.putObject("user").put("messages", messages).put("comments", comments).put("orders", store.orders(userId).size());
		c.set("contrib", posting.newFeedback(userId)); // the community's new likes and comments (AppCounts.contrib)
		return c;
	}

	ObjectNode resources() {
		ObjectNode res = ((ObjectNode) store.portal.path("resources")).deepCopy();
		ArrayNode hl = res.putArray("hl");
		for (ObjectNode a : store.articles(null))
			if (a.path("pin").asInt() > 0)
				hl.addObject().put("type", "article").put("id", a.path("id").asText()).set("article", article(a, null));
		return res;
	}

	ObjectNode hosts() {
		ObjectNode h = store.mapper.createObjectNode();
		h.putObject("main").put("host", "main.service.example").put("verify", "http://main.service.example/hosts/verify")
				.put("result", "ok");
		h.putObject("image").put("host", "img.service.example").put("verify", "http://img.service.example/hosts/verify")
				.put("result", "ok");
		return h;
	}

	// ------------------------------------------------------------------ clips and articles

	JsonNode clip(String clipId) {
		for (JsonNode c : store.portal.path("clips"))
			if (c.path("itemId").asText().equals(clipId))
				return c;
		return null;
	}

	String firstClipOfType(int type) {
		for (JsonNode c : store.portal.path("clips"))
			if (c.path("type").asInt() == type)
				return c.path("itemId").asText();
		return null;
	}

	ObjectNode clipInfo(JsonNode c) {
		ObjectNode i = store.mapper.createObjectNode();
		return i.put("clipId", c.path("itemId").asText()).put("name", c.path("name").asText())
				.put("updateTime", System.currentTimeMillis()).put("ctime", newest(c.path("itemId").asText()));
	}

	/** The time of the clip's newest post, 0 when it has none. */
	long newest(String clipId) {
		long t = 0;
		for (ObjectNode a : store.articles(clipId))
			t = Math.max(t, a.path("time").asLong());
		return t;
	}

	ObjectNode article(ObjectNode a, String viewer) {
		String id = a.path("id").asText();
		ObjectNode d = store.mapper.createObjectNode();
		List<ObjectNode> cs = store.comments(id);
		String text = a.path("content").asText(), summary = Store.summary(a);
		d.put("id", id).put("itemId", id).put("clipId", a.path("clipId").asText())
				.put("clipName", clip(a.path("clipId").asText()) == null ? "" : clip(a.path("clipId").asText()).path("name").asText())
				.put("title", a.path("title").asText()).put("content", text)
				.put("abs", summary).put("summary", summary)
				.put("articleTime", a.path("time").asLong() / 1000).put("updateTime", a.path("time").asLong() / 1000)   // seconds, as the app reads them
				.put("pin", a.path("pin").asInt()).put("cmtAble", 1).put("likeAble", 1).put("share", 1)
				.put("cuttURL", "http://main.service.example/article/" + id)
				.put("like", store.has(store.likes, id, viewer) ? 1 : 0)
				.put("agreed", store.has(store.agrees, id, viewer)).put("starred", store.has(store.stars, id, viewer))
				.put("commented", cs.size()).put("closed", a.path("closed").asInt());   // a trade's state (/api/article/trade): the goods page's footer
		for (String f : new String[] { "cat", "entity" })   // an article of another kind (grab: cat 7) and its record
			if (a.has(f))
				d.set(f, a.get(f));
		ArrayNode images = d.putArray("images");
		ArrayNode imageIds = d.putArray("imageIds");
		for (JsonNode img : a.path("images")) {
			images.add(img);
			imageIds.add(img.path("imageId").asText());
		}
		if (imageIds.size() > 0)
			d.put("imageId", imageIds.get(0).asText());
		// an article with images: its text with the app's image marks (ArticleCommonTransform), each where the post's
		// [image=ID] line stands (SecondHandTougaoActionImpl, TougaoActionImpl), the images it does not place after it
		if (a.path("images").size() > 0 || text.contains("[image=")) {
			StringBuilder content = new StringBuilder(Store.IMAGE_LINE.matcher(text).replaceAll(IMAGE_MARK + "$1" + IMAGE_MARK));
			for (JsonNode img : a.path("images"))
				if (!text.contains("[image=" + img.path("imageId").asText() + "]"))
					content.append("\n").append(IMAGE_MARK).append(img.path("imageId").asText()).append(IMAGE_MARK);
			d.put("type", 2).put("content", content.toString());
		}
		if (a.has("secondHand"))   // a second-hand post's trade details (posting endpoints)
			d.set("secondHand", a.get("secondHand"));
		d.set("creator", userInfo(a.path("userId").asText()));
		d.putObject("source").put("name", store.user(a.path("userId").asText()) == null ? ""
				: store.user(a.path("userId").asText()).path("name").asText());
		d.putObject("stat").put("likes", store.count(store.likes, id)).put("agrees", store.count(store.agrees, id))
				.put("comments", cs.size()).put("views", a.path("views").asInt());
		return d;
	}

	/** Articles from offset on, a page at a time; next is the following offset, "-1" (no more) on the last page. */
	ObjectNode mixFeed(List<ObjectNode> list, String offset, String viewer, JsonNode clip) {
		ObjectNode f = store.mapper.createObjectNode();
		ArrayNode items = f.putArray("articles");
		int from = parse(offset);
		for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
			ObjectNode a = list.get(i);
			ObjectNode item = items.addObject();
			item.put("type", "article").put("id", a.path("id").asText()).put("itemId", a.path("id").asText())
					.put("articleId", a.path("id").asText()).put("createTime", a.path("time").asLong())
					.put("userId", a.path("userId").asText());
			item.set("article", article(a, viewer));
		}
		f.put("next", from + PAGE < list.size() ? String.valueOf(from + PAGE) : "-1");
		if (clip != null)
			f.set("clip", clipInfo(clip));
		return f;
	}

	Object clipPage(String clipId, String offset, String viewer, boolean onlyImages) {
		JsonNode clip = clip(clipId);
		if (clip == null && !clipId.isEmpty())
			return null;
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode a : store.articles(clipId.isEmpty() ? null : clipId))
			if (!onlyImages || a.path("images").size() > 0)
				list.add(a);
		ObjectNode p = store.mapper.createObjectNode();
		ArrayNode articles = p.putArray("articles");
		int from = parse(offset);
		for (int i = from; i < Math.min(list.size(), from + PAGE); i++)
			articles.add(article(list.get(i), viewer));
		p.put("next", from + PAGE < list.size() ? String.valueOf(from + PAGE) : "-1");
		if (clip != null)
			p.set("clip", clipInfo(clip));
		return p;
	}

	ObjectNode comment(ObjectNode c, String viewer) {
		String id = c.path("id").asText();
		ObjectNode b = store.mapper.createObjectNode();
		ObjectNode u = userInfo(c.path("userId").asText());
		b.put("id", id).put("userId", c.path("userId").asText()).put("name", u.path("name").asText())
				.put("image", u.path("avatar").asText()).put("text", c.path("text").asText())
				.put("createTime", c.path("time").asLong() / 1000).put("likes", store.count(store.commentLikes, id))   // seconds
				.put("liked", store.has(store.commentLikes, id, viewer) ? 1 : 0).put("userLevel", u.path("level").asInt())
				.put("floor", c.path("floor").asText()).put("type", c.path("type").asInt()).put("seconds", c.path("seconds").asLong());
		if (c.has("images"))
			b.put("images", c.path("images").asText());
		if (c.has("quote")) {
			ObjectNode q = store.comment(c.path("quote").asText());
			if (q != null)
				b.putObject("quote").put("id", q.path("id").asText()).put("message", q.path("text").asText())
						.put("floor", q.path("floor").asText())
						.put("name", userInfo(q.path("userId").asText()).path("name").asText());
		}
		ArrayNode agreeUsers = b.putArray("agreeUsers");
		for (String userId : store.userIds())
			if (store.has(store.commentLikes, id, userId))
				agreeUsers.add(userInfo(userId));
		return b;
	}

	/** The article's comments, oldest first, from the one after maxId on ("0" from the start); next "-1" after the last. */
	ObjectNode comments(String articleId, String maxId, String viewer) {
		List<ObjectNode> list = store.comments(articleId);
		if (list == null)
			return null;
		ObjectNode cs = store.mapper.createObjectNode();
		ArrayNode items = cs.putArray("items");
		int from = 0;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).path("id").asText().equals(maxId))
				from = i + 1;
		cs.put("next", "-1");
		for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
			ObjectNode c = list.get(i);
			items.add(comment(c, viewer));
			cs.put("next", from + PAGE < list.size() ? c.path("id").asText() : "-1");
		}
		cs.put("total", String.valueOf(list.size())).put("likes", store.count(store.likes, articleId));
		cs.set("users", users(items));
		return cs;
	}

	/** Who wrote the comments (CommentBvos.users): the app matches them to the comments by user id. */
	ArrayNode users(ArrayNode comments) {
		ArrayNode users = store.mapper.createArrayNode();
		java.util.Set<String> seen = new java.util.HashSet<String>();
		for (JsonNode c : comments)
			if (seen.add(c.path("userId").asText()))
				users.add(userInfo(c.path("userId").asText()));
		return users;
	}

	ObjectNode like(Map<String, java.util.Set<String>> marks, String articleId, String userId, boolean on) {
		boolean ok = store.mark(marks, articleId, userId, on);
		return result("code", ok ? 0 : 1, ok ? String.valueOf(store.count(marks, articleId)) : "没有这篇文章");
	}

	// ------------------------------------------------------------------ shop

	ObjectNode shop(ObjectNode s) {
		ObjectNode i = store.mapper.createObjectNode();
		i.put("itemId", s.path("id").asText()).put("title", s.path("title").asText()).put("memo", s.path("memo").asText())
				.put("imageId", s.path("imageId").asText()).put("createTime", s.path("time").asLong()).put("status", 1);
		i.put("lat", s.path("lat").asText()).put("lng", s.path("lng").asText());
		i.putObject("owner").set("user", userInfo(s.path("userId").asText()));
		ObjectNode params = s.has("params") ? ((ObjectNode) s.get("params")).deepCopy() : store.mapper.createObjectNode();
		int coupons = 0;   // the shop's coupons still to be had
		for (ObjectNode c : store.coupons.values())
			if (c.path("shopId").asText().equals(s.path("id").asText()) && c.path("left").asInt() > 0)
				coupons++;
		i.set("params", params.put("coupon", String.valueOf(coupons)));
		ArrayNode products = store.mapper.createArrayNode();
		for (ObjectNode p : store.products(s.path("id").asText()))
			products.addObject().put("id", p.path("id").asText()).put("name", p.path("name").asText())
					.put("price", p.path("price").asText()).put("stock", p.path("stock").asInt())
					.put("image", p.path("image").asText());
		i.put("data", products.toString());
		return i;
	}

	ObjectNode order(ObjectNode o) {
		ObjectNode m = store.mapper.createObjectNode();
		ObjectNode s = store.shops.get(o.path("shopId").asText());
		m.put("orderId", o.path("id").asText()).put("itemId", o.path("shopId").asText())
				.put("title", s == null ? "" : s.path("title").asText()).put("status", o.path("status").asInt())
				.put("createTime", o.path("time").asLong()).put("code", 0).put("confirmTime", o.path("confirmTime").asLong())
				.put("statusMessage", ShopEndpoints.statusMessage(o.path("status").asInt()));
		m.set("data", o.get("data"));
		ArrayNode ps = m.putArray("products");
		double total = 0;
		for (JsonNode it : o.path("items")) {
			ObjectNode p = store.products.get(it.path("productId").asText());
			double sum = p.path("price").asDouble() * it.path("num").asInt();
			total += sum;
			ps.addObject().put("id", p.path("id").asText()).put("name", p.path("name").asText())
					.put("num", it.path("num").asInt()).put("price", p.path("price").asText())
					.put("total", String.valueOf(sum)).put("image", p.path("image").asText());
		}
		m.put("amount", String.valueOf(total)).put("turnover", String.valueOf(total));
		m.set("buyer", userInfo(o.path("userId").asText()));
		return m;
	}

	ObjectNode coupon(ObjectNode c) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("id", c.path("id").asText()).put("clipItemId", c.path("shopId").asText())
				.put("title", c.path("title").asText()).put("from", c.path("from").asText())
				.put("to", c.path("to").asText()).put("total", c.path("total").asInt()).put("left", c.path("left").asInt())
				.put("status", c.path("left").asInt() > 0 ? 0 : 1);
		return m;
	}

	/** The coupon as userId holds it: with the code taken under (num) and its use (0 unused, 1 used, 2 expired). */
	ObjectNode coupon(ObjectNode c, String userId) {
		ObjectNode m = coupon(c);
		String num = c.path("nums").path(userId).asText();
		if (num.isEmpty())
			return m;
		boolean used = false;
		for (JsonNode n : c.path("used"))
			used |= n.asText().equals(num);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		return m.put("num", num).put("status", used ? 1 : c.path("to").asText().compareTo(today) < 0 ? 2 : 0);
	}

	// ------------------------------------------------------------------ uploads and images

	Object uploaded(Req r) throws IOException {
		byte[] data = first(r.files);
		if (data == null)
			return null;
		String key = store.keepUpload(r.get("key"), data);
		ObjectNode res = store.mapper.createObjectNode();
		CRC32 crc = new CRC32();
		crc.update(data);
		// Here "hash" is the CRC32 of the bytes, written in hex. Qiniu instead answers with its
		// own SHA-1-based etag of the file.
		return res.put("key", key).put("hash", Long.toHexString(crc.getValue()));
	}

	/** the picture turned clockwise by degree (90, 180, 270), as a PNG; any other degree, or bytes that are no picture, as they are */
	static byte[] turned(byte[] data, String degree) throws IOException {
		BufferedImage s = ImageIO.read(new ByteArrayInputStream(data));
		if (s == null || !degree.matches("90|180|270"))
			return data;
		int w = s.getWidth(), h = s.getHeight(), d = Integer.parseInt(degree);
		BufferedImage t = new BufferedImage(d == 180 ? w : h, d == 180 ? h : w, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				t.setRGB(d == 90 ? h - 1 - y : d == 180 ? w - 1 - x : y, d == 90 ? x : d == 180 ? h - 1 - y : w - 1 - x, s.getRGB(x, y));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(t, "png", out);
		return out.toByteArray();
	}

	/** An uploaded image as it was sent, else a plain block of a colour taken from the id. */
	byte[] image(String id) throws IOException {
		File f = store.upload(id);
		if (f != null)
			return Files.readAllBytes(f.toPath());
		if (id.isEmpty())
			return null;
		int rgb = java.awt.Color.HSBtoRGB(id.hashCode() * 0x9E3779B9 / 4294967296f, 0.5f, 0.75f);   // hues a golden-ratio turn apart: ids one character apart look clearly different
		return png(64, 48, rgb);
	}

	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
				.put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes("ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ------------------------------------------------------------------ helpers

	ObjectNode result(String codeField, int code, String message) {
		ObjectNode n = store.mapper.createObjectNode();
		return n.put(codeField, code).put("message", message);
	}

	Refusal refuse(String message) {
		return new Refusal(result("code", 1, message));
	}

	ObjectNode action(boolean ok) {
		ObjectNode n = store.mapper.createObjectNode();
		return n.put("result", ok ? 0 : 1).put("code", ok ? "0" : "1").put("message", ok ? "" : "操作失败");
	}

	ObjectNode page(ArrayNode items, String offset) {
		return page(items, offset, PAGE);
	}

	/** A page of size items (PAGE when size is 0) from offset, with the total; next "-1" on the last page. */
	ObjectNode page(ArrayNode items, String offset, int size) {
		size = size > 0 ? size : PAGE;
		ObjectNode p = store.mapper.createObjectNode();
		ArrayNode part = p.putArray("items");
		int from = parse(offset);
		for (int i = from; i < Math.min(items.size(), from + size); i++)
			part.add(items.get(i));
		p.put("total", String.valueOf(items.size())).put("next", from + size < items.size() ? String.valueOf(from + size) : "-1");
		return p;
	}

	static byte[] first(Map<String, byte[]> files) {
		return files.isEmpty() ? null : files.values().iterator().next();
	}

	static int parse(String s) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

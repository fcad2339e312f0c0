// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the feeds, articles, comments, likes, share, ads (the portal's and the user's own) and voice comment jobs, seeded from stubs/server/data/content.json.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The feeds, articles, comments, likes, share, ads (the portal's and the user's own) and voice comment endpoints, registered with Handlers. */
class ContentEndpoints {

	final Handlers h;
	final Store store;
	final JsonNode seed;
	/** article id -> how often it was shared (reads are counted on the article, "views") */
	final Map<String, Integer> shares = new HashMap<String, Integer>();
	/** user id -> the ad that user saved */
	final Map<String, ObjectNode> userAds = new HashMap<String, ObjectNode>();
	/** "userId otherId": users agreed by another */
	final Set<String> userAgrees = new HashSet<String>();
	/** "articleId userId" -> when that user agreed */
	final Map<String, Long> agreeTimes = new HashMap<String, Long>();

	ContentEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		try {
			this.seed = store.seed("content");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// a column's first page carries its headlines (content.json "headlines", by column id), which may link
		// elsewhere: the forum's opens the hot articles of the day (LinkJumper's hot1day)
		Handlers.Endpoint clipItems = h.endpoints.get("/api/clip/itemsNew");
		h.on("/api/clip/itemsNew", (r, u) -> {
			Object f = clipItems.answer(r, u);
			if (f instanceof ObjectNode && Handlers.parse(r.get("offset")) == 0 && seed.path("headlines").has(r.get("clipId")))
				((ObjectNode) f).set("headlines", seed.path("headlines").get(r.get("clipId")));
			return f;
		});
		// the article with its comments, the users who agreed, and other articles of its column
		h.on("/api/article/body", (r, u) -> {
			ObjectNode a = store.article(r.params.containsKey("articleId") ? r.get("articleId") : r.get("itemId"));
			if (a == null)
				return null;
			ObjectNode d = article(a, u);
			if ("1".equals(r.get("comments")))
				d.set("cmts", h.comments(a.path("id").asText(), "0", u));
			return d;
		});
		// the author (or an admin) removes an article
		h.on("/api/user/removeItem", (r, u) -> h.action(remove(r.get("itemId"), u)));
		// an article's title, text and images to edit, and the edit sent back by its author
		h.on("/api/clip/editText", (r, u) -> {
			ObjectNode a = store.article(r.get("itemId"));
			if (a == null)
				return null;
			ObjectNode m = store.mapper.createObjectNode().put("title", a.path("title").asText()).put("text", a.path("content").asText());
			ArrayNode ids = m.putArray("imageIds");
			for (JsonNode img : a.path("images"))
				ids.add(img.path("imageId").asText());
			return m;
		});
		h.on("/api/clip/update", (r, u) -> {
			ObjectNode a = store.article(r.get("itemId"));
			if (a == null || !a.path("userId").asText().equals(u))
				return h.action(false);
			synchronized (store) {
				if (!r.get("title").isEmpty())
					a.put("title", r.get("title"));
				if (!r.get("text").isEmpty())
					a.put("content", r.get("text"));
			}
			return h.action(true);
		});
		// the hottest articles of a column (most agreed and commented) within days of its newest one
		h.on("/api/article/hotArticle", (r, u) -> {
			List<ObjectNode> list = store.articles(r.get("clipId").isEmpty() ? null : r.get("clipId"));
			long newest = list.isEmpty() ? 0 : list.get(0).path("time").asLong();
			for (ObjectNode a : list)
				newest = Math.max(newest, a.path("time").asLong());
			long from = newest - Math.max(1, Handlers.parse(r.get("days"))) * 86400000L;
			List<ObjectNode> hot = new ArrayList<ObjectNode>();
			for (ObjectNode a : list)
				if (a.path("time").asLong() >= from)
					hot.add(a);
			hot.sort((x, y) -> hotness(y) - hotness(x));
			ObjectNode f = h.mixFeed(hot, "0", u, null);
			f.set("items", f.remove("articles"));
			return f.put("next", "-1");
		});
		// the posts of the users the caller follows
		h.on("/api/userLife/friendNewPosts", (r, u) -> {
			List<ObjectNode> list = new ArrayList<ObjectNode>();
			for (ObjectNode a : store.articles(null))
				if (store.following(u).contains(a.path("userId").asText()))
					list.add(a);
			return h.mixFeed(list, r.get("offset"), u, null);
		});
		// the articles a user commented on, a page at a time
		h.on("/api/user/commentArticles", (r, u) -> {
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			List<ObjectNode> list = new ArrayList<ObjectNode>();
			for (ObjectNode a : store.articles(null))
				for (ObjectNode c : store.comments(a.path("id").asText()))
					if (c.path("userId").asText().equals(who)) {
						list.add(a);
						break;
					}
			ObjectNode p = store.mapper.createObjectNode();
			ArrayNode articles = p.putArray("articles");
			int from = Handlers.parse(r.get("offset"));
			for (int i = from; i < Math.min(list.size(), from + Handlers.PAGE); i++)
				articles.add(article(list.get(i), u));
			return p.put("next", from + Handlers.PAGE < list.size() ? String.valueOf(from + Handlers.PAGE) : "-1");
		});
		// a column's tag filters, as seeded with the column
		h.on("/api/clip/tags", (r, u) -> {
			JsonNode clip = h.clip(r.get("clipId"));
			return clip == null ? null : clip.has("tagFilters") ? clip.get("tagFilters") : store.mapper.createArrayNode();
		});
		// the style of the article pages, and the app's share texts
		h.on("/api/css", (r, u) -> store.mapper.createObjectNode().put("article", seed.path("css").asText()));
		h.on("/api/share/appText", (r, u) -> store.mapper.createObjectNode().put("weibo",
				store.portal.path("app").path("name").asText() + " " + store.portal.path("app").path("desc").asText()));
		// shares of the app and of a user's page, counted; the app's kept with what it sent (text, targets)
		h.on("/api/share/app", (r, u) -> {
			count(shares, "app");
			h.keep(r);
			return h.action(true);
		});
		h.on("/api/share/user", (r, u) -> h.action(store.user(r.get("userId")) != null && count(shares, "user " + r.get("userId")) > 0));
		// a user agreed by another
		h.on("/api/user/agree", (r, u) -> {
			if (store.user(r.get("userId")) == null)
				return h.action(false);
			synchronized (this) {
				if ("1".equals(r.get("action")))
					userAgrees.remove(u + " " + r.get("userId"));
				else
					userAgrees.add(u + " " + r.get("userId"));
			}
			return h.action(true);
		});
		// the article to recommend to a reader: the hottest one
		h.on("/api/article/recommendArticle", (r, u) -> {
			List<ObjectNode> list = store.articles(null);
			list.sort((x, y) -> hotness(y) - hotness(x));
			return list.isEmpty() ? null : article(list.get(0), u);
		});
		// the author marks a trade article closed (sold) or open again
		h.on("/api/article/trade", (r, u) -> {
			ObjectNode a = store.article(r.get("itemId"));
			if (a == null || !a.path("userId").asText().equals(u))
				return null;
			synchronized (store) {
				a.put("closed", "close".equals(r.get("action")) ? 1 : 0);
			}
			return article(a, u);
		});
		// the user's own ad: saved, removed; the portal's ads (none are seeded)
		h.on("/api/user/saveUserAd", (r, u) -> {
			ObjectNode ad = store.mapper.createObjectNode();
			for (String f : new String[] { "title", "content", "phone", "image", "urlType", "url" })
				ad.put(f, r.get(f));
			synchronized (this) {
				userAds.put(u, ad);
			}
			return h.action(true);
		});
		h.on("/api/user/delUserAd", (r, u) -> {
			synchronized (this) {
				return h.action(userAds.remove(u) != null);
			}
		});
		h.on("/api/ad", (r, u) -> seed.has("ads") ? seed.get("ads") : store.mapper.createObjectNode());
		// a recorded voice: as it was uploaded, else a seeded voice comment's, a plain tone as long as the comment says
		h.on("/api/audio", (r, u) -> {
			File f = store.upload(r.get("audioId"));
			if (f != null)
				return Files.readAllBytes(f.toPath());
			ObjectNode c = store.comment(r.get("audioId"));
			return c == null || c.path("type").asInt() != 1 ? null : wav(c.path("seconds").asInt());
		});
		// the image that a link of an article page points at
		h.on("/viewImg/*", (r, u) -> h.image(r.path.substring("/viewImg/".length())));
		// views and clicks of feeds, ads, columns and the user's place: kept, answered with how many there are
		for (String p : new String[] { "/api/article/feedView", "/api/article/adView", "/api/user/click", "/api/clip/view",
				"/api/trace/lbs", "/api/trace/sms" })
			h.on(p, (r, u) -> {
				return h.result("result", 0, String.valueOf(h.keep(r)));
			});
		// the comments in the order asked (sort 0: newest first, else oldest first), only the author's when
		// author is given, from the one after maxId on
		h.on("/api/article/cmt", (r, u) -> {
			List<ObjectNode> all = store.comments(r.get("articleId"));
			if (all == null)
				return null;
			List<ObjectNode> list = new ArrayList<ObjectNode>();
			for (ObjectNode c : all)
				if (r.get("author").isEmpty() || r.get("author").equals(c.path("userId").asText()))
					list.add(c);
			if ("0".equals(r.get("sort")))
				Collections.reverse(list);
			ObjectNode cs = store.mapper.createObjectNode();
			ArrayNode items = cs.putArray("items");
			int from = 0;
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).path("id").asText().equals(r.get("maxId")))
					from = i + 1;
			int to = Math.min(list.size(), from + Handlers.PAGE);
			for (int i = from; i < to; i++)
				items.add(h.comment(list.get(i), u));
			cs.put("next", to < list.size() ? list.get(to - 1).path("id").asText() : "-1");
			cs.set("users", h.users(items));
			ObjectNode grab = h.services.grabs.get(r.get("articleId"));
			if (grab != null)   // a grab's floors come with its winners, which the app shows over them
				cs.set("winners", h.services.winners(grab, u));
			return cs.put("total", String.valueOf(list.size())).put("likes", store.count(store.likes, r.get("articleId")));
		});
		// a read: the id is type_source_articleId_position
		h.on("/api/article/view", (r, u) -> {
			String[] id = r.get("id").split("_");
			ObjectNode a = id.length < 3 ? null : store.article(id[2]);
			if (a == null)
				return h.action(false);
			synchronized (store) {
				a.put("views", a.path("views").asInt() + 1);
			}
			return h.action(true);
		});
		// agreeing an article (action 1 takes it back), with the time each user agreed
		h.on("/api/article/agree", (r, u) -> {
			boolean on = !"1".equals(r.get("action"));
			ObjectNode res = h.like(store.agrees, r.get("articleId"), u, on);
			if (on && res.path("code").asInt() == 0)
				agreed(r.get("articleId"), u);
			return res;
		});
		// the users who agreed, latest first; for a comment's id, the users who liked it
		h.on("/api/article/agreedUsers", (r, u) -> {
			boolean comment = store.comment(r.get("id")) != null;
			if (store.article(r.get("id")) == null && !comment)
				return null;
			List<String> ids = new ArrayList<String>();
			for (String id : store.userIds())
				if (store.has(comment ? store.commentLikes : store.agrees, r.get("id"), id))
					ids.add(id);
			ids.sort((x, y) -> Long.compare(agreedAt(r.get("id"), y), agreedAt(r.get("id"), x)));
			ArrayNode items = store.mapper.createArrayNode();
			for (String id : ids)
				items.add(h.userInfo(id).put("desc", store.user(id).path("desc").asText())
						.put("actionTime", agreedAt(r.get("id"), id)));
			return h.page(items, r.get("offset"));
		});
		// the articles the signed-in user starred, a page at a time
		h.on("/api/my/liked", (r, u) -> {
			ObjectNode p = store.mapper.createObjectNode();
			ArrayNode articles = p.putArray("articles");
			List<ObjectNode> starred = new ArrayList<ObjectNode>();
			for (ObjectNode a : store.articles(null))
				if (store.has(store.stars, a.path("id").asText(), u))
					starred.add(a);
			int from = Handlers.parse(r.get("offset"));
			for (int i = from; i < Math.min(starred.size(), from + Handlers.PAGE); i++)
				articles.add(article(starred.get(i), u));
			return p.put("next", from + Handlers.PAGE < starred.size() ? String.valueOf(from + Handlers.PAGE) : "-1");
		});
		// what sharing the app sends: its name, description, icon and page
		h.on("/api/share/shareApp", (r, u) -> {
			ObjectNode app = (ObjectNode) store.portal.path("app");
			ObjectNode m = store.mapper.createObjectNode();
			return m.put("title", app.path("name").asText()).put("desc", app.path("desc").asText())
					.put("image", app.path("icon").asText()).put("url", "http://main.service.example/app/" + app.path("id").asText())
					.put("weiboDesc", app.path("name").asText() + " " + app.path("desc").asText());
		});
		h.on("/api/share/article", (r, u) -> {
			if (store.article(r.get("articleId")) == null)
				return h.action(false);
			count(shares, r.get("articleId"));
			h.keep(r);   // kept with what it sent (text, image, target)
			return h.action(true);
		});
	}

	/** Removes the article when userId wrote it or is an admin. */
	boolean remove(String itemId, String userId) {
		ObjectNode a = store.article(itemId);
		ObjectNode user = store.user(userId);
		if (a == null || user == null || !(a.path("userId").asText().equals(userId) || user.path("role").asInt() == 1))
			return false;
		synchronized (store) {
			return store.articles.remove(a);
		}
	}

	/** A WAV file of a low tone, tenths tenths of a second long (8 kHz, 8 bit, mono). */
	static byte[] wav(int tenths) {
		int n = Math.max(1, tenths) * 800;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
				.putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		for (int i = 0; i < n; i++)
			b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 220 * i / 8000.0)));
		return b.array();
	}

	int hotness(ObjectNode a) {
		return store.count(store.agrees, a.path("id").asText()) + store.comments(a.path("id").asText()).size();
	}

	synchronized void agreed(String articleId, String userId) {
		agreeTimes.put(articleId + " " + userId, System.currentTimeMillis());
	}

	synchronized long agreedAt(String articleId, String userId) {
		Long t = agreeTimes.get(articleId + " " + userId);
		return t == null ? 0 : t;
	}

	synchronized int count(Map<String, Integer> counts, String id) {
		int n = counts.containsKey(id) ? counts.get(id) + 1 : 1;
		counts.put(id, n);
		return n;
	}

	synchronized int of(Map<String, Integer> counts, String id) {
		return counts.containsKey(id) ? counts.get(id) : 0;
	}

	ObjectNode article(ObjectNode a, String viewer) {
		String id = a.path("id").asText();
		ObjectNode d = h.article(a, viewer);
		d.put("full", 1);
		((ObjectNode) d.path("stat")).put("shares", of(shares, id));
		ArrayNode agreeUsers = d.putArray("agreeUsers");
		for (String userId : store.userIds())
			if (store.has(store.agrees, id, userId))
				agreeUsers.add(h.userInfo(userId));
		ArrayNode recommends = d.putArray("recommends");
		for (ObjectNode o : store.articles(a.path("clipId").asText()))
			if (!o.path("id").asText().equals(id) && recommends.size() < 3) {
				ObjectNode r = recommends.addObject();
				r.put("id", o.path("id").asText()).put("title", o.path("title").asText());
				if (o.path("images").size() > 0)
					r.put("imageId", o.path("images").get(0).path("imageId").asText());
				r.putObject("stat").put("agrees", store.count(store.agrees, o.path("id").asText()))
						.put("comments", store.comments(o.path("id").asText()).size());
			}
		return d;
	}
}

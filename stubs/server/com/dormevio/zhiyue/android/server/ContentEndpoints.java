// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the start, menu, feeds, articles, comments, likes, share, splash and cover ads jobs, seeded from stubs/server/data/content.json.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start, menu, feeds, articles, comments, likes, share, splash and cover ads endpoints, registered with Handlers. */
class ContentEndpoints {

	static final String IMAGE_MARK = "##zhiyueImageTag##";

	final Handlers h;
	final Store store;
	/** article id -> how often it was read / shared */
	final Map<String, Integer> views = new HashMap<String, Integer>();
	final Map<String, Integer> shares = new HashMap<String, Integer>();
	/** "articleId userId" -> when that user agreed */
	final Map<String, Long> agreeTimes = new HashMap<String, Long>();

	ContentEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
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
			return cs.put("total", String.valueOf(list.size())).put("likes", store.count(store.likes, r.get("articleId")));
		});
		// a read: the id is type_source_articleId_position
		h.on("/api/article/view", (r, u) -> {
			String[] id = r.get("id").split("_");
			if (id.length < 3 || store.article(id[2]) == null)
				return h.action(false);
			count(views, id[2]);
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
		// the users who agreed, latest first
		h.on("/api/article/agreedUsers", (r, u) -> {
			if (store.article(r.get("id")) == null)
				return null;
			List<String> ids = new ArrayList<String>();
			for (String id : store.userIds())
				if (store.has(store.agrees, r.get("id"), id))
					ids.add(id);
			ids.sort((x, y) -> Long.compare(agreedAt(r.get("id"), y), agreedAt(r.get("id"), x)));
			ArrayNode items = store.mapper.createArrayNode();
			for (String id : ids)
				items.add(h.userInfo(id).put("desc", store.user(id).path("desc").asText())
						.put("actionTime", agreedAt(r.get("id"), id)));
			ObjectNode p = h.page(items, r.get("offset"));
			return p.put("next", "".equals(p.path("next").asText()) ? "-1" : p.path("next").asText());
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
			return h.action(true);
		});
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
		d.put("share", 1).put("full", 1);
		// an article with images: plain text with the app's image marks after it (ArticleCommonTransform)
		if (a.path("images").size() > 0) {
			StringBuilder content = new StringBuilder(a.path("content").asText());
			for (JsonNode img : a.path("images"))
				content.append("\n").append(IMAGE_MARK).append(img.path("imageId").asText()).append(IMAGE_MARK);
			d.put("type", 2).put("content", content.toString());
		}
		((ObjectNode) d.path("stat")).put("shares", of(shares, id)).put("views", of(views, id));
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

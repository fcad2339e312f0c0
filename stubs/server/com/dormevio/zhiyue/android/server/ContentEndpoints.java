// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the start, menu, feeds, articles, comments, likes, share, splash and cover ads jobs, seeded from stubs/server/data/content.json.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start, menu, feeds, articles, comments, likes, share, splash and cover ads endpoints, registered with Handlers. */
class ContentEndpoints {

	final Handlers h;
	final Store store;
	/** article id -> how often it was read / shared */
	final Map<String, Integer> views = new HashMap<String, Integer>();
	final Map<String, Integer> shares = new HashMap<String, Integer>();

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
		// a read: the id is type_source_articleId_position
		h.on("/api/article/view", (r, u) -> {
			String[] id = r.get("id").split("_");
			if (id.length < 3 || store.article(id[2]) == null)
				return h.action(false);
			count(views, id[2]);
			return h.action(true);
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
		h.on("/api/share/article", (r, u) -> {
			if (store.article(r.get("articleId")) == null)
				return h.action(false);
			count(shares, r.get("articleId"));
			return h.action(true);
		});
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

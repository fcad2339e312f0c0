// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the posting, community, topics, search, report jobs, seeded from stubs/server/data/posting.json.
package com.dormevio.zhiyue.android.server;

import com.dormevio.zhiyue.android.server.BackendServer.Req;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The posting, community, topics, search, report endpoints, registered with Handlers. */
class PostingEndpoints {

	final Handlers h;
	final Store store;
	final JsonNode seed;
	/** reports sent (InformActivity): id, type, reason, user */
	final List<ObjectNode> informs = new ArrayList<ObjectNode>();
	/** community block lists: user id -> the users blocked */
	final Map<String, List<String>> blocks = new java.util.HashMap<String, List<String>>();
	/** square search: keyword -> how often it was searched */
	final Map<String, Integer> searched = new LinkedHashMap<String, Integer>();

	PostingEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		try {
			seed = store.seed("posting");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// report: its reasons, and a report of an article (type 0, 3), a comment (2) or a user (1)
		h.on("/api/user/informReasons", (r, u) -> seed.path("informReasons"));
		h.on("/api/user/inform", (r, u) -> {
			String id = r.get("id");
			int type = Handlers.parse(r.get("type"));
			boolean known = type == 2 ? store.comment(id) != null : type == 1 ? store.user(id) != null : store.article(id) != null;
			if (!known || r.get("message").isEmpty())
				return h.action(false);
			synchronized (informs) {
				informs.add(store.mapper.createObjectNode().put("id", id).put("type", type)
						.put("message", r.get("message")).put("userId", u));
			}
			return h.action(true);
		});
		// square search: the hot words (the seed's, then the words searched most), and the result page
		// (SquareSearchResultActivity's web view, host www.app-platform.example)
		h.on("/api/search/hotKeyword", (r, u) -> {
			List<String> words = new ArrayList<String>();
			for (JsonNode w : seed.path("hotKeywords"))
				words.add(w.asText());
			synchronized (searched) {
				List<Map.Entry<String, Integer>> most = new ArrayList<Map.Entry<String, Integer>>(searched.entrySet());
				most.sort((a, b) -> b.getValue() - a.getValue());
				for (Map.Entry<String, Integer> e : most)
					if (!words.contains(e.getKey()))
						words.add(e.getKey());
			}
			ArrayNode list = store.mapper.createArrayNode();
			for (String w : words.subList(0, Math.min(words.size(), 8)))
				list.add(w);
			return list;
		});
		h.on("/plugins/search/searchIndex", (r, u) -> searchPage(r));
		// community (讨论区): the posts of the type-4 columns as contribs; type 2 (精华) only the pinned ones
		h.on("/api/contrib/list", (r, u) -> contribs(r, u, a -> !"2".equals(r.get("type")) || a.path("pin").asInt() > 0));
		h.on("/api/contrib/changed", (r, u) -> contribs(r, u, a -> a.path("time").asLong() > Handlers.parse(r.get("filter"))));
		h.on("/api/contrib/byme", (r, u) -> contribs(r, u, a -> a.path("userId").asText().equals(u)));
		h.on("/api/contrib/byUser", (r, u) -> contribs(r, u, a -> a.path("userId").asText().equals(r.get("userId"))));
		h.on("/api/contrib/liked", (r, u) -> contribs(r, u, a -> store.has(store.likes, a.path("id").asText(), u)));
	}

	/** The contribs that keep holds (pinned, then newest first), a page of size from offset; next "-1" on the last page. */
	ObjectNode contribs(Req r, String viewer, java.util.function.Predicate<ObjectNode> keep) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode a : store.articles(null)) {
			JsonNode clip = h.clip(a.path("clipId").asText());
			if (clip != null && clip.path("type").asInt() == 4 && keep.test(a) && !blocked(viewer).contains(a.path("userId").asText()))
				list.add(a);
		}
		int from = Handlers.parse(r.get("offset"));
		int size = r.get("size").isEmpty() ? 20 : Math.max(1, Handlers.parse(r.get("size")));
		ObjectNode res = store.mapper.createObjectNode();
		ArrayNode items = res.putArray("contribs");
		ArrayNode users = res.putArray("users");
		List<String> userIds = new ArrayList<String>();
		for (int i = from; i < Math.min(list.size(), from + size); i++) {
			items.add(contrib(list.get(i), viewer));
			if (!userIds.contains(list.get(i).path("userId").asText())) {
				userIds.add(list.get(i).path("userId").asText());
				users.add(h.userInfo(list.get(i).path("userId").asText()));
			}
		}
		res.put("next", from + size < list.size() ? String.valueOf(from + size) : "-1");
		res.putObject("counts").put("comment", 0).put("star", 0).put("reply", 0);
		return res;
	}

	ObjectNode contrib(ObjectNode a, String viewer) {
		ObjectNode article = h.article(a, viewer);
		ObjectNode c = store.mapper.createObjectNode();
		c.put("id", a.path("id").asText()).put("text", a.path("content").asText()).put("title", a.path("title").asText())
				.put("creator", a.path("userId").asText()).put("createrName", article.path("creator").path("name").asText())
				.put("createTime", a.path("time").asLong()).put("updateTime", a.path("time").asLong())
				.put("pin", a.path("pin").asInt() > 0).put("like", article.path("like").asInt())
				.put("commented", article.path("commented").asInt());
		c.set("images", article.path("images"));
		c.set("imageIds", article.path("imageIds"));
		if (article.has("imageId"))
			c.put("imageId", article.path("imageId").asText());
		c.set("stat", article.path("stat"));
		c.set("user", h.userInfo(a.path("userId").asText()));
		return c;
	}

	/** the users that userId has blocked in the community */
	List<String> blocked(String userId) {
		synchronized (blocks) {
			return blocks.computeIfAbsent(userId, k -> new ArrayList<String>());
		}
	}

	/** The square search result page: the articles whose title or text holds the keyword, as links. */
	String searchPage(Req r) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>搜索</title></head><body>");
		String keyword = r.get("keyword").trim();
		if (!r.get("partnerId").equals(h.buildParam().path("id").asText()) || keyword.isEmpty())
			return b.append("<p>没有这个应用或关键词</p></body></html>").toString();
		synchronized (searched) {
			searched.merge(keyword, 1, Integer::sum);
		}
		int n = 0;
		b.append("<ul>");
		for (ObjectNode a : store.articles(null))
			if (a.path("title").asText().contains(keyword) || a.path("content").asText().contains(keyword)) {
				b.append("<li><a href=\"http://main.service.example/article/").append(a.path("id").asText()).append("\">")
						.append(escape(a.path("title").asText())).append("</a><p>")
						.append(escape(Store.cut(a.path("content").asText(), 40))).append("</p></li>");
				n++;
			}
		b.append("</ul>");
		if (n == 0)
			b.append("<p>没有找到“").append(escape(keyword)).append("”的相关内容</p>");
		return b.append("</body></html>").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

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
	/** user id -> the messages that user has fetched (a comment's id, a like's "contrib id/liker") */
	final Map<String, java.util.Set<String>> seen = new java.util.HashMap<String, java.util.Set<String>>();
	/** user id -> the topics followed */
	final Map<String, java.util.Set<String>> subjectFollows = new java.util.HashMap<String, java.util.Set<String>>();
	/** user id -> the contact saved for posts */
	final Map<String, ObjectNode> contacts = new java.util.HashMap<String, ObjectNode>();
	/** user id -> push token ("type:token"); user id + "/data" -> token data */
	final Map<String, String> pushTokens = new java.util.HashMap<String, String>();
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
		// community (讨论区): the posts of the type-4 columns as contribs; type 2 (精华) only the pinned ones,
		// filter 2 (我参与的) only those the caller commented on or liked
		h.on("/api/contrib/list", (r, u) -> contribs(r, u, a -> (!"2".equals(r.get("type")) || a.path("pin").asInt() > 0)
				&& (!"2".equals(r.get("filter")) || store.has(store.likes, a.path("id").asText(), u)
						|| store.comments(a.path("id").asText()).stream().anyMatch(c -> c.path("userId").asText().equals(u)))));
		h.on("/api/contrib/changed", (r, u) -> contribs(r, u, a -> a.path("time").asLong() > Handlers.parse(r.get("filter"))));
		h.on("/api/contrib/byme", (r, u) -> contribs(r, u, a -> a.path("userId").asText().equals(u)));
		h.on("/api/contrib/byUser", (r, u) -> contribs(r, u, a -> a.path("userId").asText().equals(r.get("userId"))));
		h.on("/api/contrib/liked", (r, u) -> contribs(r, u, a -> store.has(store.likes, a.path("id").asText(), u)));
		// a contrib of the caller's: changed, confirmed into a column, deleted
		h.on("/api/contrib/update", (r, u) -> {
			ObjectNode a = own(r.get("id"), u);
			if (a == null)
				return h.action(false);
			a.put("content", r.get("text"));
			ArrayNode images = a.putArray("images");
			for (String id : r.get("image").split("[;,]"))
				if (!id.trim().isEmpty())
					Store.image(images, id.trim());
			return h.result("result", 0, "修改成功");
		});
		h.on("/api/contrib/confirm", (r, u) -> {
			ObjectNode a = store.article(r.get("contribId"));
			if (a == null || h.clip(r.get("clipId")) == null)
				return h.result("result", 1, "没有这个栏目");
			a.put("clipId", r.get("clipId"));
			if (!r.get("title").isEmpty())
				a.put("title", r.get("title"));
			if (!r.get("text").isEmpty())
				a.put("content", r.get("text"));
			return h.result("result", 0, "已发布到栏目");
		});
		h.on("/api/contrib/destroy", (r, u) -> {
			ObjectNode a = own(r.get("contribId"), u);
			if (a == null)
				return h.result("result", 1, "没有这条帖子");
			synchronized (store) {
				store.articles.remove(a);
			}
			return h.result("result", 0, "已删除");
		});
		// messages: others' comments on and likes of the caller's contribs; "new" 1 only those not fetched before
		h.on("/api/contrib/activity", (r, u) -> messages(r, u));
		// topics (subjects): lists, follows, detail and the posts of a topic
		h.on("/api/subject/list", (r, u) -> subjects(r, s -> r.get("clipId").isEmpty() || r.get("clipId").equals(s.path("clipId").asText())));
		h.on("/api/subject/search", (r, u) -> subjects(r, s -> !r.get("keyword").isEmpty()
				&& (s.path("title").asText().contains(r.get("keyword")) || s.path("content").asText().contains(r.get("keyword")))));
		h.on("/api/subject/follows", (r, u) -> {
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			return subjects(r, s -> followed(who).contains(s.path("subjectId").asText()));
		});
		h.on("/api/subject/follow", (r, u) -> {
			if (subject(r.get("subjectId")) == null)
				return h.result("result", 1, "没有这个话题");
			synchronized (subjectFollows) {
				followed(u).add(r.get("subjectId"));
			}
			return h.result("result", 0, "已关注");
		});
		h.on("/api/subject/unfollow", (r, u) -> {
			synchronized (subjectFollows) {
				return followed(u).remove(r.get("subjectId")) ? h.result("result", 0, "已取消关注")
						: h.result("result", 1, "没有关注这个话题");
			}
		});
		h.on("/api/subject/detail", (r, u) -> {
			JsonNode s = subject(r.get("subjectId"));
			if (s == null)
				return null;
			ObjectNode d = topic(s);
			d.put("followed", followed(u).contains(r.get("subjectId")) ? 1 : 0);
			ArrayNode users = d.putArray("actionUsers");
			for (String id : actionUsers(r.get("subjectId")))
				users.addObject().put("avatar", h.userInfo(id).path("avatar").asText());
			return d;
		});
		h.on("/api/subject/actionUsers", (r, u) -> {
			if (subject(r.get("subjectId")) == null)
				return null;
			ArrayNode users = store.mapper.createArrayNode();
			for (String id : actionUsers(r.get("subjectId")))
				users.add(h.userInfo(id));
			return h.page(users, r.get("offset"));
		});
		h.on("/api/subject/subjectItems", (r, u) -> subjectItems(r, u));
		// the contact a user attaches to posts
		h.on("/api/user/contact", (r, u) -> {
			synchronized (contacts) {
				return contacts.containsKey(u) ? contacts.get(u) : store.mapper.createObjectNode().put("userId", u);
			}
		});
		h.on("/api/user/saveContact", (r, u) -> {
			ObjectNode c = store.mapper.createObjectNode().put("userId", u).put("name", r.get("name"))
					.put("address", r.get("address")).put("phone", r.get("phone"));
			synchronized (contacts) {
				contacts.put(u, c);
			}
			return c;
		});
		// push tokens of a device's user (commitToken, commitTokenData)
		h.on("/api/token", (r, u) -> {
			if (r.get("token").isEmpty())
				return h.action(false);
			synchronized (pushTokens) {
				pushTokens.put(u, r.get("type") + ":" + r.get("token"));
			}
			return h.action(true);
		});
		// second hand: a post with trade details (postSecondHand sends them with /api/clip/post) keeps them here;
		Handlers.Endpoint clipPost = h.endpoints.get("/api/clip/post");
		h.on("/api/clip/post", (r, u) -> {
			Object res = clipPost.answer(r, u);
			// a post to a topic (SubjectPostActivity sends the topic as issueId) shows on the topic's page
			if (subject(r.get("issueId")) != null && res instanceof ObjectNode && ((ObjectNode) res).path("code").asInt() == 0)
				store.article(((ObjectNode) res).path("itemId").asText()).put("subjectId", r.get("issueId"));
			if (!r.get("tradeType").isEmpty() && res instanceof ObjectNode && ((ObjectNode) res).path("code").asInt() == 0)
				trade(store.article(((ObjectNode) res).path("itemId").asText()), r.get("typeId"), Handlers.parse(r.get("tradeType")),
						r.get("salePrice"), r.get("oldPrice"), Handlers.parse(r.get("qualityLevel")));
			return res;
		});
		for (JsonNode t : seed.path("secondHands")) {
			ObjectNode a = store.postArticle(t.path("userId").asText(), t.path("clipId").asText(), t.path("title").asText(),
					t.path("text").asText(), t.path("imageId").asText());
			a.put("time", t.path("time").asLong());
			trade(a, t.path("typeId").asText(), t.path("tradeType").asInt(), t.path("salePrice").asText(),
					t.path("oldPrice").asText(), t.path("qualityLevel").asInt());
		}
		h.on("/api/secondHand/portalData", (r, u) -> {
			if (h.clip(r.get("clipId")) == null)
				return null;
			ObjectNode p = store.mapper.createObjectNode();
			ArrayNode articles = p.putArray("articles");
			for (ObjectNode a : secondHands(r, null))
				if (articles.size() < 3 && a.path("images").size() > 0)
					articles.add(secondHand(a, u));
			return p;
		});
		h.on("/api/secondHand/getSecondHands", (r, u) -> secondHandPage(r, u, null));
		h.on("/api/secondHand/searchSecondHands", (r, u) -> secondHandPage(r, u, r.get("keyword")));
		h.on("/api/secondHand/reExposed", (r, u) -> {
			ObjectNode a = own(r.get("itemId"), u);
			if (a == null || !a.has("secondHand"))
				return h.result("result", 1, "没有这件宝贝");
			a.put("time", System.currentTimeMillis());
			return h.result("result", 0, "已重新擦亮");
		});
		h.on("/api/user/mySecondHand", (r, u) -> {
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode a : store.articles(null))
				if (a.has("secondHand") && a.path("userId").asText().equals(who)
						&& (r.get("tradeType").isEmpty() || r.get("tradeType").equals(a.path("secondHand").path("tradeType").asText())))
					all.add(secondHand(a, u));
			return sized(all, r);
		});
		// block list of the community
		h.on("/api/contrib/block", (r, u) -> {
			if (store.user(r.get("uid")) == null || r.get("uid").equals(u))
				return h.action(false);
			synchronized (blocks) {
				if (!blocked(u).contains(r.get("uid")))
					blocked(u).add(r.get("uid"));
			}
			return h.action(true);
		});
		h.on("/api/contrib/removeBlock", (r, u) -> {
			synchronized (blocks) {
				return h.action(blocked(u).remove(r.get("uid")));
			}
		});
		h.on("/api/contrib/listBlock", (r, u) -> {
			ArrayNode users = store.mapper.createArrayNode();
			synchronized (blocks) {
				for (String id : blocked(u))
					users.add(h.userInfo(id));
			}
			return h.page(users, r.get("offset"));
		});
	}

	JsonNode subject(String subjectId) {
		for (JsonNode s : seed.path("subjects"))
			if (s.path("subjectId").asText().equals(subjectId))
				return s;
		return null;
	}

	/** the topics that the user follows */
	java.util.Set<String> followed(String userId) {
		synchronized (subjectFollows) {
			return subjectFollows.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<String>());
		}
	}

	/** the articles posted to a topic, newest first */
	List<ObjectNode> subjectArticles(String subjectId) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode a : store.articles(null))
			if (subjectId.equals(a.path("subjectId").asText()) || subjectId.equals(seedSubjectOf(a.path("id").asText())))
				list.add(a);
		return list;
	}

	String seedSubjectOf(String articleId) {
		for (JsonNode p : seed.path("subjectPosts"))
			if (p.path("articleId").asText().equals(articleId))
				return p.path("subjectId").asText();
		return "";
	}

	/** the users who posted to the topic */
	List<String> actionUsers(String subjectId) {
		List<String> users = new ArrayList<String>();
		for (ObjectNode a : subjectArticles(subjectId))
			if (!users.contains(a.path("userId").asText()))
				users.add(a.path("userId").asText());
		return users;
	}

	/** a topic as TopicListBean: its counts from its posts */
	ObjectNode topic(JsonNode s) {
		ObjectNode t = ((ObjectNode) s).deepCopy();
		String id = s.path("subjectId").asText();
		return t.put("actionCount", actionUsers(id).size()).put("dynamicCount", subjectArticles(id).size())
				.put("mustHaveImage", s.path("mustHaveImage").asInt()).put("sort", "1");
	}

	/** the topics that keep holds, a page of size from offset, next "-1" on the last */
	ObjectNode subjects(Req r, java.util.function.Predicate<JsonNode> keep) {
		ArrayNode all = store.mapper.createArrayNode();
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (JsonNode s : seed.path("subjects"))
			if (keep.test(s))
				list.add(topic(s));
		// the ranking ("hot"): the topics with the most posts first
		if ("hot".equals(r.get("type")))
			list.sort((x, y) -> y.path("dynamicCount").asInt() - x.path("dynamicCount").asInt());
		all.addAll(list);
		return sized(all, r);
	}

	ObjectNode sized(ArrayNode all, Req r) {
		int from = Handlers.parse(r.get("offset"));
		int size = r.get("size").isEmpty() ? 20 : Math.max(1, Handlers.parse(r.get("size")));
		ObjectNode p = store.mapper.createObjectNode();
		ArrayNode items = p.putArray("items");
		for (int i = from; i < Math.min(all.size(), from + size); i++)
			items.add(all.get(i));
		return p.put("next", from + size < all.size() ? String.valueOf(from + size) : "-1");
	}

	/**
	 * The feed of a topic column (clipId): its topics as one multiSubject row, then the posts of its
	 * topics; of one topic (subjectId): that topic's posts.
	 */
	ObjectNode subjectItems(Req r, String u) {
		ArrayNode all = store.mapper.createArrayNode();
		List<JsonNode> topics = new ArrayList<JsonNode>();
		for (JsonNode s : seed.path("subjects"))
			if (r.get("subjectId").isEmpty() ? s.path("clipId").asText().equals(r.get("clipId"))
					: s.path("subjectId").asText().equals(r.get("subjectId")))
				topics.add(s);
		if (topics.isEmpty())
			return null;
		if (r.get("subjectId").isEmpty()) {
			ObjectNode row = all.addObject().put("type", "multiSubject");
			ArrayNode list = row.putObject("multiSubject").put("title", h.clip(r.get("clipId")).path("name").asText())
					.putArray("subjects");
			for (JsonNode s : topics)
				list.add(topic(s));
		}
		for (JsonNode s : topics)
			for (ObjectNode a : subjectArticles(s.path("subjectId").asText())) {
				ObjectNode row = all.addObject().put("type", "subjectArticle");
				row.set("article", h.article(a, u));
				// the row's post is also its subject's articleBvo, where SubjectArticleViewHolder reads it
				row.set("subject", topic(s).set("articleBvo", row.get("article")));
			}
		return sized(all, r);
	}

	void trade(ObjectNode a, String typeId, int tradeType, String salePrice, String oldPrice, int qualityLevel) {
		if (a == null)
			return;
		a.put("cat", 9);   // a second-hand post: ArticleActivityFactory opens it on ArticleSecondHandActivity
		a.putObject("secondHand").put("typeId", typeId).put("tradeType", tradeType)
				.put("salePrice", salePrice.isEmpty() ? -1 : Double.parseDouble(salePrice))   // no price: 面议
				.put("oldPrice", oldPrice.isEmpty() ? 0 : Double.parseDouble(oldPrice)).put("qualityLevel", qualityLevel)
				.put("tradeColse", false);
	}

	/** the second-hand posts of the column that the request's filters keep, newest first */
	List<ObjectNode> secondHands(Req r, String keyword) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode a : store.articles(r.get("clipId"))) {
			JsonNode t = a.path("secondHand");
			double price = t.path("salePrice").asDouble();
			if (!a.has("secondHand")
					|| !r.get("typeId").isEmpty() && !"0".equals(r.get("typeId")) && !r.get("typeId").equals(t.path("typeId").asText())
					|| !r.get("tradeType").isEmpty() && Handlers.parse(r.get("tradeType")) != t.path("tradeType").asInt()
					|| "1".equals(r.get("havePrice")) && (price < Handlers.parse(r.get("lowestPrice"))
							|| Handlers.parse(r.get("highestPrice")) > 0 && price > Handlers.parse(r.get("highestPrice")))
					|| keyword != null && !Store.mentions(a, keyword))
				continue;
			list.add(a);
		}
		return list;
	}

	ObjectNode secondHand(ObjectNode a, String viewer) {
		ObjectNode d = h.article(a, viewer);
		d.set("secondHand", a.path("secondHand"));
		return d;
	}

	Object secondHandPage(Req r, String u, String keyword) {
		if (h.clip(r.get("clipId")) == null || keyword != null && keyword.isEmpty())
			return null;
		ArrayNode all = store.mapper.createArrayNode();
		for (ObjectNode a : secondHands(r, keyword))
			all.add(secondHand(a, u));
		int from = Handlers.parse(r.get("offset"));
		int size = r.get("per_page").isEmpty() ? 20 : Math.max(1, Handlers.parse(r.get("per_page")));
		ObjectNode p = store.mapper.createObjectNode();
		ArrayNode items = p.putArray("items");
		for (int i = from; i < Math.min(all.size(), from + size); i++)
			items.add(all.get(i));
		return p.put("next", from + size < all.size() ? String.valueOf(from + size) : "-1");
	}

	/** the caller's own contrib of that id, else null */
	ObjectNode own(String id, String userId) {
		ObjectNode a = store.article(id);
		return a != null && a.path("userId").asText().equals(userId) ? a : null;
	}

	/** The user's messages (others' comments on and likes of the user's contribs), each under its key; new: only those not fetched before. */
	Map<String, ObjectNode> feedback(String u, boolean onlyNew) {
		Map<String, ObjectNode> found = new LinkedHashMap<String, ObjectNode>();
		java.util.Set<String> before;
		synchronized (seen) {
			before = new java.util.HashSet<String>(seen.computeIfAbsent(u, k -> new java.util.HashSet<String>()));
		}
		for (ObjectNode a : store.articles(null)) {
			String id = a.path("id").asText();
			JsonNode clip = h.clip(a.path("clipId").asText());
			if (clip == null || clip.path("type").asInt() != 4 || !a.path("userId").asText().equals(u))
				continue;
			ObjectNode post = null;   // the contrib (with its comments), built once for all its rows
			for (ObjectNode c : store.comments(id))
				if (!c.path("userId").asText().equals(u) && !(onlyNew && before.contains(c.path("id").asText()))) {
					ObjectNode m = store.mapper.createObjectNode().put("type", 2).put("time", c.path("time").asLong());
					m.set("actionUser", h.userInfo(c.path("userId").asText()));
					m.set("comment", h.comment(c, u));
					if (post == null)
						post = contrib(a, u);
					m.set("post", post);
					found.put(c.path("id").asText(), m);
				}
			for (String liker : store.userIds())
				if (!liker.equals(u) && store.has(store.likes, id, liker) && !(onlyNew && before.contains(id + "/" + liker))) {
					ObjectNode m = store.mapper.createObjectNode().put("type", 4).put("time", a.path("time").asLong());
					m.set("actionUser", h.userInfo(liker));
					if (post == null)
						post = contrib(a, u);
					m.set("post", post);
					found.put(id + "/" + liker, m);
				}
		}
		return found;
	}

	ObjectNode messages(Req r, String u) {
		Map<String, ObjectNode> found = feedback(u, "1".equals(r.get("new")));
		synchronized (seen) {
			seen.get(u).addAll(found.keySet());
		}
		List<ObjectNode> items = new ArrayList<ObjectNode>(found.values());
		items.sort((x, y) -> Long.compare(y.path("time").asLong(), x.path("time").asLong()));
		ArrayNode all = store.mapper.createArrayNode();
		ArrayNode users = store.mapper.createArrayNode();
		for (ObjectNode m : items) {
			all.add(m);
			users.addObject().put("userId", m.path("actionUser").path("userId").asText())
					.put("name", m.path("actionUser").path("name").asText());
		}
		ObjectNode p = h.page(all, r.get("offset"));
		p.set("users", users);
		return p;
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
		res.set("counts", newFeedback(viewer));
		return res;
	}

	/** The user's new messages (comments and likes not fetched before), counted as the app's MyFeedback reads them. */
	ObjectNode newFeedback(String u) {
		int comments = 0, likes = 0;
		for (ObjectNode m : feedback(u, true).values())
			if (m.path("type").asInt() == 2)
				comments++;
			else
				likes++;
		return store.mapper.createObjectNode().put("comment", comments).put("star", likes).put("reply", 0);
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
		// the post as an article, whose itemId the post screen's 举报 and 删除 send
		c.set("article", article);
		// its comments, which the row's 评论 hands to the comment screen
		ObjectNode comments = h.comments(a.path("id").asText(), "0", viewer);
		c.set("comments", comments == null ? store.mapper.createArrayNode() : comments.path("items"));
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
			if (Store.mentions(a, keyword)) {
				b.append("<li><a href=\"http://main.service.example/article/").append(a.path("id").asText()).append("\">")
						.append(escape(a.path("title").asText())).append("</a><p>")
						.append(escape(Store.summary(a))).append("</p></li>");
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

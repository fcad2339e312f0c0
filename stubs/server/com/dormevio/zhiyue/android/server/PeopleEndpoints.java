// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the account, my profile, other users, messages, chat jobs, seeded from stubs/server/data/people.json.
package com.dormevio.zhiyue.android.server;

import com.dormevio.zhiyue.android.server.BackendServer.Req;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/** The account, my profile, other users, messages, chat endpoints, registered with Handlers. */
class PeopleEndpoints {

	// the app's SmsType: what a code is sent for
	static final int SMS_REGISTER = 0, SMS_BIND = 1, SMS_RESET = 2, SMS_LOGIN = 3, SMS_CHANGE_BIND = 4;

	final Handlers h;
	final Store store;
	final JsonNode seed;
	final Random random = new Random();
	/** user id -> the days they signed in on; user id -> the score they spent */
	final Map<String, TreeSet<LocalDate>> signDays = new HashMap<String, TreeSet<LocalDate>>();
	final Map<String, Integer> spent = new HashMap<String, Integer>();
	/** phone -> the verification code last sent to it */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** user id -> who looked at their profile, the latest first */
	final Map<String, List<String>> views = new HashMap<String, List<String>>();
	/** chat task id -> the messages sent into it */
	final Map<String, List<ObjectNode>> mpMessages = new HashMap<String, List<ObjectNode>>();
	/** group id -> who joined it here, who left it */
	final Map<String, List<String>> joined = new HashMap<String, List<String>>();
	final Map<String, List<String>> left = new HashMap<String, List<String>>();
	/** "user id/other user id" -> the article their private chat is about */
	final Map<String, String> talks = new HashMap<String, String>();
	/** group id -> the members who turned its pushes off */
	final Map<String, List<String>> pushOff = new HashMap<String, List<String>>();
	/** user id -> the IM token issued to them */
	final Map<String, String> imTokens = new HashMap<String, String>();

	PeopleEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		try {
			this.seed = store.seed("people");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// account: a code sent by SMS to a phone, then checked with what the user types
		h.on("/api/member/sendSms", (r, u) -> sendSms(r.get("phone"), Handlers.parse(r.get("type"))));
		h.on("/api/sms/check", (r, u) -> sendSms(r.get("phone"), -1));
		h.on("/api/member/verify", (r, u) -> {
			ObjectNode m = store.mapper.createObjectNode();
			boolean ok = codeMatches(r.get("phone"), r.get("code"));
			return m.put("code", ok ? 0 : 1).put("message", ok ? "" : "验证码错误");
		});
		h.on("/api/member/check", (r, u) -> h.result("result", codeMatches(phoneOf(u), r.get("code")) ? 0 : 1,
				codeMatches(phoneOf(u), r.get("code")) ? "" : "验证码错误"));
		h.on("/api/member/checkPhone", (r, u) -> userByPhone(r.get("phone")) == null ? h.action(true)
				: h.result("result", 1, "该手机号已注册"));
		h.on("/api/member/create", this::create);
		h.on("/api/member/codeLogin", (r, u) -> {
			ObjectNode user = userByPhone(r.get("phone"));
			if (!codeMatches(r.get("phone"), r.get("code")))
				return h.result("result", 1, "验证码错误");
			if (user == null)
				return h.result("result", 1, "该手机号未注册");
			String userId = user.path("userId").asText();
			return h.startup(store.newToken(userId), userId, r);
		});
		h.on("/api/member/setPwd", (r, u) -> {
			ObjectNode user = userByPhone(r.get("phone"));
			if (!codeMatches(r.get("phone"), r.get("code")) || user == null)
				return h.result("result", 1, "验证码错误");
			if (r.get("password").length() < 6)
				return h.result("result", 1, "密码至少6位");
			used(r.get("phone"));
			store.updateUser(user.path("userId").asText(), "password", r.get("password"));
			return h.action(true);
		});
		h.on("/api/member/changePhone", (r, u) -> {
			if (!codeMatches(r.get("phone"), r.get("code")))
				return h.result("result", 1, "验证码错误");
			if (userByPhone(r.get("phone")) != null)
				return h.result("result", 1, "该手机号已注册");
			used(r.get("phone"));
			store.updateUser(u, "phone", r.get("phone"));
			return h.startup(r.token, u, r);
		});
		// the signed-in user (one come by an SNS account) takes a phone, and a password when given
		h.on("/api/member/bind", (r, u) -> {
			if (!codeMatches(r.get("phone"), r.get("code")))
				return h.result("result", 1, "验证码错误");
			if (userByPhone(r.get("phone")) != null)
				return h.result("result", 1, "该手机号已注册");
			used(r.get("phone"));
			store.updateUser(u, "phone", r.get("phone"));
			store.updateUser(u, "password", r.get("password").isEmpty() ? null : r.get("password"));
			store.updateUser(u, "name", r.get("nick").isEmpty() ? null : r.get("nick"));
			store.user(u).remove("anonymous");
			return h.action(true).put("token", r.token);
		});
		h.on("/api/member/confirm", (r, u) -> {
			if (!codeMatches(phoneOf(u), r.get("code")))
				return h.result("result", 1, "验证码错误");
			store.updateUser(u, "password", r.get("password").isEmpty() ? null : r.get("password"));
			store.updateUser(u, "name", r.get("nick").isEmpty() ? null : r.get("nick"));
			store.updateUser(u, "avatar", r.get("avatar").isEmpty() ? null : r.get("avatar"));
			return h.startup(r.token, u, r);
		});
		// an SNS account bound to the signed-in user (given the account its sign-in service returned), unbound
		h.on("/api/user/bind", (r, u) -> {
			String provider = r.get("provider");
			if (vendor(provider) == null || r.get("openId").isEmpty())
				return h.result("result", 1, "绑定失败");
			ObjectNode user = store.user(u);
			synchronized (store) {
				(user.has("bound") ? (ObjectNode) user.get("bound") : user.putObject("bound")).put(provider,
						r.get("name").isEmpty() ? vendor(provider).path("name").asText() : r.get("name"));
			}
			ObjectNode res = store.mapper.createObjectNode();
			res.set("me", h.userMe(u));
			return res.put("needBindPhone", !user.has("phone")).put("token", r.token);
		});
		h.on("/api/unbind", (r, u) -> {
			ObjectNode user = store.user(u);
			boolean ok;
			synchronized (store) {
				ok = user.has("bound") && ((ObjectNode) user.get("bound")).remove(r.get("target")) != null;
			}
			return h.result("result", ok ? 0 : 1, ok ? "" : "没有绑定该账号");
		});
		h.on("/api/user/saveSetting", (r, u) -> {   // one setting of the user: its key and value
			r.params.forEach((k, v) -> store.updateUser(u, "setting." + k, v));
			return h.action(!r.params.isEmpty());
		});
		// my profile
		h.on("/api/user/updateDesc", (r, u) -> {
			if (store.user(u) == null || !r.params.containsKey("desc"))
				return h.action(false);
			store.updateUser(u, "desc", r.get("desc"));
			return h.action(true);
		});
		// score: daily sign-in, its log and making up missed days
		h.on("/api/user/score", (r, u) -> score(u));
		h.on("/api/user/sign", (r, u) -> {
			if (store.user(u).has("anonymous"))
				return h.result("code", 1, "请先登录");
			if (!sign(u, LocalDate.now()))
				return h.result("code", 1, "今天已经签到过了");
			return signInfo(u).put("signScore", SIGN_SCORE);
		});
		h.on("/api/score/signInfo", (r, u) -> store.user(u).has("anonymous") ? h.result("code", 1, "请先登录") : signInfo(u));
		h.on("/api/score/signLog", (r, u) -> {   // the days of a month ("yyyy-MM") the user signed in on
			ObjectNode days = store.mapper.createObjectNode();
			for (LocalDate d : signs(u))
				if (d.toString().startsWith(r.get("month")))
					days.put(String.valueOf(d.getDayOfMonth()), "1");
			return days;
		});
		h.on("/api/score/signLogs", (r, u) -> {   // the run of days signed in up to each of the last days
			ArrayNode logs = store.mapper.createArrayNode();
			int n = Math.max(1, Handlers.parse(r.get("days")));
			for (int i = n - 1; i >= 0; i--)
				logs.addObject().put("continueDays", continueDays(u, LocalDate.now().minusDays(i)));
			return logs;
		});
		h.on("/api/score/remedySign", (r, u) -> {   // makes up the missed days of this month for their score
			List<LocalDate> missed = missedDays(u);
			int cost = REMEDY_SCORE * missed.size();
			if (missed.isEmpty())
				return h.result("code", 1, "没有漏签的日子");
			if (score(u).path("score").asInt() < cost)
				return h.result("code", 1, "积分不足");
			for (LocalDate d : missed)
				sign(u, d);
			synchronized (spent) {
				spent.merge(u, cost, Integer::sum);
			}
			return signInfo(u);
		});
		// other users: a visit to a profile is recorded for its owner's browse records
		h.on("/api/user/show", (r, u) -> {
			if ("my".equals(r.get("type")) && store.user(r.get("id")) != null && !u.equals(r.get("id"))
					&& !store.user(u).has("anonymous"))
				synchronized (views) {
					List<String> list = views.computeIfAbsent(r.get("id"), k -> new ArrayList<String>());
					list.remove(u);
					list.add(0, u);
				}
			return h.action(true);
		});
		h.on("/api/user/whoViewMe", (r, u) -> {   // who looked at the signed-in user's profile
			List<String> viewers;
			synchronized (views) {
				viewers = new ArrayList<String>(views.getOrDefault(u, new ArrayList<String>()));
			}
			ArrayNode items = store.mapper.createArrayNode();
			for (String id : viewers)
				items.add(h.userMe(id));
			ObjectNode m = h.page(items, r.get("offset"), Handlers.parse(r.get("size")));
			m.put("total", viewers.size());
			ArrayNode icons = m.putArray("icons");
			for (int i = 0; i < Math.min(3, viewers.size()); i++)
				icons.add(store.user(viewers.get(i)).path("avatar").asText());
			return m;
		});
		h.on("/api/user/activity", (r, u) -> {
			if (store.user(r.get("userId")) == null)
				return null;
			return h.page(activities(r.get("userId"), r.get("type"), u), r.get("offset"), Handlers.parse(r.get("size")));
		});
		// chat: the IM token of the signed-in user, a new one on renewal
		h.on("/api/rc/token", (r, u) -> store.user(u).has("anonymous") ? h.result("result", 1, "请先登录")
				: h.result("result", 0, imToken(u, false)));
		h.on("/api/rc/renew", (r, u) -> store.user(u).has("anonymous")
				? store.mapper.createObjectNode().put("code", 1).put("data", "")
				: store.mapper.createObjectNode().put("code", 0).put("data", imToken(u, true)));
		// the article a private chat was started about (the "私信" of an article), shown atop the chat
		h.on("/api/mp/addTalkAbout", (r, u) -> {
			if (store.article(r.get("talkAboutId")) == null || store.user(r.get("talkWith")) == null)
				return h.action(false);
			synchronized (talks) {
				talks.put(u + "/" + r.get("talkWith"), r.get("talkAboutId"));
			}
			return h.action(true);
		});
		h.on("/api/mp/getTalkAbout", (r, u) -> {
			String articleId;
			synchronized (talks) {
				articleId = talks.get(u + "/" + r.get("talkWith"));
			}
			ObjectNode res = store.mapper.createObjectNode();
			ObjectNode a = articleId == null ? null : store.article(articleId);
			if (a == null)
				return res.putNull("data");
			res.putObject("data").put("articleId", articleId).put("title", a.path("title").asText())
					.put("summary", Store.summary(a))
					.put("imageId", a.path("images").path(0).path("imageId").asText());
			return res;
		});
		// discover: people and groups; a group's information, members, joining it
		h.on("/api/discover/discover", (r, u) -> {
			ObjectNode d = store.mapper.createObjectNode();
			ArrayNode types = d.putArray("groupWithUsers");
			for (JsonNode t : seed.path("userTypes")) {
				ObjectNode type = types.addObject().put("id", t.path("id").asText()).put("name", t.path("name").asText());
				ArrayNode users = type.putArray("users");
				for (String id : discoverable(u))
					users.add(h.userMe(id));
			}
			ArrayNode list = d.putArray("groups");
			for (JsonNode g : seed.path("groups"))
				list.add(group(g, u));
			return d;
		});
		h.on("/api/discover/users", (r, u) -> discoverUsers(u, r.get("offset"), ""));
		h.on("/api/discover/nearbyUser", (r, u) -> discoverUsers(u, r.get("offset"), r.get("loc")));
		h.on("/api/discover/groups", (r, u) -> {
			ArrayNode list = store.mapper.createArrayNode();
			for (JsonNode g : seed.path("groups"))
				list.add(group(g, u));
			return h.page(list, r.get("offset"), Handlers.parse(r.get("size")));
		});
		h.on("/api/discover/myGroups", (r, u) -> {
			ObjectNode d = store.mapper.createObjectNode();
			ArrayNode mine = d.putArray("myGroup"), others = d.putArray("recommendGroup");
			for (JsonNode g : seed.path("groups"))
				(members(g).contains(u) ? mine : others).add(group(g, u));
			return d;
		});
		// the chat tasks of the old message system (none here; chats go through the IM kit) and the
		// discover categories: users of each people.json "userTypes" type, and groups
		h.on("/api/mp/list", (r, u) -> {
			ObjectNode m = store.mapper.createObjectNode();
			m.putArray("tasks");
			ArrayNode sent = m.putArray("messages");
			synchronized (mpMessages) {
				for (ObjectNode msg : mpMessages.getOrDefault(r.get("task"), new ArrayList<ObjectNode>()))
					sent.add(msg);
			}
			ArrayNode types = m.putArray("types");
			for (JsonNode t : seed.path("userTypes"))
				types.addObject().put("id", t.path("id").asInt()).put("name", t.path("name").asText()).put("showType", 0)
						.put("entity", 0);
			if (seed.path("groups").size() > 0)
				m.putArray("groups").addObject().put("id", 0).put("name", "群组").put("showType", 0).put("entity", 1);
			return m.put("next", "-1").put("prev", "-1");
		});
		// the messages of a chat task of the old message system: text, picture, voice, sticker; removing, clearing
		h.on("/api/mp/text", (r, u) -> mpMessage(u, r.get("task"), 0).put("message", r.get("text")));
		h.on("/api/mp/imgId", (r, u) -> mpMessage(u, r.get("task"), 1).put("message", r.get("imageId")));
		h.on("/api/mp/audio", (r, u) -> {
			byte[] audio = Handlers.first(r.files);
			return mpMessage(u, r.get("task"), 2).put("message", audio == null ? "" : store.keepUpload(null, audio))
					.put("second", Handlers.parse(r.get("len")));
		});
		h.on("/api/mp/sticker", (r, u) -> {
			ObjectNode m = mpMessage(u, r.get("task"), 3);
			m.putObject("sticker").put("id", r.get("id")).put("icon", r.get("icon"));
			return m;
		});
		h.on("/api/mp/remove", (r, u) -> {
			synchronized (mpMessages) {
				for (List<ObjectNode> list : mpMessages.values())
					if (list.removeIf(m -> m.path("id").asText().equals(r.get("id")) && m.path("userId").asText().equals(u)))
						return h.action(true);
			}
			return h.action(false);
		});
		h.on("/api/mp/clear", (r, u) -> {
			synchronized (mpMessages) {
				mpMessages.remove(r.get("taskId"));
			}
			return h.action(true);
		});
		h.on("/api/mp/chatAdmin", (r, u) -> h.action(store.user(r.get("user")) != null));
		h.on("/api/mp/group", (r, u) -> {
			JsonNode g = groupById(r.get("groupId"));
			return g == null ? h.result("result", 1, "群组不存在") : group(g, u);
		});
		h.on("/api/mp/members", (r, u) -> {
			JsonNode g = groupById(r.get("groupId"));
			if (g == null)
				return null;
			ArrayNode list = store.mapper.createArrayNode();
			for (String id : members(g))
				list.add(h.userMe(id));
			return h.page(list, r.get("offset"), Handlers.parse(r.get("size")));
		});
		h.on("/api/mp/apply", (r, u) -> {
			JsonNode g = groupById(r.get("groupId"));
			if (g == null || store.user(u).has("anonymous"))
				return h.action(false);
			if (members(g).size() >= g.path("max").asInt())
				return h.result("result", 1, "群已满");
			synchronized (joined) {
				joined.computeIfAbsent(g.path("id").asText(), k -> new ArrayList<String>()).add(u);
				left.getOrDefault(g.path("id").asText(), new ArrayList<String>()).remove(u);
			}
			return h.action(true);
		});
		h.on("/api/mp/setPush", (r, u) -> {   // a member turns the group's pushes on ("1") or off
			JsonNode g = groupById(r.get("taskId"));
			if (g == null || !members(g).contains(u))
				return h.action(false);
			synchronized (pushOff) {
				List<String> off = pushOff.computeIfAbsent(g.path("id").asText(), k -> new ArrayList<String>());
				off.remove(u);
				if (!"1".equals(r.get("on")))
					off.add(u);
			}
			return h.action(true);
		});
		h.on("/api/mp/delete", (r, u) -> {   // leaving a group
			JsonNode g = groupById(r.get("taskId"));
			if (g == null || !members(g).contains(u))
				return h.action(false);
			synchronized (joined) {
				joined.computeIfAbsent(g.path("id").asText(), k -> new ArrayList<String>()).remove(u);
				left.computeIfAbsent(g.path("id").asText(), k -> new ArrayList<String>()).add(u);
			}
			return h.action(true);
		});
		// messages: fetching them marks them read (the counts of /api/app/counts take only newer ones)
		h.on("/api/user/messages", (r, u) -> h.page(read(u, messages(u, r.get("type").isEmpty() ? -1 : Integer.parseInt(r.get("type")))),
				r.get("offset"), Handlers.parse(r.get("size"))));
		h.on("/api/user/commentsToMe", (r, u) -> h.page(read(u, messages(u, 3)), r.get("offset"), Handlers.parse(r.get("size"))));
		h.on("/api/user/messagesToMe", (r, u) -> h.page(read(u, messages(u, -1)), r.get("offset"), Handlers.parse(r.get("size"))));
		// what the user liked; the articles of the people the user follows
		h.on("/api/user/likes", (r, u) -> {
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			ObjectNode page = store.mapper.createObjectNode();
			ArrayNode list = store.mapper.createArrayNode();
			for (ObjectNode a : store.articles(null))
				if (store.has(store.likes, a.path("id").asText(), who))
					list.add(h.article(a, u));
			ObjectNode part = h.page(list, r.get("offset"), Handlers.parse(r.get("size")));
			page.set("articles", part.get("items"));
			return page.put("next", part.path("next").asText());
		});
		h.on("/api/user/feeds", (r, u) -> {
			ArrayNode list = store.mapper.createArrayNode();
			for (ObjectNode a : store.articles(null))
				if (store.following(u).contains(a.path("userId").asText())) {
					ObjectNode item = list.addObject().put("feedId", a.path("id").asText());
					item.set("article", h.article(a, u));
					JsonNode clip = h.clip(a.path("clipId").asText());
					if (clip != null)
						item.set("clip", h.clipInfo(clip));
				}
			ObjectNode feeds = h.page(list, r.get("offset"), 0).put("lastUpdate", System.currentTimeMillis());
			feeds.putArray("columns");
			feeds.putArray("headlines");
			return feeds;
		});
		// who agreed the user (the 赞 of a profile, "0"), or whom the user agreed ("1")
		h.on("/api/user/agreeUsers", (r, u) -> {
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			ArrayNode list = store.mapper.createArrayNode();
			for (String id : store.userIds())
				if ("1".equals(r.get("direction")) ? agrees(who, id) : agrees(id, who))
					list.add(h.userMe(id));
			return h.page(list, r.get("offset"), Handlers.parse(r.get("size")));
		});
		h.on("/api/user/comments", (r, u) -> {   // the user's comments, a page (from 1) at a time
			String who = r.get("userId").isEmpty() ? u : r.get("userId");
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode[] ac : commentsBy(who)) {
				ObjectNode a = ac[0], c = ac[1];
				all.addObject().put("id", c.path("id").asText()).put("articleId", a.path("id").asLong())
						.put("articleTitle", a.path("title").asText()).put("articleDeleted", false)
						.put("text", c.path("text").asText()).put("images", c.path("images").asText())
						.put("createTime", c.path("time").asLong() / 1000);   // seconds, as the app reads them
			}
			int size = Math.max(1, Handlers.parse(r.get("size")));
			int from = (Math.max(1, Handlers.parse(r.get("page"))) - 1) * size;
			ArrayNode part = store.mapper.createArrayNode();
			for (int i = from; i < Math.min(all.size(), from + size); i++)
				part.add(all.get(i));
			return part;
		});
	}

	// ------------------------------------------------------------------ score

	static final int SIGN_SCORE = 5, REMEDY_SCORE = 10, LEVEL_EXPR = 100;

	/** Signs the user in on day; false when already signed that day. */
	boolean sign(String userId, LocalDate day) {
		synchronized (signDays) {
			return signDays.computeIfAbsent(userId, k -> new TreeSet<LocalDate>()).add(day);
		}
	}

	List<LocalDate> signs(String userId) {
		synchronized (signDays) {
			return new ArrayList<LocalDate>(signDays.getOrDefault(userId, new TreeSet<LocalDate>()));
		}
	}

	int continueDays(String userId, LocalDate upTo) {
		List<LocalDate> days = signs(userId);
		int n = 0;
		for (LocalDate d = upTo; days.contains(d); d = d.minusDays(1))
			n++;
		return n;
	}

	/** The days of this month before today that the user did not sign in on. */
	List<LocalDate> missedDays(String userId) {
		List<LocalDate> days = signs(userId), missed = new ArrayList<LocalDate>();
		for (LocalDate d = LocalDate.now().withDayOfMonth(1); d.isBefore(LocalDate.now()); d = d.plusDays(1))
			if (!days.contains(d))
				missed.add(d);
		return missed;
	}

	/** The run of days signed in up to today once the missed days are made up (the app's continueDays after 补签). */
	int remedyTarget(String userId) {
		List<LocalDate> days = signs(userId);
		days.addAll(missedDays(userId));
		int n = 0;
		for (LocalDate d = LocalDate.now(); days.contains(d); d = d.minusDays(1))
			n++;
		return n;
	}

	/**
	 * The user's score (the app's VoScore): SIGN_SCORE for each day signed in, less what making up days
	 * cost; experience is the score earned, a level each LEVEL_EXPR from the user's own level on.
	 */
	ObjectNode score(String userId) {
		ObjectNode user = store.user(userId);
		int earned = SIGN_SCORE * signs(userId).size();
		int spentScore;
		synchronized (spent) {
			spentScore = spent.getOrDefault(userId, 0);
		}
		int base = user == null ? 0 : Math.max(0, user.path("level").asInt() - 1) * LEVEL_EXPR;
		int expr = base + earned;
		boolean today = signs(userId).contains(LocalDate.now());
		ObjectNode s = store.mapper.createObjectNode();
		return s.put("score", earned - spentScore).put("expr", expr).put("exprToday", today ? SIGN_SCORE : 0)
				.put("level", expr / LEVEL_EXPR + 1).put("gap", LEVEL_EXPR - expr % LEVEL_EXPR).put("signed", today ? 1 : 0);
	}

	ObjectNode signInfo(String userId) {
		ObjectNode info = h.result("code", 0, "");
		info.put("missDays", missedDays(userId).size()).put("remedyScore", REMEDY_SCORE)
				.put("remedyTarget", remedyTarget(userId))
				.put("signRemind", "0".equals(store.user(userId).path("remind_sign").asText()) ? 1 : 0);   // action "0": remind
		info.set("userScore", score(userId));
		return info;
	}

	/** A message the user sent into a chat task (the app's MpMessageBvo), kept with the task. */
	ObjectNode mpMessage(String userId, String taskId, int type) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("id", Long.parseLong(store.nextId())).put("taskId", taskId).put("type", type).put("dir", 0)
				.put("userId", userId).put("name", store.user(userId).path("name").asText())
				.put("avatar", store.user(userId).path("avatar").asText()).put("postTime", System.currentTimeMillis())
				.put("result", 0);
		synchronized (mpMessages) {
			mpMessages.computeIfAbsent(taskId, k -> new ArrayList<ObjectNode>()).add(m);
		}
		return m;
	}

	// ------------------------------------------------------------------ discover

	/** The signed-in users other than viewer. */
	List<String> discoverable(String viewer) {
		List<String> ids = new ArrayList<String>();
		for (String id : store.userIds())
			if (!id.equals(viewer) && !store.user(id).has("anonymous"))
				ids.add(id);
		return ids;
	}

	/** The other users, nearest first when a location ("lat,lng") is given, each titled with its distance from it ("4745米"). */
	ObjectNode discoverUsers(String viewer, String offset, String loc) {
		ArrayNode list = store.mapper.createArrayNode();
		List<String> ids = discoverable(viewer);
		double[] at = PlacesEndpoints.point(loc);
		if (at != null)
			ids.sort((x, y) -> Double.compare(PlacesEndpoints.metres(store.user(x), at[0], at[1]), PlacesEndpoints.metres(store.user(y), at[0], at[1])));
		for (String id : ids) {
			ObjectNode user = h.userMe(id).put("content", store.user(id).path("desc").asText());
			double metres = at == null ? Double.MAX_VALUE : PlacesEndpoints.metres(store.user(id), at[0], at[1]);
			list.add(metres == Double.MAX_VALUE ? user : user.put("title", Math.round(metres) + "米"));
		}
		return h.page(list, offset, 20);
	}

	JsonNode groupById(String id) {
		for (JsonNode g : seed.path("groups"))
			if (g.path("id").asText().equals(id))
				return g;
		return null;
	}

	/** The seed's members of a group and those who joined since, less those who left. */
	List<String> members(JsonNode g) {
		List<String> ids = new ArrayList<String>();
		for (JsonNode m : g.path("members"))
			ids.add(m.asText());
		synchronized (joined) {
			ids.removeAll(left.getOrDefault(g.path("id").asText(), new ArrayList<String>()));
			for (String id : joined.getOrDefault(g.path("id").asText(), new ArrayList<String>()))
				if (!ids.contains(id))
					ids.add(id);
		}
		return ids;
	}

	List<String> pushOff(JsonNode g) {
		synchronized (pushOff) {
			return new ArrayList<String>(pushOff.getOrDefault(g.path("id").asText(), new ArrayList<String>()));
		}
	}

	/** A group as the app's GroupMeta: visible (joined) 1 when the viewer is in it; none waits for approval. */
	ObjectNode group(JsonNode g, String viewer) {
		ObjectNode m = store.mapper.createObjectNode();
		return m.put("id", g.path("id").asText()).put("name", g.path("name").asText()).put("desc", g.path("desc").asText())
				.put("imageId", g.path("imageId").asText()).put("max", g.path("max").asInt()).put("type", g.path("type").asInt())
				.put("members", members(g).size()).put("push", members(g).contains(viewer) && !pushOff(g).contains(viewer) ? 1 : 0)
				.put("visible", members(g).contains(viewer) ? 1 : 0).put("apply", 0);
	}

	// ------------------------------------------------------------------ chat

	/**
	 * The user's IM token, issued once (again when renewed): "rc.", the user id and the user's name in
	 * base64 (so that the IM replacement, stubs/sdk io.rong, knows whose it is and names its sender, as
	 * the IM service is told when it issues one), each followed by ".", and a random part; "" for a guest.
	 */
	String imToken(String userId, boolean renew) {
		ObjectNode user = store.user(userId);
		if (user == null || user.has("anonymous"))
			return "";
		Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
		synchronized (imTokens) {
			if (renew || !imTokens.containsKey(userId))
				imTokens.put(userId, "rc." + base64.encodeToString(userId.getBytes(StandardCharsets.UTF_8)) + "."
						+ base64.encodeToString(user.path("name").asText().getBytes(StandardCharsets.UTF_8)) + "." + Long.toHexString(random.nextLong()));
			return imTokens.get(userId);
		}
	}

	// ------------------------------------------------------------------ messages

	/**
	 * The user's messages, newest first, of the app's Message.MessageType ordinal type ("-1": all):
	 * comments of others on the user's articles (3, its id the comment's, so that a reply quotes it), new
	 * followers (1), orders placed at the user's shops (4), the notices of the shops the user is a member of
	 * (system, 0, from the shop's owner) and the notices people.json "messages" holds for the user (pushes, 10).
	 */
	ArrayNode messages(String userId, int type) {
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (ObjectNode a : store.articles(null))
			if (a.path("userId").asText().equals(userId))
				for (ObjectNode c : store.comments(a.path("id").asText()))
					if (!c.path("userId").asText().equals(userId)) {
						// a reply to one of the user's comments carries that comment
						ObjectNode m = message(c.path("id").asText(), 3, c.path("time").asLong(), c.path("userId").asText());
						m.put("msg", c.path("text").asText()).put("cmtId", c.path("id").asLong()).put("itemId", a.path("id").asText());
						ObjectNode quoted = c.has("quote") ? store.comment(c.path("quote").asText()) : null;
						if (quoted != null)
							m.set("comment", h.comment(quoted, userId));
						m.putObject("article").put("id", a.path("id").asText()).put("name", a.path("title").asText());
						found.add(m);
					}
		for (String id : store.userIds())
			if (!id.equals(userId) && store.following(id).contains(userId))
				found.add(message("f" + id, 1, store.followTime(id, userId), id).put("msg", "关注了你"));
		for (ObjectNode o : h.shops.orders(userId, false)) {   // an order placed at the user's shop, to confirm (placed_order, 4)
			int status = o.path("status").asInt();
			ObjectNode m = message("o" + o.path("id").asText(), 4, o.path("time").asLong(), o.path("userId").asText());
			m.put("msg", "下了订单：" + h.order(o).path("amount").asText() + "元").putObject("order").put("id", o.path("id").asText())
					.put("name", store.shops.get(o.path("shopId").asText()).path("title").asText())
					.put("status", ShopEndpoints.matches(status, 101) ? 0 : ShopEndpoints.matches(status, 102) ? 1 : 2);   // 0 to confirm, 1 confirmed, 2 the rest
			found.add(m);
		}
		found.addAll(notices(userId));
		for (JsonNode n : seed.path("messages"))
			if (n.path("userId").asText().equals(userId)) {
				ObjectNode m = ((ObjectNode) n).deepCopy();
				m.put("id", "n" + n.path("id").asText());
				found.add(m);
			}
		found.sort((x, y) -> Long.compare(y.path("time").asLong(), x.path("time").asLong()));
		ArrayNode list = store.mapper.createArrayNode();
		for (ObjectNode m : found)
			if (type < 0 || m.path("type").asInt() == type)
				list.add(m);
		return list;
	}

	/** The notices of the shops the user is a member of, as system messages (0) from each shop's owner. */
	List<ObjectNode> notices(String userId) {
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		synchronized (store) {
			for (ObjectNode s : store.shops.values())
				if (ShopEndpoints.has(s, "members", userId))
					for (int i = 0; i < s.path("notices").size(); i++) {
						JsonNode n = s.path("notices").get(i);
						found.add(message("s" + s.path("id").asText() + "." + i, 0, n.path("time").asLong(), s.path("userId").asText()).put("msg", n.path("text").asText()));
					}
		}
		return found;
	}

	/** The user's messages, now read. */
	ArrayNode read(String userId, ArrayNode messages) {
		synchronized (store) {
			store.messagesRead.put(userId, System.currentTimeMillis());
		}
		return messages;
	}

	ObjectNode message(String id, int type, long time, String fromUser) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("id", id).put("type", type).put("time", time).put("userId", fromUser).put("status", 0);
		m.set("user", h.userMe(fromUser));
		return m;
	}

	/** The user's comments, newest first, each with its article. */
	List<ObjectNode[]> commentsBy(String userId) {
		List<ObjectNode[]> list = new ArrayList<ObjectNode[]>();
		for (ObjectNode a : store.articles(null))
			for (ObjectNode c : store.comments(a.path("id").asText()))
				if (c.path("userId").asText().equals(userId))
					list.add(new ObjectNode[] { a, c });
		list.sort((x, y) -> Long.compare(y[1].path("time").asLong(), x[1].path("time").asLong()));
		return list;
	}

	/** What the user did, newest first: posts ("post"), comments ("reply"), or both ("all"). */
	ArrayNode activities(String userId, String type, String viewer) {
		ArrayNode items = store.mapper.createArrayNode();
		boolean all = "all".equals(type) || type.isEmpty();
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		if (all || type.contains("post"))
			for (ObjectNode a : store.articles(null))
				if (a.path("userId").asText().equals(userId)) {
					ObjectNode item = store.mapper.createObjectNode();
					item.put("type", "article").put("time", a.path("time").asLong()).set("article", h.article(a, viewer));
					found.add(item);
				}
		if (all || type.contains("reply"))
			for (ObjectNode[] ac : commentsBy(userId)) {
				ObjectNode item = store.mapper.createObjectNode();
				ObjectNode comment = h.comment(ac[1], viewer);
				item.put("type", "comment").put("time", ac[1].path("time").asLong()).set("comment", comment);
				item.putObject("refArticle").put("id", ac[0].path("id").asText()).put("itemId", ac[0].path("id").asText())
						.put("title", ac[0].path("title").asText()).put("imageId", ac[0].path("images").path(0).path("imageId").asText());
				JsonNode clip = h.clip(ac[0].path("clipId").asText());
				if (clip != null)   // what a quoted article without a picture shows in its place
					item.set("clip", h.clipInfo(clip));
				found.add(item);
			}
		found.sort((x, y) -> Long.compare(y.path("time").asLong(), x.path("time").asLong()));
		for (ObjectNode item : found) {
			item.remove("time");
			items.add(item);
		}
		return items;
	}

	// ------------------------------------------------------------------ account

	/** Sends a new code to phone for an action of SmsType type (-1: any), if that action fits the phone. */
	ObjectNode sendSms(String phone, int type) {
		if (!phone.matches("1[34578]\\d{9}"))
			return h.result("result", 1, "手机号格式不正确");
		boolean known = userByPhone(phone) != null;
		if (known && (type == SMS_REGISTER || type == SMS_BIND || type == SMS_CHANGE_BIND))
			return h.result("result", 1, "该手机号已注册");
		if (!known && (type == SMS_RESET || type == SMS_LOGIN))
			return h.result("result", 1, "该手机号未注册");
		String code = String.valueOf(1000 + random.nextInt(9000));
		synchronized (smsCodes) {
			smsCodes.put(phone, code);
		}
		// the SMS as the phone receives it: target/backend-sms/PHONE
		File outbox = new File(store.uploadDir.getParentFile(), "backend-sms");
		outbox.mkdirs();
		try {
			Files.write(new File(outbox, phone).toPath(), ("验证码 " + code).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return h.result("result", 0, "验证码已发送").put("verify", "sms");
	}

	boolean codeMatches(String phone, String code) {
		synchronized (smsCodes) {
			return phone != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
		}
	}

	/** A code serves once. */
	void used(String phone) {
		synchronized (smsCodes) {
			smsCodes.remove(phone);
		}
	}

	ObjectNode userByPhone(String phone) {
		synchronized (store) {
			for (ObjectNode user : store.users.values())
				if (!phone.isEmpty() && phone.equals(user.path("phone").asText()))
					return user;
		}
		return null;
	}

	String phoneOf(String userId) {
		ObjectNode user = store.user(userId);
		return user == null || !user.has("phone") ? null : user.path("phone").asText();
	}

	Object create(Req r, String current) {
		String phone = r.get("phone");
		if (!codeMatches(phone, r.get("code")))
			return h.result("result", 1, "验证码错误");
		if (userByPhone(phone) != null)
			return h.result("result", 1, "该手机号已注册");
		if (r.get("nick").trim().isEmpty())
			return h.result("result", 1, "请输入昵称");
		if (r.get("password").length() < 6)
			return h.result("result", 1, "密码至少6位");
		used(phone);
		String userId = "u" + store.nextId();
		ObjectNode user = store.mapper.createObjectNode();
		user.put("userId", userId).put("name", r.get("nick").trim()).put("phone", phone).put("password", r.get("password"))
				.put("avatar", r.get("avatar")).put("gender", "0").put("desc", "").put("role", 0).put("level", 1).put("createTime", System.currentTimeMillis());
		synchronized (store) {
			store.users.put(userId, user);
		}
		return h.startup(store.newToken(userId), userId, r);
	}

	/**
	 * What the user's own data (Handlers.userMe) carries of this area: sign-in services, IM token, score, what
	 * a share of the user's page says.
	 */
	void addTo(ObjectNode me, String userId) {
		me.set("vendors", vendors(userId));
		me.putObject("shareUser").put("title", store.user(userId).path("name").asText() + "的个人主页")
				.put("text", store.user(userId).path("desc").asText()).put("url", "http://main.service.example/user/" + userId);
		me.put("imToken", imToken(userId, false));
		me.set("score", score(userId));
		me.put("userLevelName", "LV" + score(userId).path("level").asInt());
	}

	/** Whether user agreed other (ContentEndpoints' /api/user/agree). */
	boolean agrees(String user, String other) {
		synchronized (h.content) {
			return h.content.userAgrees.contains(user + " " + other);
		}
	}

	/** A user's data as viewer sees it on the profile: how many agreed the user, and whether viewer did. */
	ObjectNode agreedBy(ObjectNode user, String viewer) {
		int n = 0;
		for (String id : store.userIds())
			n += agrees(id, user.path("userId").asText()) ? 1 : 0;
		((ObjectNode) user.get("extInfo")).put("agreeCnt", String.valueOf(n))
				.put("agreed", agrees(viewer, user.path("userId").asText()) ? 1 : 0);
		return user;
	}

	JsonNode vendor(String id) {
		for (JsonNode v : seed.path("vendors"))
			if (v.path("id").asText().equals(id))
				return v;
		return null;
	}

	/** The sign-in services the app offers (people.json "vendors"), each marked bound when the user is. */
	ArrayNode vendors(String userId) {
		ArrayNode list = store.mapper.createArrayNode();
		ObjectNode user = store.user(userId);
		for (JsonNode v : seed.path("vendors")) {
			ObjectNode copy = ((ObjectNode) v).deepCopy();
			JsonNode bound = user == null ? null : user.path("bound").get(v.path("id").asText());
			copy.put("binded", bound != null).put("bindName", bound == null ? "" : bound.asText());
			list.add(copy);
		}
		return list;
	}
}

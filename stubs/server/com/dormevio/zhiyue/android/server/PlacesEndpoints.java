// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the regions and app square, in-app browser, settings, app update, location and map, QR scan jobs, seeded from stubs/server/data/places.json.
package com.dormevio.zhiyue.android.server;

import com.dormevio.zhiyue.android.server.BackendServer.Req;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** The regions and app square, in-app browser, settings, app update, location and map, QR scan endpoints, registered with Handlers. */
class PlacesEndpoints {

	final Handlers h;
	final Store store;
	final JsonNode seed;
	/** the feedback users sent: user id and text */
	final List<String[]> feedbacks = new ArrayList<String[]>();

	PlacesEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		try {
			seed = store.seed("places");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// settings: feedback, an empty one refused
		h.on("/api/feedback", (r, u) -> {
			if (r.get("content").trim().isEmpty())
				return h.result("result", 1, "反馈内容不能为空");
			synchronized (feedbacks) {
				feedbacks.add(new String[] { u, r.get("content") });
			}
			return h.result("result", 0, "");
		});
		// the feedback page that the user's data names (adminUrls.informUrl): a form, and what is sent with it kept
		// as the user's feedback
		h.on("/inform/*", (r, u) -> {
			String user = r.path.substring("/inform/".length());
			if (!"POST".equals(r.method))
				return informPage(user, "");
			if (r.get("content").trim().isEmpty())
				return informPage(user, "反馈内容不能为空");
			synchronized (feedbacks) {
				feedbacks.add(new String[] { user, r.get("content") });
			}
			return informPage(user, "感谢您的反馈");
		});
		// the invitation page that the user's data names (adminUrls.invateUrl): the user's name, a line inviting
		// friends and the user's invitation code
		h.on("/invite/*", (r, u) -> {
			String user = r.path.substring("/invite/".length());
			ObjectNode who = store.user(user);
			return who == null ? null : invitePage(who.path("name").asText(), inviteCode(user));
		});
		// the user's address (asked for with the region) and the sign-in reminder switch
		h.on("/api/user/setAddr", (r, u) -> {
			ObjectNode me = store.user(u);
			if (me == null || r.get("addr").trim().isEmpty())
				return h.result("result", 1, "地址不能为空");
			me.put("addr", r.get("addr").trim());
			return h.result("result", 0, "");
		});
		h.on("/api/user/remind", (r, u) -> {
			ObjectNode me = store.user(u);
			if (me == null)
				return h.action(false);
			me.put("remind_" + r.get("type"), r.get("action"));
			return h.action(true);
		});
		// the JS API addresses are run by the app's web view itself; one that reaches the server is refused
		h.on("/jsapi/*", (r, u) -> h.result("code", 1, "请在应用内打开"));
		// app update: the published version when it is newer than the one the app sends (its user agent
		// "app version (device)"), else the app's own version, so that nothing is offered
		h.on("/api/version", (r, u) -> version(r));
		// the published package, at the address the version answer gives
		h.on("/download/*", (r, u) -> seed.path("version").path("url").asText().endsWith(r.path)
				? ("package " + seed.path("version").path("version").asText()).getBytes("UTF-8") : null);
		// regions
		h.on("/api/portal/regions", (r, u) -> regions(r.get("keyword"), r.get("offset"), r.get("size"), r.get("lbs")));
		h.on("/api/portal/search", (r, u) -> regions(r.get("keyword"), r.get("offset"), r.get("size"), r.get("lbs")));
		h.on("/api/portal/setRegion", (r, u) -> {
			JsonNode region = region(r.get("region"));
			ObjectNode me = store.user(u);
			if (region == null || me == null)
				return null;
			me.set("region", region);
			return region;
		});
		// in-app browser: a plugin column's page (/ext/CLIP) with the JS API links of the app's bridge
		// (jsapi/share/..., jsapi/selectimg/..., jsapi/copyClipboard/..., login, pay, getGisInfo, and the page's "links": an
		// article, a coupon, a shop's goods, a product, a service point, a service, my wallet, register), and the score mall's pages
		h.on("/ext/*", (r, u) -> page(seed.path("pages").path(r.path.substring("/ext/".length()))));
		h.on("/mall/*", (r, u) -> page(seed.path("pages").path("mall")));
		// app square: the portal's apps, a search among them, and all of the portal at once
		h.on("/api/portal/apps", (r, u) -> apps("", r.get("offset"), r.get("size")));
		h.on("/api/app/search", (r, u) -> apps(r.get("keyword"), "0", "").path("items"));
		h.on("/api/portal/all", (r, u) -> seed.path("apps"));
		h.on("/api/portal/startup", (r, u) -> {
			ObjectNode s = store.mapper.createObjectNode();
			s.set("buildParam", h.buildParam());
			ObjectNode me = store.user(u);
			if (me != null && me.has("region"))
				s.set("region", me.get("region"));
			s.set("regions", regions("", "0", "", ""));
			return s;
		});
	}

	/** A page of the in-app browser, null (404) when there is none. */
	static String page(JsonNode p) {
		if (p.isMissingNode())
			return null;
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(p.path("title").asText()).append("</title></head><body><h3>").append(p.path("title").asText())
				.append("</h3><p>").append(p.path("text").asText()).append("</p>");
		if (p.has("share"))
			b.append("<p><a href=\"http://main.service.example/jsapi/share/").append(p.path("share").asText())
					.append("\">分享</a></p><p><a href=\"http://main.service.example/jsapi/selectimg/onImage\">选择图片</a></p>")
					.append("<img id=\"picked\"><script>function onImage(data){document.getElementById('picked').src='data:image/jpeg;base64,'+data;}</script>");
		if (p.has("copy"))
			b.append("<p><a href=\"http://main.service.example/jsapi/copyClipboard/").append(p.path("copy").asText())
					.append("\">复制</a></p><p><a href=\"http://main.service.example/jsapi/login\">登录</a></p><p><a href=\"http://main.service.example/jsapi/pay/")
					.append(p.path("pay").asText()).append("\">支付</a></p><p><a href=\"http://main.service.example/jsapi/getGisInfo\">我的位置</a></p>")
					.append("<p id=\"gis\"></p><script>var ZhiYue={gis:function(lat,lng){document.getElementById('gis').innerText=lat+','+lng;}};</script>");
		p.path("links").fields().forEachRemaining(l -> b.append("<p><a href=\"http://main.service.example/jsapi/")
				.append(l.getValue().asText()).append("\">").append(l.getKey()).append("</a></p>"));
		return b.append("</body></html>").toString();
	}

	/** The user's admin addresses of /api/user/me: the feedback page and the invitation page. */
	ObjectNode adminUrls(String userId) {
		return store.mapper.createObjectNode().put("informUrl", "http://main.service.example/inform/" + userId)
				.put("invateUrl", "http://main.service.example/invite/" + userId);
	}

	/** The user's invitation code: the app's id and the user's id, upper-cased. */
	String inviteCode(String userId) {
		return store.portal.path("app").path("id").asText() + userId.toUpperCase();
	}

	/** The invitation page: who invites, a line inviting friends, and the code to give them. */
	static String invitePage(String name, String code) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请好友</title></head><body><h3>" + name
				+ " 邀请您加入</h3><p>邀请好友一起来看身边的新鲜事</p><p>邀请码：" + code + "</p></body></html>";
	}

	/** The feedback page with its form, and a line telling the user what became of the last send. */
	static String informPage(String userId, String said) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body><h3>意见反馈</h3><p>"
				+ said + "</p><form method=\"post\" action=\"/inform/" + userId
				+ "\"><textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form></body></html>";
	}

	/** The apps of the app square whose name holds keyword, a page of size from offset; next "-1" on the last page. */
	ObjectNode apps(String keyword, String offset, String size) {
		ArrayNode found = store.mapper.createArrayNode();
		for (JsonNode a : seed.path("apps"))
			if (a.path("name").asText().contains(keyword))
				found.add(a);
		int from = Handlers.parse(offset);
		int n = Handlers.parse(size) > 0 ? Handlers.parse(size) : Handlers.PAGE;
		ObjectNode p = store.mapper.createObjectNode();
		ArrayNode items = p.putArray("items");
		for (int i = from; i < Math.min(found.size(), from + n); i++)
			items.add(found.get(i));
		return p.put("next", from + n < found.size() ? String.valueOf(from + n) : "-1");
	}

	/** The build params of the app asked (this portal's own when none is named) or of a square's app; else refused. */
	Object app(String appId) {
		ObjectNode own = h.buildParam();
		if (appId.isEmpty() || appId.equals(own.path("id").asText()))
			return own;
		for (JsonNode a : seed.path("apps"))
			if (a.path("id").asText().equals(appId))
				return store.mapper.createObjectNode().put("id", a.path("id").asInt()).put("navType", 0)
						.put("name", a.path("name").asText()).put("icon", a.path("icon").asText()).put("desc", a.path("desc").asText());
		return h.refuse("应用不存在");
	}

	/** The portal's columns, and after them those of the user's region (the app reloads them when the region changes). */
	ArrayNode columns(String userId) {
		ArrayNode list = ((ArrayNode) store.portal.path("clips")).deepCopy();
		ObjectNode me = store.user(userId);
		if (me != null)
			for (JsonNode c : seed.path("regionClips").path(me.path("region").path("id").asText()))
				list.add(c);
		return list;
	}

	ObjectNode version(Req r) {
		JsonNode latest = seed.path("version");
		String[] agent = r.agent == null ? new String[0] : r.agent.split(" ");
		String current = agent.length > 1 ? agent[1] : "";
		if (compare(latest.path("version").asText(), current) > 0)
			return (ObjectNode) latest;
		ObjectNode same = store.mapper.createObjectNode();
		return same.put("version", current).put("minVer", "").put("changes", "").put("url", "");
	}

	/** Compares dotted version numbers part by part; a missing or unreadable part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Handlers.parse(i < x.length ? x[i] : "0") - Handlers.parse(i < y.length ? y[i] : "0");
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** The two numbers of a location sent as "x,y", in the order sent; null when s is not one. */
	static double[] point(String s) {
		String[] at = s.split(",");
		if (at.length != 2 || !at[0].trim().matches("-?[\\d.]+") || !at[1].trim().matches("-?[\\d.]+"))
			return null;
		return new double[] { Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()) };
	}

	/** How far (metres) a place with "lat" and "lng" lies from lat, lng; a place without them is the farthest. */
	static double metres(JsonNode place, double lat, double lng) {
		if (place == null || !place.has("lat") || !place.has("lng"))
			return Double.MAX_VALUE;
		double dy = Math.toRadians(place.path("lat").asDouble() - lat);
		double dx = Math.toRadians(place.path("lng").asDouble() - lng) * Math.cos(Math.toRadians(lat));
		return 6371000 * Math.sqrt(dx * dx + dy * dy);
	}

	JsonNode region(String id) {
		for (JsonNode g : seed.path("regions"))
			if (g.path("id").asText().equals(id))
				return g;
		return null;
	}

	/**
	 * The regions whose name holds keyword, a page of size (10 when not given) from offset; next "-1" on
	 * the last page. Given the user's location (lbs "lng,lat"), each region's distance from it in metres.
	 */
	ObjectNode regions(String keyword, String offset, String size, String lbs) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		double[] at = point(lbs);
		for (JsonNode g : seed.path("regions"))
			if (g.path("name").asText().contains(keyword)) {
				ObjectNode region = ((ObjectNode) g).deepCopy();
				if (at != null)
					region.put("distance", Math.round(metres(g, at[1], at[0])));
				found.add(region);
			}
		int from = Handlers.parse(offset);
		int n = Handlers.parse(size) > 0 ? Handlers.parse(size) : Handlers.PAGE;
		ObjectNode p = store.mapper.createObjectNode();
		ArrayNode items = p.putArray("items");
		for (int i = from; i < Math.min(found.size(), from + n); i++)
			items.add(found.get(i));
		return p.put("next", from + n < found.size() ? String.valueOf(from + n) : "-1").put("total", String.valueOf(found.size()));
	}
}

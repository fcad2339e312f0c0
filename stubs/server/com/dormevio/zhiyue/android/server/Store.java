// Part of the backend replacement (stubs/server), which stands in for the app's own servers: its data store.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement's state: seeded from the JSON files in stubs/server/data (portal and
 * clips, users, articles with their images and comments, shop products, orders and coupons; each
 * area's own seed file beside them) and changed by what the app sends. Records are kept as JSON objects in the seed's
 * own field names; Handlers turns them into the shapes the app's model classes map. All access
 * goes through this object's lock.
 */
public class Store {

	/** A picture's line in a post's text (DraftImageUploadHelper, SecondHandTougaoActionImpl): [image=ID]. */
	static final Pattern IMAGE_LINE = Pattern.compile("\\[image=([^\\]]+)\\]");

	final ObjectMapper mapper = new ObjectMapper();
	final File dataDir;
	final File uploadDir;

	ObjectNode portal;
	final Map<String, ObjectNode> users = new LinkedHashMap<String, ObjectNode>();
	final List<ObjectNode> articles = new ArrayList<ObjectNode>();
	final Map<String, List<ObjectNode>> comments = new HashMap<String, List<ObjectNode>>();
	final Map<String, ObjectNode> shops = new LinkedHashMap<String, ObjectNode>();
	final Map<String, ObjectNode> products = new LinkedHashMap<String, ObjectNode>();
	final List<ObjectNode> orders = new ArrayList<ObjectNode>();
	final Map<String, ObjectNode> coupons = new LinkedHashMap<String, ObjectNode>();
	/** device -> its anonymous user; token -> userId */
	final Map<String, String> deviceUsers = new HashMap<String, String>();
	final Map<String, String> sessions = new HashMap<String, String>();
	/**
	 * article id -> users who liked (赞) / starred it; user id -> users that user follows. A like and an
	 * agree (/api/article/like, /api/article/agree) are one act, kept in one store.
	 */
	final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	final Map<String, Set<String>> agrees = likes;
	final Map<String, Set<String>> stars = new HashMap<String, Set<String>>();
	final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** "user id/followed user id" -> when that follow was made */
	final Map<String, Long> followTimes = new HashMap<String, Long>();
	/** comment id -> users who liked it */
	final Map<String, Set<String>> commentLikes = new HashMap<String, Set<String>>();
	/** user id -> when that user last fetched their messages (what came before is read) */
	final Map<String, Long> messagesRead = new HashMap<String, Long>();
	/** upload key -> stored file */
	final Map<String, File> uploads = new HashMap<String, File>();

	final AtomicLong ids = new AtomicLong(5000);

	public Store(File dataDir, File uploadDir) throws IOException {
		this.dataDir = dataDir;
		this.uploadDir = uploadDir;
		uploadDir.mkdirs();
		portal = (ObjectNode) read(new File(dataDir, "portal.json"));
		// each area's seed file may add its own columns to the portal's
		for (String area : new String[] { "content", "posting", "people", "shop", "wallet", "services", "places" })
			for (JsonNode c : seed(area).path("clips"))
				((ArrayNode) portal.path("clips")).add(c);
		for (JsonNode u : read(new File(dataDir, "users.json")))
			users.put(u.path("userId").asText(), (ObjectNode) u);
		for (JsonNode a : read(new File(dataDir, "articles.json"))) {
			ObjectNode article = (ObjectNode) a;
			List<ObjectNode> list = new ArrayList<ObjectNode>();
			for (JsonNode c : article.path("comments")) {
				ObjectNode comment = (ObjectNode) c;
				comment.put("id", nextId()).put("floor", list.size() + 1);
				list.add(comment);
			}
			article.remove("comments");
			comments.put(article.path("id").asText(), list);
			articles.add(article);
		}
		JsonNode shop = read(new File(dataDir, "shop.json"));
		index(shop.path("shops"), shops);
		index(shop.path("products"), products);
		index(shop.path("coupons"), coupons);
		for (JsonNode o : shop.path("orders"))
			orders.add((ObjectNode) o);
	}

	JsonNode read(File f) throws IOException {
		return mapper.readTree(f);
	}

	/** An area's seed data, stubs/server/data/AREA.json; an empty object when there is none. */
	JsonNode seed(String area) throws IOException {
		File f = new File(dataDir, area + ".json");
		return f.exists() ? read(f) : mapper.createObjectNode();
	}

	static void index(JsonNode list, Map<String, ObjectNode> into) {
		for (JsonNode n : list)
			into.put(n.path("id").asText(), (ObjectNode) n);
	}

	String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	// ------------------------------------------------------------------ users and sessions

	/**
	 * The session of a token; a request without a known token is the anonymous user of its device,
	 * made on the device's first request.
	 */
	synchronized String[] session(String token, String device) {
		if (token != null && sessions.containsKey(token))
			return new String[] { token, sessions.get(token) };
		String key = device == null ? "" : device;
		String userId = deviceUsers.get(key);
		if (userId == null) {
			userId = "anon-" + nextId();
			ObjectNode u = mapper.createObjectNode();
			u.put("userId", userId).put("name", "游客" + userId.substring(5)).put("anonymous", 1).put("createTime", System.currentTimeMillis());
			users.put(userId, u);
			deviceUsers.put(key, userId);
			u.put("token", newToken(userId));
		}
		return new String[] { users.get(userId).path("token").asText(), userId };
	}

	synchronized String userOf(String token) {
		return sessions.get(token);
	}

	synchronized String newToken(String userId) {
		String token = "t" + nextId() + Long.toHexString(System.nanoTime());
		sessions.put(token, userId);
		return token;
	}

	/** The user whose phone and password match, else null. */
	synchronized ObjectNode checkLogin(String phone, String password) {
		for (ObjectNode u : users.values()) {
			if (phone != null && phone.equals(u.path("phone").asText())
					&& password != null && password.equals(u.path("password").asText()))
				return u;
		}
		return null;
	}

	synchronized void logout(String token) {
		sessions.remove(token);
	}

	synchronized List<String> userIds() {
		return new ArrayList<String>(users.keySet());
	}

	synchronized ObjectNode user(String userId) {
		return users.get(userId);
	}

	synchronized boolean follow(String userId, String targetId, boolean on) {
		if (!users.containsKey(targetId))
			return false;
		Set<String> set = set(follows, userId);
		if (on && !set.contains(targetId))
			followTimes.put(userId + "/" + targetId, System.currentTimeMillis());
		return on ? set.add(targetId) : set.remove(targetId);
	}

	/** When userId followed targetId. */
	synchronized long followTime(String userId, String targetId) {
		return followTimes.get(userId + "/" + targetId);
	}

	synchronized int followers(String userId) {
		int n = 0;
		for (Set<String> s : follows.values())
			if (s.contains(userId))
				n++;
		return n;
	}

	synchronized Set<String> following(String userId) {
		return new HashSet<String>(set(follows, userId));
	}

	synchronized void updateUser(String userId, String field, String value) {
		ObjectNode u = users.get(userId);
		if (u != null && value != null)
			u.put(field, value);
	}

	// ------------------------------------------------------------------ articles

	synchronized List<ObjectNode> articles(String clipId) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode a : articles)
			if (clipId == null || clipId.equals(a.path("clipId").asText()))
				list.add(a);
		// newest first, pinned before the rest
		Collections.sort(list, (x, y) -> {
			int p = y.path("pin").asInt() - x.path("pin").asInt();
			return p != 0 ? p : Long.compare(y.path("time").asLong(), x.path("time").asLong());
		});
		return list;
	}

	synchronized ObjectNode article(String id) {
		for (ObjectNode a : articles)
			if (a.path("id").asText().equals(id))
				return a;
		return null;
	}

	synchronized ObjectNode postArticle(String userId, String clipId, String title, String text, String imageIds) {
		ObjectNode a = mapper.createObjectNode();
		a.put("id", nextId()).put("clipId", clipId).put("userId", userId)
				.put("title", title == null || title.isEmpty() ? cut(plain(text), 20) : title)
				.put("content", text == null ? "" : text).put("time", System.currentTimeMillis());
		ArrayNode images = a.putArray("images");
		// the post's image (the app sends the first only) and each picture that its text places
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : (imageIds == null ? "" : imageIds).split(","))
			ids.add(id.trim());
		for (Matcher m = IMAGE_LINE.matcher(text == null ? "" : text); m.find();)
			ids.add(m.group(1));
		for (String id : ids) {
			if (!id.isEmpty())
				image(images, id);
		}
		articles.add(a);
		comments.put(a.path("id").asText(), new ArrayList<ObjectNode>());
		return a;
	}

	/** adds the picture id to images at the size its name gives (the app names an upload target.W.H.type.pos); 640x480 when it gives none */
	static void image(ArrayNode images, String id) {
		String[] p = id.split("\\.");
		int w = p.length < 5 ? 0 : Handlers.parse(p[p.length - 4]), h = p.length < 5 ? 0 : Handlers.parse(p[p.length - 3]);
		images.addObject().put("imageId", id).put("width", w > 0 && h > 0 ? w : 640).put("height", w > 0 && h > 0 ? h : 480);
	}

	synchronized List<ObjectNode> comments(String articleId) {
		List<ObjectNode> list = comments.get(articleId);
		return list == null ? null : new ArrayList<ObjectNode>(list);
	}

	synchronized ObjectNode addComment(String articleId, String userId, String text, String images, String quoteId) {
		List<ObjectNode> list = comments.get(articleId);
		if (list == null)
			return null;
		ObjectNode c = mapper.createObjectNode();
		// floors count on from the last one, so a removed comment leaves its number free
		c.put("id", nextId()).put("userId", userId).put("text", text == null ? "" : text)
				.put("time", System.currentTimeMillis()).put("floor", list.isEmpty() ? 1 : list.get(list.size() - 1).path("floor").asInt() + 1);
		if (images != null && !images.isEmpty())
			c.put("images", images);
		if (quoteId != null && !quoteId.isEmpty())
			c.put("quote", quoteId);
		list.add(c);
		return c;
	}

	synchronized ObjectNode comment(String commentId) {
		for (List<ObjectNode> list : comments.values())
			for (ObjectNode c : list)
				if (c.path("id").asText().equals(commentId))
					return c;
		return null;
	}

	synchronized boolean removeComment(String commentId, String userId) {
		for (List<ObjectNode> list : comments.values())
			for (ObjectNode c : list)
				if (c.path("id").asText().equals(commentId) && c.path("userId").asText().equals(userId))
					return list.remove(c);
		return false;
	}

	/** Turns a mark (like, agree, star) of the user on an article on or off; false for a missing article. */
	synchronized boolean mark(Map<String, Set<String>> marks, String id, String userId, boolean on) {
		if (marks == commentLikes ? comment(id) == null : article(id) == null)
			return false;
		Set<String> s = set(marks, id);
		if (on)
			s.add(userId);
		else
			s.remove(userId);
		return true;
	}

	synchronized int count(Map<String, Set<String>> marks, String id) {
		Set<String> s = marks.get(id);
		return s == null ? 0 : s.size();
	}

	synchronized boolean has(Map<String, Set<String>> marks, String id, String userId) {
		Set<String> s = marks.get(id);
		return s != null && s.contains(userId);
	}

	synchronized int articleCount(String userId) {
		int n = 0;
		for (ObjectNode a : articles)
			if (userId.equals(a.path("userId").asText()))
				n++;
		return n;
	}

	synchronized int commentCount(String userId) {
		int n = 0;
		for (List<ObjectNode> list : comments.values())
			for (ObjectNode c : list)
				if (userId.equals(c.path("userId").asText()))
					n++;
		return n;
	}

	// ------------------------------------------------------------------ shop

	synchronized List<ObjectNode> products(String shopId) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode p : products.values())
			if (shopId == null || shopId.equals(p.path("shopId").asText()))
				list.add(p);
		return list;
	}

	/**
	 * A new order of the user at a shop for the given products and amounts, taken from their stock;
	 * null when a product is unknown, of another shop, or short of stock (nothing is taken then).
	 */
	synchronized ObjectNode placeOrder(String userId, String shopId, String[] pids, String[] amounts) {
		if (!shops.containsKey(shopId) || pids.length == 0 || pids.length != amounts.length)
			return null;
		int[] nums = new int[pids.length];
		for (int i = 0; i < pids.length; i++) {
			ObjectNode p = products.get(pids[i].trim());
			try {
				nums[i] = Integer.parseInt(amounts[i].trim());
			} catch (NumberFormatException e) {
				return null;
			}
			if (p == null || !shopId.equals(p.path("shopId").asText()) || nums[i] <= 0
					|| p.path("stock").asInt() < nums[i])
				return null;
		}
		ObjectNode o = mapper.createObjectNode();
		o.put("id", nextId()).put("userId", userId).put("shopId", shopId).put("status", 0)
				.put("time", System.currentTimeMillis());
		ArrayNode items = o.putArray("items");
		for (int i = 0; i < pids.length; i++) {
			ObjectNode p = products.get(pids[i].trim());
			p.put("stock", p.path("stock").asInt() - nums[i]);
			items.addObject().put("productId", p.path("id").asText()).put("num", nums[i]);
		}
		orders.add(o);
		return o;
	}

	synchronized List<ObjectNode> orders(String userId) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (int i = orders.size() - 1; i >= 0; i--)
			if (orders.get(i).path("userId").asText().equals(userId))
				list.add(orders.get(i));
		return list;
	}

	synchronized ObjectNode order(String id) {
		for (ObjectNode o : orders)
			if (o.path("id").asText().equals(id))
				return o;
		return null;
	}

	/** Takes one coupon for the user, with its code; null when none is left or the user already has one. */
	synchronized ObjectNode takeCoupon(String couponId, String userId) {
		ObjectNode c = coupons.get(couponId);
		if (c == null || c.path("left").asInt() <= 0)
			return null;
		ArrayNode owners = c.has("owners") ? (ArrayNode) c.get("owners") : c.putArray("owners");
		for (JsonNode o : owners)
			if (o.asText().equals(userId))
				return null;
		owners.add(userId);
		// the code the customer shows at the shop
		(c.has("nums") ? (ObjectNode) c.get("nums") : c.putObject("nums")).put(userId, String.valueOf(80000000 + ids.incrementAndGet()));
		c.put("left", c.path("left").asInt() - 1);
		return c;
	}

	// ------------------------------------------------------------------ uploads

	synchronized String keepUpload(String key, byte[] data) throws IOException {
		if (key == null || key.isEmpty())
			key = "up" + nextId();
		File f = new File(uploadDir, key.replaceAll("[^A-Za-z0-9._@-]", "_"));
		Files.write(f.toPath(), data);
		uploads.put(key, f);
		return key;
	}

	synchronized File upload(String key) {
		return uploads.get(key);
	}

	// ------------------------------------------------------------------ helpers

	static Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> s = map.get(key);
		if (s == null) {
			s = new HashSet<String>();
			map.put(key, s);
		}
		return s;
	}

	/** A post's text without its pictures' [image=ID] lines: what its title and summary are cut from. */
	static String plain(String text) {
		return text == null ? "" : IMAGE_LINE.matcher(text).replaceAll("").trim();
	}

	/** Whether an article's title or its plain text holds keyword: what the searches find. */
	static boolean mentions(JsonNode a, String keyword) {
		return a.path("title").asText().contains(keyword) || plain(a.path("content").asText()).contains(keyword);
	}

	/** An article's summary: the first 40 characters of its plain text. */
	static String summary(JsonNode a) {
		return cut(plain(a.path("content").asText()), 40);
	}

	static String cut(String s, int n) {
		if (s == null)
			return "";
		return s.length() <= n ? s : s.substring(0, n);
	}
}

// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the services, service points, grab (lucky draw) jobs, seeded from stubs/server/data/services.json.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The services, service points, grab (lucky draw) endpoints, registered with Handlers. The shop
 * host's service paths answer as the app's service beans read them ({"code", "data", "page"}
 * with 0-based pages, {"ret", "msg"} for a created order); /api/sp and /api/grab answer as the
 * portal's own paths do ({"items", "next"} with "-1" on the last page).
 */
class ServicesEndpoints {

	/** A service order's status, as the app's MallEnumType.OrderStatus reads it */
	static final int WAIT_PAY = 30, WAIT_SERVICE = 31, WAIT_REVIEW = 32, DONE = 33, CANCELLED = 34;

	final Handlers h;
	final Store store;

	final List<ObjectNode> categories = new ArrayList<ObjectNode>();
	final Map<String, ObjectNode> providers = new LinkedHashMap<String, ObjectNode>();
	final Map<String, ObjectNode> services = new LinkedHashMap<String, ObjectNode>();
	final List<ObjectNode> reviews = new ArrayList<ObjectNode>();
	final Map<String, ObjectNode> addresses = new LinkedHashMap<String, ObjectNode>();
	final Map<String, ObjectNode> orders = new LinkedHashMap<String, ObjectNode>();
	/** user id -> the services that user collected */
	final Map<String, Set<String>> favors = new LinkedHashMap<String, Set<String>>();
	final JsonNode areas;
	final List<ObjectNode> spCats = new ArrayList<ObjectNode>();
	final Map<String, ObjectNode> spItems = new LinkedHashMap<String, ObjectNode>();
	/** user id -> the service points that user liked */
	final Map<String, Set<String>> spLikes = new LinkedHashMap<String, Set<String>>();

	ServicesEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		JsonNode seed;
		try {
			seed = store.seed("services");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonNode c : seed.path("categories"))
			categories.add((ObjectNode) c);
		Store.index(seed.path("providers"), providers);
		Store.index(seed.path("services"), services);
		Store.index(seed.path("addresses"), addresses);
		for (JsonNode r : seed.path("reviews"))
			reviews.add((ObjectNode) r);
		areas = seed.path("areas");
		for (JsonNode c : seed.path("spCats"))
			spCats.add((ObjectNode) c);
		Store.index(seed.path("spItems"), spItems);
		services();
		account();
		servicePoints();
		grab(seed);
	}

	// ------------------------------------------------------------------ services (shop host)

	void services() {
		h.on("/categories", (r, u) -> {
			ArrayNode data = store.mapper.createArrayNode();
			String parent = r.get("parent").isEmpty() ? "0" : r.get("parent");
			for (ObjectNode c : categories)
				if (c.path("parent").asText("0").equals(parent))
					data.addObject().put("id", c.path("id").asText()).put("name", c.path("name").asText());
			return data(data);
		});
		h.on("/categories/*", (r, u) -> {
			ObjectNode c = category(last(r.path));
			return c == null ? null : data(store.mapper.createObjectNode().put("id", c.path("id").asText())
					.put("name", c.path("name").asText()));
		});
		// providers near the caller, of a category and a name when asked, nearest first
		h.on("/providers", (r, u) -> {
			List<ObjectNode> list = new ArrayList<ObjectNode>();
			for (ObjectNode p : providers.values())
				if ((r.get("filter_category").isEmpty() || offers(p, r.get("filter_category")))
						&& (r.get("filter_name").isEmpty() || p.path("name").asText().contains(r.get("filter_name"))))
					list.add(p);
			if (!r.get("location_latitude").isEmpty()) {
				final double lat = Double.parseDouble(r.get("location_latitude"));
				final double lng = Double.parseDouble(r.get("location_longitude"));
				list.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
			}
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode p : list)
				all.add(provider(p));
			return paged(all, r);
		});
		// /providers/{id}/app_id/{app}, /providers/{id}/categories, /providers/{id}/products, /providers/{id}/calls
		h.on("/providers/*", (r, u) -> {
			String[] parts = r.path.split("/");
			ObjectNode p = providers.get(parts[2]);
			if (p == null)
				return h.result("code", 1, "服务商不存在");
			String what = parts.length > 3 ? parts[3] : "app_id";
			if (what.equals("categories")) {
				ArrayNode data = store.mapper.createArrayNode();
				for (ObjectNode c : categories)
					if (offers(p, c.path("id").asText()))
						data.addObject().put("id", c.path("id").asText()).put("name", c.path("name").asText());
				return data(data);
			}
			if (what.equals("products")) {
				ArrayNode all = store.mapper.createArrayNode();
				for (ObjectNode s : services.values())
					if (s.path("providerId").asText().equals(parts[2]))
						all.add(product(s));
				return paged(all, r);
			}
			if (what.equals("calls")) {
				p.put("calls", p.path("calls").asInt() + 1);
				return h.result("code", 0, String.valueOf(p.path("calls").asInt()));
			}
			return data(provider(p));
		});
		// the services of a category (filter)
		h.on("/products", (r, u) -> {
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode s : services.values())
				if (r.get("filter").isEmpty() || r.get("filter").equals(s.path("categoryId").asText()))
					all.add(product(s));
			return paged(all, r);
		});
		// /products/{id}, /products/{id}/reviews, can_favor, do_favor, undo_favor, can_like, do_like
		h.on("/products/*", (r, u) -> {
			String[] parts = r.path.split("/");
			ObjectNode s = services.get(parts[2]);
			if (s == null)
				return h.result("code", 1, "服务不存在");
			String what = parts.length > 3 ? parts[3] : "";
			Set<String> mine = mark(favors, u);
			switch (what) {
			case "reviews":
				return reviews(null, parts[2], r);
			case "can_favor":
			case "can_like":
				return data(store.mapper.createObjectNode().put("can", mine.contains(parts[2]) ? 0 : 1));
			case "do_favor":
			case "do_like":
				return mine.add(parts[2]) ? h.result("code", 0, "") : h.result("code", 1, "已经收藏过了");
			case "undo_favor":
				return h.result("code", mine.remove(parts[2]) ? 0 : 1, "");
			default:
				return data(product(s));
			}
		});
		h.on("/reviews", (r, u) -> reviews(r.get("filter_provider_id"), r.get("product_id"), r));
		// POST: the signed-in provider publishes a service; GET: every service
		h.on("/service_products", (r, u) -> {
			if ("POST".equals(r.method)) {
				ObjectNode p = providerOf(u);
				ObjectNode res = store.mapper.createObjectNode();
				if (p == null)
					return res.put("ret", 1).put("msg", "还不是服务商");
				if (r.json == null || r.json.path("name").asText().isEmpty())
					return res.put("ret", 1).put("msg", "请填写服务名称");
				ObjectNode s = store.mapper.createObjectNode().put("id", store.nextId()).put("providerId", p.path("id").asText());
				edit(s, r.json);
				services.put(s.path("id").asText(), s);
				res.put("ret", 0).put("msg", "").putObject("data").put("product_id", s.path("id").asText());
				return res;
			}
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode s : services.values())
				all.add(product(s));
			return paged(all, r);
		});
		// PUT changes the provider's own service, DELETE removes it
		h.on("/service_products/*", (r, u) -> {
			ObjectNode s = services.get(last(r.path));
			ObjectNode p = providerOf(u);
			if (s == null)
				return h.result("code", 1, "服务不存在");
			if ("GET".equals(r.method))
				return data(product(s));
			if (p == null || !s.path("providerId").asText().equals(p.path("id").asText()))
				return h.result("code", 1, "不是你的服务");
			if ("DELETE".equals(r.method))
				services.remove(s.path("id").asText());
			else
				edit(s, r.json);
			return h.result("code", 0, "");
		});
		h.on("/addresses/areas", (r, u) -> data(areas));
		h.on("/theme", (r, u) -> data(store.mapper.createObjectNode().put("app_id", r.get("app_id"))));
	}

	ObjectNode category(String id) {
		for (ObjectNode c : categories)
			if (c.path("id").asText().equals(id))
				return c;
		return null;
	}

	/** Whether the provider offers a service of the category (or of one below it). */
	boolean offers(ObjectNode p, String categoryId) {
		for (ObjectNode s : services.values()) {
			if (!s.path("providerId").asText().equals(p.path("id").asText()))
				continue;
			for (ObjectNode c = category(s.path("categoryId").asText()); c != null; c = category(c.path("parent").asText()))
				if (c.path("id").asText().equals(categoryId))
					return true;
		}
		return false;
	}

	static double distance(ObjectNode p, double lat, double lng) {
		double dy = p.path("lat").asDouble() - lat, dx = p.path("lng").asDouble() - lng;
		return dx * dx + dy * dy;
	}

	ObjectNode provider(ObjectNode p) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("provider_id", p.path("id").asText()).put("app_customer_id", p.path("userId").asText())
				.put("name", p.path("name").asText()).put("description", p.path("description").asText());
		m.putArray("detail").addObject().put("telephone", p.path("telephone").asText())
				.put("landline", p.path("landline").asText()).put("location_where", p.path("location").asText());
		return m;
	}

	ObjectNode product(ObjectNode s) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("product_id", s.path("id").asText()).put("provider_id", s.path("providerId").asText())
				.put("name", s.path("name").asText()).put("price", s.path("price").asDouble())
				.put("telephone", s.path("telephone").asText()).put("come_to_provider", s.path("comeTo").asInt())
				.put("image", s.path("image").asText()).put("service_radius", s.path("radius").asDouble(-1))
				.put("category_id", s.path("categoryId").asText());
		m.putArray("product_images").addObject().put("image", s.path("image").asText()).put("sort_order", 0);
		return m;
	}

	ObjectNode reviews(String providerId, String productId, BackendServer.Req r) {
		ArrayNode all = store.mapper.createArrayNode();
		for (int i = reviews.size() - 1; i >= 0; i--) {
			ObjectNode v = reviews.get(i);
			ObjectNode s = services.get(v.path("productId").asText());
			if ((productId == null || productId.isEmpty() || v.path("productId").asText().equals(productId))
					&& (providerId == null || providerId.isEmpty() || s != null && s.path("providerId").asText().equals(providerId))) {
				ObjectNode u = h.userInfo(v.path("userId").asText());
				all.addObject().put("app_customer_Id", v.path("userId").asText()).put("author", u.path("name").asText())
						.put("avatar_image_url", u.path("avatar").asText()).put("date_added", v.path("date").asText())
						.put("text", v.path("text").asText()).put("rating", v.path("rating").asInt());
			}
		}
		return paged(all, r);
	}

	// ------------------------------------------------------------------ the signed-in user's account (shop host)

	void account() {
		h.on("/account", (r, u) -> data(store.mapper.createObjectNode().put("app_customer_id", u)
				.put("name", h.userInfo(u).path("name").asText())));
		h.on("/account/addresses", (r, u) -> {
			if ("POST".equals(r.method)) {
				if (r.json == null || r.json.path("fullname").asText().isEmpty())
					return h.result("code", 1, "请填写联系人");
				ObjectNode a = ((ObjectNode) r.json).deepCopy();
				a.put("id", store.nextId()).put("userId", u).put("default", mineOf(addresses, u).isEmpty());
				addresses.put(a.path("id").asText(), a);
				return h.result("code", 0, a.path("id").asText());
			}
			ArrayNode data = store.mapper.createArrayNode();
			for (ObjectNode a : mineOf(addresses, u))
				data.add(address(a));
			return data(data);
		});
		// PUT /account/addresses/{id}, DELETE /account/addresses/{id}, /account/addresses/{id}/default
		h.on("/account/addresses/*", (r, u) -> {
			String[] parts = r.path.split("/");
			ObjectNode a = addresses.get(parts[3]);
			if (a == null || !a.path("userId").asText().equals(u))
				return h.result("code", 1, "地址不存在");
			if (parts.length > 4 && parts[4].equals("default")) {
				for (ObjectNode o : mineOf(addresses, u))
					o.put("default", o == a);
			} else if ("DELETE".equals(r.method)) {
				addresses.remove(parts[3]);
			} else if (r.json != null) {
				for (String f : new String[] { "fullname", "shipping_telephone", "zone", "city", "region", "address" })
					if (r.json.has(f))
						a.set(f, r.json.get(f));
			}
			return h.result("code", 0, "");
		});
		// GET: the user's service orders, of a status when asked; POST: an order of one service
		h.on("/account/service_orders", (r, u) -> {
			if ("POST".equals(r.method)) {
				ObjectNode res = store.mapper.createObjectNode();
				ObjectNode s = r.json == null ? null : services.get(r.json.path("product_id").asText());
				if (s == null)
					return res.put("ret", 1).put("msg", "服务不存在");
				ObjectNode o = ((ObjectNode) r.json).deepCopy();
				o.put("id", store.nextId()).put("userId", u).put("status", WAIT_PAY)
						.put("key", String.valueOf(100000 + new java.util.Random().nextInt(900000)))
						.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
				orders.put(o.path("id").asText(), o);
				res.put("ret", 0).put("msg", "").putObject("data").put("order_id", o.path("id").asText());
				return res;
			}
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode o : mineOf(orders, u))
				if (r.get("filter_status").isEmpty() || r.get("filter_status").equals(o.path("status").asText()))
					all.insert(0, order(o));
			return paged(all, r);
		});
		// /account/service_orders/{id}, /account/service_orders/{id}/cancel
		h.on("/account/service_orders/*", (r, u) -> {
			String[] parts = r.path.split("/");
			ObjectNode o = orders.get(parts[3]);
			if (o == null || !o.path("userId").asText().equals(u))
				return h.result("code", 1, "订单不存在");
			if (parts.length > 4 && parts[4].equals("cancel")) {
				if (o.path("status").asInt() != WAIT_PAY && o.path("status").asInt() != WAIT_SERVICE)
					return h.result("code", 1, "订单不能取消");
				o.put("status", CANCELLED);
				return h.result("code", 0, "");
			}
			return data(order(o));
		});
		// orders of the signed-in provider's services
		h.on("/provider/in_orders", (r, u) -> {
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode o : orders.values())
				if (provides(o, u) && (r.get("filter_status").isEmpty() || r.get("filter_status").equals(o.path("status").asText())))
					all.insert(0, inOrder(o));
			return paged(all, r);
		});
		h.on("/provider/in_orders/*", (r, u) -> {
			String[] parts = r.path.split("/");
			ObjectNode o = orders.get(parts[3]);
			if (o == null || !provides(o, u))
				return h.result("code", 1, "订单不存在");
			if (parts.length > 4 && parts[4].equals("accept")) {
				if (!r.get("accept_key").equals(o.path("key").asText()))
					return h.result("code", 1, "服务码不正确");
				if (o.path("status").asInt() != WAIT_SERVICE)
					return h.result("code", 1, "订单不是待服务");
				o.put("status", WAIT_REVIEW);
				return h.result("code", 0, "");
			}
			if (r.json != null && r.json.has("order_status_id"))
				o.put("status", r.json.path("order_status_id").asInt());
			return "PUT".equals(r.method) ? h.result("code", 0, "") : data(inOrder(o));
		});
		h.on("/account/reviews", (r, u) -> {
			if ("POST".equals(r.method)) {
				ObjectNode o = r.json == null ? null : orders.get(r.json.path("order_id").asText());
				if (o == null || !o.path("userId").asText().equals(u))
					return h.result("code", 1, "订单不存在");
				if (o.path("status").asInt() != WAIT_REVIEW)
					return h.result("code", 1, "订单不是待评价");
				ObjectNode v = store.mapper.createObjectNode();
				v.put("id", store.nextId()).put("productId", o.path("product_id").asText()).put("userId", u)
						.put("text", r.json.path("text").asText()).put("rating", r.json.path("rating").asInt())
						.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
				reviews.add(v);
				o.put("status", DONE);
				return h.result("code", 0, "");
			}
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode v : reviews)
				if (v.path("userId").asText().equals(u))
					all.addObject().put("author", h.userInfo(u).path("name").asText()).put("text", v.path("text").asText())
							.put("date_added", v.path("date").asText());
			return paged(all, r);
		});
		h.on("/account/favors", (r, u) -> {
			ArrayNode all = store.mapper.createArrayNode();
			for (String id : mark(favors, u))
				if (services.containsKey(id))
					all.add(product(services.get(id)));
			return paged(all, r);
		});
		h.on("/account/favors/invalid", (r, u) -> {
			mark(favors, u).retainAll(services.keySet());
			return h.result("code", 0, "");
		});
		// the signed-in user's provider record (an empty one of the user's, not stored, until made): GET it, POST/PUT to make or change it
		h.on("/account/provider", (r, u) -> {
			ObjectNode p = providerOf(u);
			if ("GET".equals(r.method))
				return data(provider(p != null ? p : store.mapper.createObjectNode().put("userId", u)));
			if (p == null) {
				p = store.mapper.createObjectNode().put("id", "pv" + store.nextId()).put("userId", u);
				providers.put(p.path("id").asText(), p);
			}
			for (String f : new String[] { "name", "description" })
				if (r.json != null && r.json.hasNonNull(f))
					p.set(f, r.json.get(f));
			return h.result("code", 0, "");
		});
		h.on("/account/categories", (r, u) -> {
			ObjectNode p = providerOf(u);
			ArrayNode data = store.mapper.createArrayNode();
			for (ObjectNode c : categories)
				if (p != null && offers(p, c.path("id").asText()))
					data.addObject().put("id", c.path("id").asText()).put("name", c.path("name").asText());
			return data(data);
		});
		// the signed-in provider's services
		h.on("/account/products", (r, u) -> {
			ObjectNode p = providerOf(u);
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode s : services.values())
				if (p != null && s.path("providerId").asText().equals(p.path("id").asText()))
					all.add(product(s));
			return paged(all, r);
		});
		// paying a service order (order type 1): its amount, while it awaits payment
		final Handlers.Endpoint payInfo = h.endpoints.get("/api/pay/payInfo");
		h.on("/api/pay/payInfo", (r, u) -> {
			if (!"1".equals(r.get("type")))
				return payInfo == null ? null : payInfo.answer(r, u);
			ObjectNode o = orders.get(r.get("orderId"));
			if (o == null || !o.path("userId").asText().equals(u))
				return h.result("code", 1, "订单不存在");
			if (o.path("status").asInt() != WAIT_PAY)   // only an order awaiting payment is offered
				return h.result("code", 1, "订单无法支付");
			double amount = amount(o);
			ObjectNode res = store.mapper.createObjectNode().put("code", "0");
			res.putObject("data").put("orderAmount", amount).put("accountAmount", 0).put("payAmount", amount)
					.put("accountRemain", 0).put("payResult", o.path("status").asInt() == WAIT_PAY ? "0" : "1");
			return res;
		});
		// paying it with a channel: the channel's parameters; the order stays unpaid
		final Handlers.Endpoint orderOrder = h.endpoints.get("/api/order/order");
		h.on("/api/order/order", (r, u) -> {
			if (!"1".equals(r.get("type")))
				return orderOrder == null ? null : orderOrder.answer(r, u);
			ObjectNode o = orders.get(r.get("orderId"));
			if (o == null || !o.path("userId").asText().equals(u))
				return store.mapper.createObjectNode().put("status_code", 1).put("status_reason", "订单不存在");
			ObjectNode m = store.mapper.createObjectNode();
			m.put("id", o.path("id").asText()).put("orderId", o.path("id").asText()).put("status_code", 0)
					.put("pay_type", r.get("payMethodId"));
			ArrayNode q = m.putObject("pay_params").putArray("queryParams");
			q.addObject().put("k", "out_trade_no").put("v", o.path("id").asText());
			q.addObject().put("k", "total_fee").put("v", String.valueOf(amount(o)));
			return m;
		});
		// the client's report of paying a service order: paid ("1"), it waits for its service
		final Handlers.Endpoint report = h.endpoints.get("/api/pay/reportPayResult");
		h.on("/api/pay/reportPayResult", (r, u) -> {
			if (!"1".equals(r.get("type")))
				return report == null ? null : report.answer(r, u);
			ObjectNode o = orders.get(r.get("orderId"));
			if (o == null || !o.path("userId").asText().equals(u))
				return h.result("code", -1, "订单不存在");
			if ("1".equals(r.get("clientResult")) && o.path("status").asInt() == WAIT_PAY) {
				o.put("status", WAIT_SERVICE);
				o.putArray("histories").addObject().put("order_status_id", WAIT_SERVICE)
						.put("date_added", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			}
			ObjectNode res = store.mapper.createObjectNode().put("code", 0);
			res.putObject("data").put("webCb", "");
			return res;
		});
	}

	void edit(ObjectNode s, JsonNode json) {
		if (json == null)
			return;
		if (json.has("name"))
			s.set("name", json.get("name"));
		if (json.has("price"))
			s.put("price", json.path("price").asDouble());
		if (json.has("telephone"))
			s.set("telephone", json.get("telephone"));
		if (json.has("come_to_provider"))
			s.put("comeTo", json.path("come_to_provider").asInt());
		if (json.hasNonNull("category_id"))
			s.set("categoryId", json.get("category_id"));
		if (json.has("image"))
			s.set("image", json.get("image"));
	}

	ObjectNode providerOf(String userId) {
		for (ObjectNode p : providers.values())
			if (p.path("userId").asText().equals(userId))
				return p;
		return null;
	}

	/** Whether the order's service belongs to a provider whose user is userId. */
	boolean provides(ObjectNode o, String userId) {
		ObjectNode s = services.get(o.path("product_id").asText());
		ObjectNode p = s == null ? null : providers.get(s.path("providerId").asText());
		return p != null && p.path("userId").asText().equals(userId);
	}

	double amount(ObjectNode o) {
		ObjectNode s = services.get(o.path("product_id").asText());
		return s == null ? 0 : s.path("price").asDouble() * Math.max(1, o.path("quantity").asInt());
	}

	ObjectNode address(ObjectNode a) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("address_id", a.path("id").asText());
		for (String f : new String[] { "fullname", "shipping_telephone", "zone", "city", "region", "address" })
			m.set(f, a.get(f));
		return m.put("default", a.path("default").asBoolean());
	}

	/** An order as its provider sees it: without the customer's service code. */
	ObjectNode inOrder(ObjectNode o) {
		ObjectNode m = order(o);
		m.remove("qr_code_info");
		return m;
	}

	ObjectNode order(ObjectNode o) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("order_id", o.path("id").asText()).put("order_status_id", o.path("status").asInt())
				.put("date_added", o.path("date").asText()).put("comment", o.path("comment").asText())
				.put("shipping_fullname", o.path("shipping_fullname").asText())
				.put("shipping_telephone", o.path("shipping_telephone").asText())
				.put("shipping_address", o.path("shipping_address").asText()).put("qr_code_info", "service_order://" + o.path("id").asText() + "/" + o.path("key").asText());
		if (o.has("histories"))
			m.set("histories", o.get("histories"));
		ObjectNode s = services.get(o.path("product_id").asText());
		if (s != null)
			m.putArray("products").add(product(s).put("quantity", Math.max(1, o.path("quantity").asInt())));
		return m;
	}

	// ------------------------------------------------------------------ service points (/api/sp)

	void servicePoints() {
		h.on("/api/sp/cats", (r, u) -> {
			ObjectNode m = store.mapper.createObjectNode();
			ArrayNode cate = m.putArray("cate");
			for (ObjectNode c : spCats)
				cate.add(c);
			return m.put("showStreet", 0);
		});
		h.on("/api/sp/list", (r, u) -> {
			ArrayNode all = store.mapper.createArrayNode();
			for (ObjectNode i : spItems.values())
				if (i.path("catId").asText().equals(r.get("id")))
					all.add(spItem(i));
			return h.page(all, r.get("offset"));
		});
		h.on("/api/sp/info", (r, u) -> spItems.containsKey(r.get("id")) ? spItem(spItems.get(r.get("id"))) : h.action(false));
		h.on("/api/sp/like", (r, u) -> h.action(spItems.containsKey(r.get("id")) && mark(spLikes, u).add(r.get("id"))));
		h.on("/api/sp/unlike", (r, u) -> h.action(mark(spLikes, u).remove(r.get("id"))));
		h.on("/api/sp/liked", (r, u) -> {
			ArrayNode all = store.mapper.createArrayNode();
			for (String id : mark(spLikes, u))
				if (spItems.containsKey(id))
					all.add(spItem(spItems.get(id)));
			return h.page(all, r.get("offset"));
		});
		// each point's like status ("1" liked, "0" not) for the user: every point, so every id asked is answered
		h.on("/api/sp/status", (r, u) -> {
			ObjectNode status = store.mapper.createObjectNode();
			for (String id : spItems.keySet())
				status.put(id, mark(spLikes, u).contains(id) ? "1" : "0");
			return status;
		});
	}

	ObjectNode spItem(ObjectNode i) {
		ObjectNode m = store.mapper.createObjectNode();
		return m.put("id", i.path("id").asText()).put("name", i.path("name").asText()).put("tel", i.path("tel").asText())
				.put("address", i.path("address").asText()).put("times", i.path("times").asInt());
	}

	// ------------------------------------------------------------------ grab (lucky draw)

	/**
	 * Grab articles (cat 7) join the portal's articles in their clip. Each grab ("抢楼") adds a
	 * floor (a comment with the command words) to the article; the rule's floors win their amount.
	 * A user has "times" chances. Status follows the clock: 2 before the start, 3 while it runs, 4 once it ended.
	 */
	void grab(JsonNode seed) {
		long now = System.currentTimeMillis();
		for (JsonNode g : seed.path("grabArticles")) {
			ObjectNode a = ((ObjectNode) g).deepCopy();
			a.put("startTime", now + a.path("startHours").asLong() * 3600000L)
					.put("endTime", now + a.path("endHours").asLong() * 3600000L);
			List<ObjectNode> floors = new ArrayList<ObjectNode>();
			for (JsonNode f : a.path("floors")) {
				ObjectNode c = store.mapper.createObjectNode();
				c.put("id", store.nextId()).put("userId", f.asText()).put("text", a.path("cmtWords").asText())
						.put("time", a.path("startTime").asLong() + 1000L * (floors.size() + 1));
				floors.add(c);
			}
			a.remove("floors");
			synchronized (store) {
				store.articles.add(a);
				store.comments.put(a.path("id").asText(), floors);
			}
			grabs.put(a.path("id").asText(), a);
		}
		h.on("/api/grab/detail", (r, u) -> {
			ObjectNode a = grabs.get(r.get("id"));
			return a == null ? h.result("code", 1, "抢楼不存在") : data(grabArticle(a, u));
		});
		// taking part: the next floor is the user's; a winning floor answers with its amount
		h.on("/api/grab/grab", (r, u) -> {
			ObjectNode a = grabs.get(r.get("id"));
			if (a == null)
				return h.result("code", -1000, "抢楼不存在");
			if (status(a) != 3)
				return h.result("code", -1000, status(a) == 2 ? "抢楼还没开始" : "抢楼已结束");
			if (remain(a, u) <= 0)
				return h.result("code", -3000, "中奖机会已用完").put("remainTimes", 0);
			ObjectNode c = store.addComment(a.path("id").asText(), u, a.path("cmtWords").asText(), null, null);
			int floor = store.comments(a.path("id").asText()).size();
			String amount = prize(a, floor);
			ObjectNode res = h.result("code", 0, amount == null ? "你抢到了" + floor + "楼，没有中奖"
					: "恭喜你抢到" + floor + "楼，中奖" + cents(amount) + "元");
			res.put("number", floor).put("remainTimes", remain(a, u));
			res.set("comment", h.comment(c, u).put("floor", String.valueOf(floor)));
			ObjectNode win = res.putObject("win").put("result", amount == null ? 0 : 1).put("amount", amount == null ? "0" : amount);
			win.set("shareInfo", share(a));
			return res;
		});
		// the barrage: the latest floors
		h.on("/api/grab/show", (r, u) -> {
			ObjectNode a = grabs.get(r.get("id"));
			if (a == null)
				return h.result("code", 1, "抢楼不存在");
			ObjectNode m = store.mapper.createObjectNode().put("code", 0);
			ArrayNode normal = m.putArray("normal");
			ArrayNode latest = m.putArray("now");
			List<ObjectNode> floors = store.comments(a.path("id").asText());
			for (int i = 0; i < floors.size(); i++)
				(i >= floors.size() - 3 ? latest : normal).add(h.userInfo(floors.get(i).path("userId").asText()).path("name").asText()
						+ " 抢到" + (i + 1) + "楼");
			return m;
		});
		// the result: the winners' board, the takers' board, the user's own floors
		// the result of a grab, or ("0") of every grab together: the all-time board
		h.on("/api/grab/result", (r, u) -> {
			List<ObjectNode> of = of(r.get("id"));
			if (of == null)
				return h.result("code", 1, "抢楼不存在");
			ObjectNode d = store.mapper.createObjectNode();
			ArrayNode mine = d.putArray("floors");
			double won = 0;
			int myFloors = 0;
			for (ObjectNode a : of) {
				List<ObjectNode> floors = store.comments(a.path("id").asText());
				for (int i = 0; i < floors.size(); i++)
					if (floors.get(i).path("userId").asText().equals(u)) {
						myFloors++;
						if (prize(a, i + 1) != null) {
							mine.add(winner(a, floors.get(i), i + 1, u));
							won += Double.parseDouble(prize(a, i + 1));
						}
					}
			}
			d.put("myFloors", myFloors).put("desc", mine.size() > 0 ? "恭喜你中奖 <font color=\"#ff8800\">" + won / 100 + "元</font>"
					: myFloors > 0 ? "你抢了" + myFloors + "层楼，没有中奖" : "你没有参加这次抢楼");
			d.set("winners", board(of, "win", "0", u));
			d.set("doers", board(of, "do", "0", u));
			d.set("share", share(of.get(0)));
			return data(d);
		});
		h.on("/api/grab/users", (r, u) -> of(r.get("id")) == null ? h.result("code", 1, "抢楼不存在")
				: board(of(r.get("id")), r.get("type"), r.get("offset"), u));
		h.on("/api/grab/winners", (r, u) -> {
			ObjectNode a = grabs.get(r.get("id"));
			if (a == null)
				return h.result("code", 1, "抢楼不存在");
			ObjectNode m = store.mapper.createObjectNode().put("code", 0);
			m.set("data", board(of(a.path("id").asText()), "win", "0", u).path("items"));
			return m;
		});
		// the winning floors and their amounts, as the rule says
		h.on("/api/grab/rules", (r, u) -> {
			ObjectNode a = grabs.get(r.get("id"));
			return a == null ? store.mapper.createArrayNode() : bonus(a);
		});
		// a like of a winner on the boards
		h.on("/api/grab/agree", (r, u) -> {
			Set<String> likes = mark(grabAgrees, r.get("id") + "/" + r.get("userId"));
			boolean ok = "1".equals(r.get("action")) ? likes.remove(u) : likes.add(u);
			return h.result("code", ok ? 0 : 1, ok ? "" : "操作失败");
		});
		// the user's own grabs ("0" made, "1" taken part in)
		h.on("/api/grab/my", (r, u) -> grabList(r, u));
		// hosting a grab: the application, kept
		h.on("/api/grab/apply", (r, u) -> {
			if (r.get("title").isEmpty() || r.get("cmtWords").isEmpty())
				return h.result("code", 1, "请填写标题和口令");
			ObjectNode g = store.mapper.createObjectNode().put("id", store.nextId()).put("userId", u);
			for (String f : new String[] { "owner", "type", "title", "prefix", "cmtWords", "phone", "memo", "imageIds", "desc",
					"startTime", "endTime", "amount", "fee" })
				g.put(f, r.get(f));
			applications.put(g.path("id").asText(), g);
			return h.result("code", 0, "").put("id", g.path("id").asText());
		});
	}

	final Map<String, ObjectNode> applications = new LinkedHashMap<String, ObjectNode>();

	final Map<String, ObjectNode> grabs = new LinkedHashMap<String, ObjectNode>();
	/** "grab id/winner id" -> users who liked that winner */
	final Map<String, Set<String>> grabAgrees = new LinkedHashMap<String, Set<String>>();

	static int status(ObjectNode a) {
		long now = System.currentTimeMillis();
		return now < a.path("startTime").asLong() ? 2 : now < a.path("endTime").asLong() ? 3 : 4;
	}

	int remain(ObjectNode a, String userId) {
		int used = 0;
		for (ObjectNode c : store.comments(a.path("id").asText()))
			if (c.path("userId").asText().equals(userId))
				used++;
		return a.path("times").asInt() - used;
	}

	/** The amount (cents) a floor wins, null when it wins nothing. */
	static String prize(ObjectNode a, int floor) {
		for (JsonNode f : a.path("rule").path("detail"))
			if (f.path("floor").asInt() == floor)
				return f.path("amount").asText();
		return null;
	}

	static String cents(String amount) {
		return String.valueOf(Double.parseDouble(amount) / 100);
	}

	ObjectNode share(ObjectNode a) {
		ObjectNode m = store.mapper.createObjectNode();
		return m.put("title", a.path("title").asText()).put("desc", a.path("content").asText())
				.put("url", "http://main.service.example/article/" + a.path("id").asText()).put("extraTime", 1);
	}

	ObjectNode grabArticle(ObjectNode a, String viewer) {
		ObjectNode d = h.article(a, viewer);
		d.put("cat", 7).put("status", status(a)).put("cmtWords", a.path("cmtWords").asText())
				.put("prefix", a.path("prefix").asText()).put("startTime", a.path("startTime").asLong())
				.put("endTime", a.path("endTime").asLong()).put("times", a.path("times").asInt())
				.put("remainTimes", remain(a, viewer)).put("requireShare", 0).put("extraTimes", 1).put("amount", a.path("amount").asInt())
				.put("remainSeconds", Math.max(0, (a.path("startTime").asLong() - System.currentTimeMillis()) / 1000))
				.put("endSeconds", Math.max(0, (a.path("endTime").asLong() - System.currentTimeMillis()) / 1000));
		d.set("rule", a.path("rule"));
		d.set("bonus", bonus(a));
		d.set("winners", winners(a, viewer));
		return d;
	}

	/** An ended grab's winners, as the article and its comments (the floors) carry them; none before it ends. */
	ArrayNode winners(ObjectNode a, String viewer) {
		ArrayNode winners = store.mapper.createArrayNode();
		if (status(a) == 4)
			for (JsonNode w : board(of(a.path("id").asText()), "win", "0", viewer).path("items"))
				winners.addObject().put("userId", w.path("userId").asText()).put("name", w.path("name").asText())
						.put("avatar", w.path("avatar").asText()).put("amount", w.path("amount").asText());
		return winners;
	}

	/** The winning floors and their amounts (cents), as the rule says. */
	ArrayNode bonus(ObjectNode a) {
		ArrayNode list = store.mapper.createArrayNode();
		for (JsonNode f : a.path("rule").path("detail"))
			list.addObject().put("floors", f.path("floor").asText()).put("bonus", f.path("amount").asText());
		return list;
	}

	ObjectNode winner(ObjectNode a, ObjectNode floor, int number, String viewer) {
		ObjectNode u = h.userInfo(floor.path("userId").asText());
		String key = a.path("id").asText() + "/" + floor.path("userId").asText();
		ObjectNode w = store.mapper.createObjectNode();
		return w.put("userId", u.path("userId").asText()).put("name", u.path("name").asText())
				.put("avatar", u.path("avatar").asText()).put("floor", number)
				.put("amount", prize(a, number) == null ? "0" : prize(a, number))
				.put("agrees", mark(grabAgrees, key).size()).put("agreed", mark(grabAgrees, key).contains(viewer) ? 1 : 0);
	}

	/** The grab of an id, or every grab for "0"; null when there is no such grab. */
	List<ObjectNode> of(String id) {
		if ("0".equals(id))
			return grabs.isEmpty() ? null : new ArrayList<ObjectNode>(grabs.values());
		return grabs.containsKey(id) ? java.util.Collections.singletonList(grabs.get(id)) : null;
	}

	/** The winners ("win": winning floors, by amount) or the takers ("do": every floor), a page from offset. */
	ObjectNode board(List<ObjectNode> of, String type, String offset, String viewer) {
		ArrayNode all = store.mapper.createArrayNode();
		for (ObjectNode a : of) {
			List<ObjectNode> floors = store.comments(a.path("id").asText());
			for (int i = 0; i < floors.size(); i++)
				if (!"win".equals(type) || prize(a, i + 1) != null)
					all.add(winner(a, floors.get(i), i + 1, viewer));
		}
		if ("win".equals(type)) {
			List<JsonNode> sorted = new ArrayList<JsonNode>();
			all.forEach(sorted::add);
			sorted.sort((x, y) -> Double.compare(y.path("amount").asDouble(), x.path("amount").asDouble()));
			all.removeAll();
			all.addAll(sorted);
		}
		for (int i = 0; i < all.size(); i++)
			((ObjectNode) all.get(i)).put("rank", i + 1);
		ObjectNode p = h.page(all, offset);
		p.put("time", System.currentTimeMillis());
		return p;
	}

	ObjectNode grabList(BackendServer.Req r, String userId) {
		ArrayNode items = store.mapper.createArrayNode();
		for (ObjectNode a : grabs.values()) {
			String type = r.get("type");
			if ("0".equals(type) && !a.path("userId").asText().equals(userId)
					|| "1".equals(type) && remain(a, userId) == a.path("times").asInt())
				continue;
			items.add(grabArticle(a, userId));
		}
		ObjectNode m = store.mapper.createObjectNode().put("code", 0);
		m.set("data", h.page(items, r.get("offset")));
		return m;
	}

	// ------------------------------------------------------------------ helpers

	ObjectNode data(JsonNode data) {
		ObjectNode m = store.mapper.createObjectNode().put("code", 0);
		m.set("data", data);
		return m;
	}

	/** A page (cur_page from 0, per_page) of all, as {"code", "data", "page"}. */
	ObjectNode paged(ArrayNode all, BackendServer.Req r) {
		int cur = Handlers.parse(r.get("cur_page"));
		int per = r.get("per_page").isEmpty() ? 20 : Math.max(1, Handlers.parse(r.get("per_page")));
		ArrayNode part = store.mapper.createArrayNode();
		for (int i = cur * per; i < Math.min(all.size(), (cur + 1) * per); i++)
			part.add(all.get(i));
		ObjectNode m = data(part);
		m.putObject("page").put("cur_page", cur).put("total_page", (all.size() + per - 1) / per)
				.put("total_count", all.size()).put("per_page", per);
		return m;
	}

	static List<ObjectNode> mineOf(Map<String, ObjectNode> records, String userId) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (ObjectNode o : records.values())
			if (o.path("userId").asText().equals(userId))
				list.add(o);
		return list;
	}

	static Set<String> mark(Map<String, Set<String>> marks, String userId) {
		Set<String> s = marks.get(userId);
		if (s == null)
			marks.put(userId, s = new HashSet<String>());
		return s;
	}

	static String last(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

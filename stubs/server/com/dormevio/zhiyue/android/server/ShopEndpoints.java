// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the shops, products, street, orders, refunds, reviews and members jobs, seeded from stubs/server/data/shop.json.
package com.dormevio.zhiyue.android.server;

import com.dormevio.zhiyue.android.server.BackendServer.Req;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shops, products, street, orders, refunds, reviews and members endpoints, registered with Handlers. */
class ShopEndpoints {

	// the app's OrderOrderMetaStatus: an order's states
	static final int USER_OFFLINE = 0, SHOP_CONFIRMED = 1, USER_ONLINE = 2, SHOP_UNCONFIRM = 3, USER_CONFIRMED = 10,
			ORDER_DONE = 11, USER_CANCEL = 12, SHOP_CANCEL = 13, USER_UNREVIEW = 14, USER_REVIEWED = 15,
			REFUNDING = 20, SHOP_REFUND = 21, SHOP_UNREFUND = 22, REFUNDED = 23, USER_COMPLAIN = 24, FREEZED = 25,
			REMIT_DONE = 26;

	final Handlers h;
	final Store store;
	final JsonNode seed;
	/** Product reviews: id, productId, orderId, userId, review, rate, status ("0" shown). */
	final List<ObjectNode> reviews = new ArrayList<ObjectNode>();

	ShopEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		try {
			this.seed = store.seed("shop");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// orders: of the user (type 1) or placed at the user's shops, by the status the tab asks (-99, 0: all)
		h.on("/api/order/orders", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode o : orders(u, "1".equals(r.get("type"))))
				if (matches(o.path("status").asInt(), Handlers.parse(r.get("status"))))
					items.add(h.order(o));
			return h.page(items, r.get("offset"));
		});
		// id -> status of the orders asked (one "id" each), of those the user placed or received
		h.on("/api/order/status", (r, u) -> {
			ObjectNode m = store.mapper.createObjectNode();
			for (String id : r.all("id")) {
				ObjectNode o = store.order(id);
				if (o != null && (o.path("userId").asText().equals(u) || owned(o.path("shopId").asText(), u) != null))
					m.put(id, String.valueOf(o.path("status").asInt()));
			}
			return m;
		});
		// the buyer cancels an order not yet done
		h.on("/api/order/cancel", (r, u) -> move(r.get("orderId"), u, false, USER_CANCEL, "订单无法取消",
				USER_OFFLINE, SHOP_CONFIRMED, USER_ONLINE, SHOP_UNCONFIRM, USER_CONFIRMED));
		// the shop confirms a new order: the whole order comes back
		h.on("/api/order/confirm", (r, u) -> {
			ObjectNode res = move(r.get("orderId"), u, true, SHOP_CONFIRMED, "订单无法确认", USER_OFFLINE, USER_ONLINE,
					SHOP_UNCONFIRM);
			if (res.path("result").asInt() != 0)
				return res;
			store.order(r.get("orderId")).put("confirmTime", System.currentTimeMillis());
			return h.order(store.order(r.get("orderId")));
		});
		// a confirmed order is done: the buyer may review it then
		h.on("/api/order/finish", (r, u) -> move(r.get("orderId"), u, null, USER_UNREVIEW, "订单无法完成",
				SHOP_CONFIRMED, USER_CONFIRMED, ORDER_DONE));
		h.on("/api/refund/apply", (r, u) -> move(r.get("orderId"), u, false, REFUNDING, "订单无法退款",
				SHOP_CONFIRMED, USER_CONFIRMED, ORDER_DONE, USER_UNREVIEW, USER_REVIEWED));
		h.on("/api/refund/confirm", (r, u) -> move(r.get("orderId"), u, true, REFUNDED, "没有退款申请", REFUNDING, SHOP_REFUND));
		// reviews of a product, or of the products of an order
		h.on("/api/product/reviews", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			synchronized (reviews) {
				for (ObjectNode v : reviews)
					if (r.params.containsKey("productId") ? v.path("productId").asText().equals(r.get("productId"))
							: v.path("orderId").asText().equals(r.get("orderId")))
						items.add(v);
			}
			return h.page(items, r.get("offset"));
		});
		h.on("/api/product/addReview", (r, u) -> {
			ObjectNode o = store.order(r.get("orderId"));
			if (o == null || !o.path("userId").asText().equals(u) || o.path("status").asInt() != USER_UNREVIEW)
				return h.result("result", 1, "订单不能评价").put("code", "1");
			if (r.get("review").trim().isEmpty())
				return h.result("result", 1, "评价内容不能为空").put("code", "1");
			ObjectNode v = store.mapper.createObjectNode();
			v.put("id", store.nextId()).put("productId", r.get("productId")).put("orderId", o.path("id").asText())
					.put("userId", u).put("review", r.get("review")).put("rate", Handlers.parse(r.get("rate")))
					.put("status", "0").put("createTime", System.currentTimeMillis());
			synchronized (reviews) {
				reviews.add(v);
				int reviewed = 0;
				for (ObjectNode w : reviews)
					if (w.path("orderId").asText().equals(o.path("id").asText()))
						reviewed++;
				if (reviewed >= o.path("items").size())
					o.put("status", USER_REVIEWED);
			}
			return h.action(true);
		});
		h.on("/api/product/removeReview", (r, u) -> {
			synchronized (reviews) {
				for (ObjectNode v : reviews)
					if (v.path("id").asText().equals(r.get("reviewId")) && v.path("userId").asText().equals(u)) {
						v.put("status", "1");
						return h.action(true);
					}
			}
			return h.action(false);
		});
		// the street of the products of all shops, of a type ("6" the group buys, "1" the others), only those on
		// sale when status is "2"; nearest first to the location sent, a page at a time ("-1": no more). The app's
		// StreetManager sends its latlon in size (its geohash in lbs), so a location there is the one used.
		h.on("/api/app/street", (r, u) -> {
			ObjectNode m = products(r, "products", r.get("lbs").isEmpty() ? r.get("size") : r.get("lbs"),
					p -> ("6".equals(r.get("type")) == (p.path("type").asInt() == 2)) && (!"2".equals(r.get("status")) || p.path("stock").asInt() > 0));
			m.putArray("columns");
			return m;
		});
		// a product column: its own products (of productType "type" when asked)
		h.on("/api/product/clip", (r, u) -> products(r, "items", r.get("lbs"), p -> r.get("clipId").equals(p.path("clipId").asText())
				&& (r.get("type").isEmpty() || r.get("type").equals(p.path("type").asText("0")))));
		// a group-buy column: its own group-buy products (type 2)
		h.on("/api/product/groupbuyClip", (r, u) -> products(r, "items", r.get("lbs"), p -> r.get("clipId").equals(p.path("clipId").asText())
				&& p.path("type").asInt() == 2));
		// a product recommended to others with some words: kept with it
		h.on("/api/product/recommend", (r, u) -> {
			synchronized (store) {
				ObjectNode p = store.products.get(r.get("productId"));
				if (p == null || r.get("words").trim().isEmpty())
					return h.result("code", 1, p == null ? "商品不存在" : "推荐语不能为空");
				(p.has("recommends") ? (ArrayNode) p.get("recommends") : p.putArray("recommends")).add(r.get("words"));
				return h.result("code", 0, "").put("time", System.currentTimeMillis());
			}
		});
		// the points mall's gifts recommended to a user: .../recommend/{user}/app/{app}/limit/{count}
		h.on("/api/rest/products/recommend/*", (r, u) -> {
			String[] parts = r.path.split("/");
			int limit = Handlers.parse(parts[parts.length - 1]);
			ObjectNode m = store.mapper.createObjectNode().put("success", true);
			ArrayNode data = m.putArray("data");
			for (JsonNode g : seed.path("gifts"))
				if (data.size() < limit)
					data.addObject().put("product_id", g.path("id").asText()).put("name", g.path("name").asText())
							.put("image", g.path("image").asText()).put("jifen_price", g.path("points").asText())
							.put("jifen_detail_prefix", "detail");
			return m;
		});
		// what a product's share says
		h.on("/api/product/getShareInfo", (r, u) -> {
			ObjectNode p = store.products.get(r.get("productId"));
			return p == null ? null : store.mapper.createObjectNode().put("title", p.path("name").asText())
					.put("desc", p.path("price").asText()).put("imageId", p.path("image").asText())
					.put("url", "http://main.service.example/product/" + p.path("id").asText());
		});
		// the owner's products of a shop (of productType "type" when asked: "2" its group buys)
		h.on("/api/product/list", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode p : store.products(r.get("itemId")))
				if (r.get("type").isEmpty() || r.get("type").equals(p.path("type").asText("0")))
					items.add(product(p));
			return h.page(items, r.get("offset"));
		});
		h.on("/api/order/joinMember", (r, u) -> h.action(mark(r.get("itemId"), "members", u, true)));
		h.on("/api/order/removeMember", (r, u) -> h.action(mark(r.get("itemId"), "members", u, false)));
		h.on("/api/order/memberStatus", (r, u) -> {   // shop id -> "1" when the user is its member
			ObjectNode m = store.mapper.createObjectNode();
			for (String id : r.get("ids").split(";"))
				if (store.shops.containsKey(id))
					m.put(id, has(store.shops.get(id), "members", u) ? "1" : "0");
			return m;
		});
		h.on("/api/my/members", (r, u) -> shopsWith("members", u, r.get("offset")));
		// the owner opens membership of the shop, with its intro
		h.on("/api/order/openMember", (r, u) -> {
			ObjectNode s = owned(r.get("itemId"), u);
			if (s == null)
				return h.result("result", 1, "不是你的商家").put("code", "1");
			params(s).put("member", "1").put("member_enabled", "1").put("memberIntro", r.get("intro"));
			return h.shop(s);
		});
		// the user's liked shops
		h.on("/api/order/liked", (r, u) -> shopsWith("likes", u, r.get("offset")));
		// the owner's payment settings
		h.on("/api/order/setCashPay", (r, u) -> setParam(r.get("itemId"), u, "cash", r.get("enable")));
		h.on("/api/order/setOnlinePay", (r, u) -> setParam(r.get("itemId"), u, "pay", r.get("enable")));
		// the owner removes the shop (no paid orders here to refund first)
		h.on("/api/order/removeItem", (r, u) -> {
			synchronized (store) {
				// not "1", which the app reads as paid activities to refund first
				if (owned(r.get("itemId"), u) == null)
					return h.result("result", 2, "不是你的商家");
				store.shops.remove(r.get("itemId"));
			}
			return h.result("result", 0, "");
		});
		// a shop made or changed by its owner
		h.on("/api/order/simple", (r, u) -> {
			ObjectNode s = store.mapper.createObjectNode();
			s.put("id", "s" + store.nextId()).put("userId", u).put("time", System.currentTimeMillis());
			params(s).put("cash", "1").put("pay", "0");
			synchronized (store) {
				store.shops.put(s.path("id").asText(), s);
			}
			return h.shop(fill(s, r));
		});
		h.on("/api/order/updateSimple", (r, u) -> {
			ObjectNode s = owned(r.get("itemId"), u);
			return s == null ? h.refuse("不是你的商家") : h.shop(fill(s, r));
		});
		// the owner's products: made or changed
		h.on("/api/order/createProduct", (r, u) -> {
			synchronized (store) {
				ObjectNode p = store.products.get(r.get("productId"));
				if (p == null ? owned(r.get("itemId"), u) == null : owned(p.path("shopId").asText(), u) == null)
					return h.result("result", 1, "不是你的商家").put("code", 1);
				if (p == null) {
					p = store.mapper.createObjectNode().put("id", "g" + store.nextId()).put("shopId", r.get("itemId"));
					store.products.put(p.path("id").asText(), p);
				}
				p.put("name", r.get("name")).put("desc", r.get("desc")).put("price", r.get("price"))
						.put("regularPrice", r.get("regularPrice")).put("stock", Handlers.parse(r.get("stock")))
						.put("type", Handlers.parse(r.get("type")))
						.put("groupPrice", r.get("groupPrice")).put("groupMinAmount", Handlers.parse(r.get("groupMinAmount")))
						.put("groupMaxAmount", Handlers.parse(r.get("groupMaxAmount")));
				return product(p);
			}
		});
		h.on("/api/product/view", (r, u) -> {   // a product seen: counted
			ObjectNode p = store.products.get(r.get("productId"));
			if (p == null)
				return store.mapper.createObjectNode().put("status", 1);
			synchronized (store) {
				p.put("views", p.path("views").asInt() + 1);
			}
			return store.mapper.createObjectNode().put("status", 0);
		});
		// the owner's delivery settings of a shop
		h.on("/api/order/getDelivery", (r, u) -> {
			ObjectNode s = store.shops.get(r.get("itemId"));
			if (s == null)
				return h.refuse("获取数据失败");
			return s.has("delivery") ? s.get("delivery")
					: store.mapper.createObjectNode().put("self", "1").put("toHome", "1").put("address", s.path("address").asText())
							.put("minAmount", "0").put("area", "");
		});
		h.on("/api/order/setDelivery", (r, u) -> {
			synchronized (store) {
				ObjectNode s = owned(r.get("itemId"), u);
				if (s == null)
					return h.result("result", 1, "不是你的商家").put("code", "1");
				ObjectNode d = s.putObject("delivery");
				for (String k : new String[] { "self", "address", "toHome", "minAmount", "area" })
					d.put(k, r.get(k));
				return h.action(true).put("message", "配送设置已保存");
			}
		});
		// the owner's notice to the shop's members: kept with the shop and its time (PeopleEndpoints.messages delivers it)
		h.on("/api/order/message", (r, u) -> {
			synchronized (store) {
				ObjectNode s = owned(r.get("itemId"), u);
				if (s == null || r.get("text").trim().isEmpty())
					return h.result("result", 1, s == null ? "不是你的商家" : "通知内容不能为空").put("code", "1");
				(s.has("notices") ? (ArrayNode) s.get("notices") : s.putArray("notices")).addObject().put("text", r.get("text")).put("time", System.currentTimeMillis());
				return h.action(true);
			}
		});
		h.on("/api/product/receiveNotice", (r, u) -> h.action(store.products.containsKey(r.get("productId"))));
		// the shops of a column (all without one)
		h.on("/api/order/shops", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			synchronized (store) {
				for (ObjectNode s : store.shops.values())
					if (r.get("clipId").isEmpty() || r.get("clipId").equals(s.path("clipId").asText()))
						items.add(h.shop(s));
			}
			return h.page(items, r.get("offset"));
		});
	}

	/** The orders the user placed (mine), else those placed at the user's shops; newest first; all when user is null. */
	List<ObjectNode> orders(String userId, boolean mine) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		synchronized (store) {
			for (int i = store.orders.size() - 1; i >= 0; i--) {
				ObjectNode o = store.orders.get(i);
				ObjectNode s = store.shops.get(o.path("shopId").asText());
				if (userId == null || (mine ? o.path("userId").asText().equals(userId)
						: s != null && s.path("userId").asText().equals(userId)))
					list.add(o);
			}
		}
		return list;
	}

	/** Adds (on) or takes away the user in a list of the shop (members, likes); false when there is no such shop. */
	boolean mark(String shopId, String list, String userId, boolean on) {
		synchronized (store) {
			ObjectNode s = store.shops.get(shopId);
			if (s == null || userId == null)
				return false;
			ArrayNode users = s.has(list) ? (ArrayNode) s.get(list) : s.putArray(list);
			for (int i = users.size() - 1; i >= 0; i--)
				if (users.get(i).asText().equals(userId))
					users.remove(i);
			if (on)
				users.add(userId);
			return true;
		}
	}

	static boolean has(ObjectNode s, String list, String userId) {
		for (JsonNode m : s.path(list))
			if (m.asText().equals(userId))
				return true;
		return false;
	}

	/** The shops whose list (members, likes) holds the user, a page of them. */
	ObjectNode shopsWith(String list, String userId, String offset) {
		ArrayNode items = store.mapper.createArrayNode();
		synchronized (store) {
			for (ObjectNode s : store.shops.values())
				if (has(s, list, userId))
					items.add(h.shop(s));
		}
		return h.page(items, offset);
	}

	/** The shop when the user owns it, else null. */
	ObjectNode owned(String shopId, String userId) {
		ObjectNode s = store.shops.get(shopId);
		return s != null && s.path("userId").asText().equals(userId) ? s : null;
	}

	static ObjectNode params(ObjectNode s) {
		return s.has("params") ? (ObjectNode) s.get("params") : s.putObject("params");
	}

	ObjectNode setParam(String shopId, String userId, String name, String value) {
		synchronized (store) {
			ObjectNode s = owned(shopId, userId);
			if (s == null)
				return h.result("result", 1, "不是你的商家").put("code", "1");
			params(s).put(name, value);
			return h.action(true);
		}
	}

	/** The shop's fields from what its owner sent; what was not sent stays. */
	static ObjectNode fill(ObjectNode s, Req r) {
		for (String[] f : new String[][] { { "title", "title" }, { "desc", "memo" }, { "imageId", "imageId" },
				{ "clipId", "clipId" }, { "tel", "tel" }, { "address", "address" }, { "name", "name" },
				{ "lat", "lat" }, { "lng", "lng" } })
			if (!r.get(f[0]).isEmpty())
				s.put(f[1], r.get(f[0]));
		return s;
	}

	/** Whether an order's status is one the app's query status (QUERY_..., 0: all) asks for. */
	static boolean matches(int status, int query) {
		switch (query) {
		case 0:
			return true;
		case 201: // the buyer's orders but the cancelled ones
			return status != USER_CANCEL && status != SHOP_CANCEL;
		case 202:
			return status >= REFUNDING && status <= REFUNDED;
		case 203:
			return status == USER_CANCEL || status == SHOP_CANCEL || status == FREEZED;
		case 204:
			return status == USER_UNREVIEW || status == USER_REVIEWED;
		case 101:
			return status == SHOP_UNCONFIRM || status == USER_OFFLINE || status == USER_ONLINE;
		case 102:
			return status == SHOP_CONFIRMED || status == USER_CONFIRMED;
		case 103:
			return status == ORDER_DONE || status == REMIT_DONE || status == USER_UNREVIEW || status == USER_REVIEWED;
		case 104:
			return status == USER_CANCEL || status == SHOP_CANCEL;
		case 105:
			return status == REFUNDING || status == SHOP_REFUND;
		default:
			return status == query;
		}
	}

	/**
	 * Moves an order to a new status when it stands in one of from and the caller is its shop's owner
	 * (byShop true), its buyer (false) or either (null); else the app's refusal with message.
	 */
	ObjectNode move(String orderId, String userId, Boolean byShop, int to, String message, int... from) {
		synchronized (store) {
			ObjectNode o = store.order(orderId);
			if (o == null)
				return h.result("result", 1, "订单不存在").put("code", "1");
			ObjectNode s = store.shops.get(o.path("shopId").asText());
			boolean buyer = o.path("userId").asText().equals(userId);
			boolean owner = s != null && s.path("userId").asText().equals(userId);
			int status = o.path("status").asInt();
			if ((byShop == null ? !buyer && !owner : byShop ? !owner : !buyer)
					|| Arrays.stream(from).noneMatch(f -> f == status))
				return h.result("result", 1, message).put("code", "1");
			o.put("status", to);
			if (to == USER_CANCEL || to == SHOP_CANCEL || to == REFUNDED)   // its items' amounts go back to stock
				for (JsonNode i : o.path("items")) {
					ObjectNode p = store.products.get(i.path("productId").asText());
					if (p != null)
						p.put("stock", p.path("stock").asInt() + i.path("num").asInt());
				}
			return h.action(true);
		}
	}

	/**
	 * The products that keep holds, nearest shop first when loc is a location ("lat,lng"), a page
	 * of size (PAGE when not given) from offset under name; next "-1" on the last page.
	 */
	ObjectNode products(Req r, String name, String loc, java.util.function.Predicate<ObjectNode> keep) {
		List<ObjectNode> all = new ArrayList<ObjectNode>();
		for (ObjectNode p : store.products(null))
			if (keep.test(p))
				all.add(p);
		double[] at = PlacesEndpoints.point(loc);
		if (at != null)
			all.sort((x, y) -> Double.compare(PlacesEndpoints.metres(store.shops.get(x.path("shopId").asText()), at[0], at[1]),
					PlacesEndpoints.metres(store.shops.get(y.path("shopId").asText()), at[0], at[1])));
		ArrayNode items = store.mapper.createArrayNode();
		for (ObjectNode p : all)
			items.add(product(p));
		ObjectNode m = h.page(items, r.get("offset"), Handlers.parse(r.get("size")));
		m.set(name, m.remove("items"));
		return m;
	}

	/** A product in the shape of the app's OrderProductMeta. */
	ObjectNode product(ObjectNode p) {
		ObjectNode m = store.mapper.createObjectNode();
		m.put("id", p.path("id").asText()).put("itemId", p.path("shopId").asText()).put("name", p.path("name").asText())
				.put("desc", p.path("desc").asText()).put("price", p.path("price").asText())
				.put("regularPrice", p.path("regularPrice").asText()).put("stock", p.path("stock").asInt())
				.put("image", p.path("image").asText()).put("type", p.path("type").asInt())
				.put("groupPrice", p.path("groupPrice").asText()).put("groupMinAmount", p.path("groupMinAmount").asInt())
				.put("groupMaxAmount", p.path("groupMaxAmount").asInt());
		return m;
	}

	/** The words for an order's status, shown with the order. */
	static String statusMessage(int status) {
		switch (status) {
		case USER_OFFLINE:
		case SHOP_UNCONFIRM:
			return "等待商家确认";
		case USER_ONLINE:
			return "已付款，等待商家确认";
		case SHOP_CONFIRMED:
		case USER_CONFIRMED:
			return "商家已确认";
		case ORDER_DONE:
		case REMIT_DONE:
			return "已完成";
		case USER_CANCEL:
			return "已取消";
		case SHOP_CANCEL:
			return "商家已取消";
		case USER_UNREVIEW:
			return "待评价";
		case USER_REVIEWED:
			return "已评价";
		case REFUNDING:
		case SHOP_REFUND:
			return "退款中";
		case SHOP_UNREFUND:
			return "商家拒绝退款";
		case REFUNDED:
			return "已退款";
		default:
			return "";
		}
	}
}

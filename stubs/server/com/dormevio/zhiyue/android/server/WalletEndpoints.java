// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the coupons and wallet jobs, seeded from stubs/server/data/wallet.json.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The coupons and wallet endpoints, registered with Handlers. Coupons are the Store's (shop.json);
 * a taken coupon carries its code in the coupon's "nums" (user id -> code), a used code is listed
 * in its "used". Accounts are kept here: "0" is the signed-in user's own wallet, a shop id is that
 * shop's account (its owner's only); each has its balance, bound card and history.
 */
class WalletEndpoints {

	/** AccountInfoMeta codes: done, refused, wrong password (WithdrawApplyDialog.WRONG_PASSWORD) */
	static final String OK = "0", REFUSED = "1", WRONG_PASSWORD = "5";
	/** How the wallet's history and withdrawals keep their time. */
	static final String TIME = "yyyy-MM-dd HH:mm";

	final Handlers h;
	final Store store;
	/** account key (user id, or "shop:" shop id) -> account; its "history" array, newest first */
	final Map<String, ObjectNode> accounts = new LinkedHashMap<String, ObjectNode>();
	final JsonNode banks;
	/** user id -> the code last sent to the user's phone for binding a card */
	final Map<String, String> smsCodes = new HashMap<String, String>();

	WalletEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		JsonNode seed;
		try {
			seed = store.seed("wallet");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		banks = seed.path("banks");
		seed.path("accounts").fields().forEachRemaining(e -> accounts.put(e.getKey(), (ObjectNode) e.getValue()));

		// coupons: a shop's list, its takers, the owner's check of a customer's code, add / edit / remove
		h.on("/api/coupon/shop", (r, u) -> {
			ArrayNode items = store.mapper.createArrayNode();
			for (ObjectNode c : coupons(r.get("itemId")))
				if (h.coupon(c).path("status").asText().equals(r.get("status")))
					items.add(h.coupon(c, u));
			return h.page(items, r.get("offset"));
		});
		h.on("/api/coupon/inst", (r, u) -> {   // a customer's coupon by its code, for the shop's owner
			ObjectNode c = byNum(r.get("num"), u);
			return c == null ? h.refuse("没有这张优惠券") : h.coupon(c, holder(c, r.get("num")));
		});
		h.on("/api/coupon/use", (r, u) -> {   // the owner marks the customer's coupon used
			ObjectNode c = byNum(r.get("num"), u);
			if (c == null || h.coupon(c, holder(c, r.get("num"))).path("status").asInt() != 0)
				return h.refuse(c == null ? "没有这张优惠券" : "优惠券已使用或已过期");
			synchronized (store) {
				(c.has("used") ? (ArrayNode) c.get("used") : c.putArray("used")).add(r.get("num"));
			}
			return h.coupon(c, holder(c, r.get("num")));
		});
		h.on("/api/coupon/removeInst", (r, u) -> {   // the customer drops a coupon of their own
			ObjectNode c = null;
			for (ObjectNode x : coupons(null))
				if (r.get("num").equals(x.path("nums").path(u).asText()))
					c = x;
			if (c == null)
				return h.refuse("没有这张优惠券");
			ObjectNode m = h.coupon(c, u);
			synchronized (store) {
				((ObjectNode) c.get("nums")).remove(u);
				ArrayNode owners = (ArrayNode) c.get("owners");
				for (int i = owners.size() - 1; i >= 0; i--)
					if (owners.get(i).asText().equals(u))
						owners.remove(i);
			}
			return m;
		});
		h.on("/api/coupon/add", (r, u) -> {
			ObjectNode shop = store.shops.get(r.get("itemId"));
			if (shop == null || !shop.path("userId").asText().equals(u))
				return h.refuse("不是你的商家");
			ObjectNode c = store.mapper.createObjectNode();
			c.put("id", "c" + store.nextId()).put("shopId", r.get("itemId")).put("clipId", shop.path("clipId").asText());
			edit(c, r);
			c.put("left", c.path("total").asInt());
			synchronized (store) {
				store.coupons.put(c.path("id").asText(), c);
			}
			return h.coupon(c, u);
		});
		h.on("/api/coupon/edit", (r, u) -> {
			ObjectNode c = ownCoupon(r.get("couponId"), u);
			if (c == null)
				return h.refuse("没有这张优惠券");
			int taken = c.path("total").asInt() - c.path("left").asInt();
			edit(c, r);
			c.put("left", Math.max(0, c.path("total").asInt() - taken));
			return h.coupon(c, u);
		});
		h.on("/api/coupon/remove", (r, u) -> {
			ObjectNode c = ownCoupon(r.get("couponId"), u);
			if (c == null)
				return h.action(false);
			synchronized (store) {
				store.coupons.remove(c.path("id").asText());
			}
			return h.action(true);
		});
		h.on("/api/coupon/updateParam", (r, u) -> {
			ObjectNode c = ownCoupon(r.get("couponId"), u);
			if (c == null || !r.get("name").matches("title|desc|from|to"))
				return h.refuse(c == null ? "没有这张优惠券" : "不能修改这一项");
			c.put(r.get("name"), r.get("val"));
			return h.coupon(c, u);
		});

		// wallet: balance, account, card binding, history, withdraw
		h.on("/api/user/myWallet", (r, u) -> {
			ObjectNode a = account("0", u);
			int unused = 0;
			for (ObjectNode c : coupons(null))
				if (c.path("nums").has(u) && h.coupon(c, u).path("status").asInt() == 0)
					unused++;
			ObjectNode w = store.mapper.createObjectNode();
			String card = a.path("account").asText();
			return w.put("account", money(a.path("amount").asDouble()))
					.put("accountNO", card.length() > 4 ? card.substring(card.length() - 4) : card)
					.put("score", h.people.score(u).path("score").asInt()).put("couponCount", unused);
		});
		h.on("/api/account/info", (r, u) -> {
			ObjectNode a = account(r.get("itemId"), u);
			return a == null ? info(REFUSED, "没有这个账户", null) : info(OK, "", a);
		});
		h.on("/api/account/sms", (r, u) -> {
			ObjectNode me = store.user(u);
			ObjectNode res = store.mapper.createObjectNode();
			if (me == null || me.path("phone").asText().isEmpty())
				return res.put("result", 1).put("message", "请先绑定手机号");
			String code = String.valueOf(100000 + (int) (Math.random() * 900000));
			synchronized (smsCodes) {
				smsCodes.put(u, code);
			}
			// no SMS service here: the code is printed where the phone would receive it
			System.out.println("backend replacement: sms to " + me.path("phone").asText() + ": " + code);
			return res.put("result", 0).put("message", "验证码已发送").put("verify", "");
		});
		h.on("/api/account/set", (r, u) -> {
			ObjectNode a = account(r.get("itemId"), u);
			JsonNode bank = bank(r.get("bankName"));
			synchronized (smsCodes) {
				if (r.get("code").isEmpty() || !r.get("code").equals(smsCodes.get(u)))
					return info(REFUSED, "验证码错误", null);
			}
			if (bank == null || r.get("account").length() < 12 || r.get("name").isEmpty())
				return info(REFUSED, "银行卡信息有误", null);
			if (a == null)
				return info(REFUSED, "没有这个账户", null);
			a.put("account", r.get("account")).put("accountType", "储蓄卡").put("bankId", bank.path("id").asText())
					.put("name", r.get("name")).put("certId", r.get("certId")).put("time", now());
			return info(OK, "", a);
		});
		h.on("/api/account/history", (r, u) -> {
			ObjectNode a = account("0", u);
			ArrayNode items = store.mapper.createArrayNode();
			synchronized (store) {
				for (JsonNode e : a.path("history"))
					items.add(historyItem(e));
			}
			return h.page(items, r.get("offset"));
		});
		h.on("/api/withdraw/banks", (r, u) -> banks);
		h.on("/api/withdraw/apply", (r, u) -> {
			ObjectNode a = account(r.get("itemId"), u);
			if (a == null || a.path("account").asText().isEmpty())
				return info(REFUSED, "请先绑定银行卡", null);
			if (store.checkLogin(store.user(u).path("phone").asText(), r.get("password")) == null)
				return info(WRONG_PASSWORD, "密码错误", null);
			double amount;
			try {
				amount = Double.parseDouble(r.get("amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (a.path("status").asInt() == 1)
				return info(REFUSED, "上一笔提现正在处理中", null);
			if (amount <= 0 || amount > a.path("amount").asDouble() + 0.001 || amount < a.path("minAmount").asDouble())
				return info(REFUSED, "提现金额有误", null);
			synchronized (store) {
				a.put("amount", Math.round((a.path("amount").asDouble() - amount) * 100) / 100.0).put("status", 1)
						.put("time", now());
				((ArrayNode) a.get("history")).insert(0, store.mapper.createObjectNode().put("seqId", store.nextId())
						.put("title", "提现").put("amount", "-" + money(amount)).put("type", "withdraw").put("time", now())
						.put("memo", bankName(a) + " 尾号" + tail(a)));
			}
			return info(OK, "", a);
		});
		h.on("/api/withdraw/list", (r, u) -> {
			ObjectNode a = account(r.get("itemId"), u);
			ArrayNode items = store.mapper.createArrayNode();
			if (a != null)
				for (JsonNode e : a.path("history"))
					if ("withdraw".equals(e.path("type").asText()))
						items.add(e);
			return h.page(items, r.get("offset"));
		});
	}

	// ------------------------------------------------------------------ coupons

	List<ObjectNode> coupons(String shopId) {
		synchronized (store) {
			List<ObjectNode> list = new ArrayList<ObjectNode>();
			for (ObjectNode c : store.coupons.values())
				if (shopId == null || shopId.equals(c.path("shopId").asText()))
					list.add(c);
			return list;
		}
	}

	/** The coupon of a shop the user owns, else null. */
	ObjectNode ownCoupon(String couponId, String userId) {
		ObjectNode c = store.coupons.get(couponId);
		ObjectNode shop = c == null ? null : store.shops.get(c.path("shopId").asText());
		return shop != null && shop.path("userId").asText().equals(userId) ? c : null;
	}

	/** The coupon a customer holds under code num, when the user owns its shop; else null. */
	ObjectNode byNum(String num, String ownerId) {
		for (ObjectNode c : coupons(null))
			if (holder(c, num) != null)
				return ownCoupon(c.path("id").asText(), ownerId);
		return null;
	}

	static String holder(ObjectNode c, String num) {
		for (Map.Entry<String, JsonNode> e : (Iterable<Map.Entry<String, JsonNode>>) c.path("nums")::fields)
			if (!num.isEmpty() && e.getValue().asText().equals(num))
				return e.getKey();
		return null;
	}

	static void edit(ObjectNode c, BackendServer.Req r) {
		for (String f : new String[] { "title", "desc", "from", "to" })
			if (r.params.containsKey(f))
				c.put(f, r.get(f));
		if (r.params.containsKey("total"))
			c.put("total", Handlers.parse(r.get("total")));
	}

	// ------------------------------------------------------------------ accounts

	static String key(String itemId, String userId) {
		return itemId == null || itemId.isEmpty() || "0".equals(itemId) ? userId : "shop:" + itemId;
	}

	/**
	 * The account of itemId ("0": the user's own; a shop id: the shop's, for its owner only), empty
	 * until used; null for another's shop.
	 */
	ObjectNode account(String itemId, String userId) {
		if (!key(itemId, userId).equals(userId) && !owns(itemId, userId))
			return null;
		synchronized (accounts) {
			return accounts.computeIfAbsent(key(itemId, userId), k -> {
				ObjectNode a = store.mapper.createObjectNode().put("amount", 0).put("minAmount", 10).put("intro", "");
				a.putArray("history");
				return a;
			});
		}
	}

	boolean owns(String shopId, String userId) {
		ObjectNode shop = store.shops.get(shopId);
		return shop != null && shop.path("userId").asText().equals(userId);
	}

	JsonNode bank(String id) {
		for (JsonNode b : banks)
			if (b.path("id").asText().equals(id))
				return b;
		return null;
	}

	String bankName(ObjectNode a) {
		JsonNode b = bank(a.path("bankId").asText());
		return b == null ? "" : b.path("name").asText();
	}

	static String tail(ObjectNode a) {
		String n = a.path("account").asText();
		return n.length() > 4 ? n.substring(n.length() - 4) : n;
	}

	/** AccountInfoMeta: code and message, and the account's fields when there is one. */
	ObjectNode info(String code, String message, ObjectNode a) {
		ObjectNode m = store.mapper.createObjectNode().put("code", code).put("message", message);
		if (a == null)
			return m;
		m.put("amount", a.path("amount").asDouble()).put("minAmount", a.path("minAmount").asDouble())
				.put("intro", a.path("intro").asText()).put("account", a.path("account").asText())
				.put("accountType", a.path("accountType").asText()).put("certId", a.path("certId").asText())
				.put("status", a.path("status").asInt()).put("time", a.path("time").asText());
		JsonNode b = bank(a.path("bankId").asText());
		if (b != null)
			m.set("bank", b);
		return m;
	}

	/**
	 * A stored history entry as AccountHistoryItem is read: the amount in cents, the type 1 for income
	 * and -1 for money going out (its amount negative), the time in milliseconds.
	 */
	static ObjectNode historyItem(JsonNode e) {
		ObjectNode m = e.deepCopy();
		long time;
		try {
			time = new SimpleDateFormat(TIME).parse(e.path("time").asText()).getTime();
		} catch (ParseException x) {
			time = 0;
		}
		return m.put("amount", String.valueOf(Math.round(Double.parseDouble(e.path("amount").asText()) * 100)))
				.put("type", "income".equals(e.path("type").asText()) ? 1 : -1).put("time", time);
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}
}

// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the shop, orders, coupons, wallet jobs, seeded from stubs/server/data/shop.json.
package com.dormevio.zhiyue.android.server;

/** The shop, orders, coupons, wallet endpoints, registered with Handlers. */
class ShopEndpoints {

	final Handlers h;
	final Store store;

	ShopEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

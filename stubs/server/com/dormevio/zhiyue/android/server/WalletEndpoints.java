// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the coupons and wallet jobs, seeded from stubs/server/data/wallet.json.
package com.dormevio.zhiyue.android.server;

/** The coupons and wallet endpoints, registered with Handlers. */
class WalletEndpoints {

	final Handlers h;
	final Store store;

	WalletEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

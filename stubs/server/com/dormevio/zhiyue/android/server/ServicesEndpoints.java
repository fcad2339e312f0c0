// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the services, service points, grab (lucky draw) jobs, seeded from stubs/server/data/services.json.
package com.dormevio.zhiyue.android.server;

/** The services, service points, grab (lucky draw) endpoints, registered with Handlers. */
class ServicesEndpoints {

	final Handlers h;
	final Store store;

	ServicesEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

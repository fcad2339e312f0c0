// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the regions and app square, in-app browser, settings, app update, location and map, QR scan jobs, seeded from stubs/server/data/places.json.
package com.dormevio.zhiyue.android.server;

/** The regions and app square, in-app browser, settings, app update, location and map, QR scan endpoints, registered with Handlers. */
class PlacesEndpoints {

	final Handlers h;
	final Store store;

	PlacesEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the start, menu, feeds, articles, comments, likes, share, splash and cover ads jobs, seeded from stubs/server/data/content.json.
package com.dormevio.zhiyue.android.server;

/** The start, menu, feeds, articles, comments, likes, share, splash and cover ads endpoints, registered with Handlers. */
class ContentEndpoints {

	final Handlers h;
	final Store store;

	ContentEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

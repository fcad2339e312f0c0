// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the posting, community, topics, search, report jobs, seeded from stubs/server/data/posting.json.
package com.dormevio.zhiyue.android.server;

/** The posting, community, topics, search, report endpoints, registered with Handlers. */
class PostingEndpoints {

	final Handlers h;
	final Store store;

	PostingEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

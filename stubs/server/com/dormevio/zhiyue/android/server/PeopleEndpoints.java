// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the account, my profile, other users, messages, chat jobs, seeded from stubs/server/data/people.json.
package com.dormevio.zhiyue.android.server;

/** The account, my profile, other users, messages, chat endpoints, registered with Handlers. */
class PeopleEndpoints {

	final Handlers h;
	final Store store;

	PeopleEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
	}
}

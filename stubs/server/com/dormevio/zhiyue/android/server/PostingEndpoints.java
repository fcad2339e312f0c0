// Part of the backend replacement (stubs/server), which stands in for the app's own servers: the endpoints of
// the posting, community, topics, search, report jobs, seeded from stubs/server/data/posting.json.
package com.dormevio.zhiyue.android.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** The posting, community, topics, search, report endpoints, registered with Handlers. */
class PostingEndpoints {

	final Handlers h;
	final Store store;
	final JsonNode seed;
	/** reports sent (InformActivity): id, type, reason, user */
	final List<ObjectNode> informs = new ArrayList<ObjectNode>();

	PostingEndpoints(Handlers h) {
		this.h = h;
		this.store = h.store;
		try {
			seed = store.seed("posting");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// report: its reasons, and a report of an article (type 0, 3), a comment (2) or a user (1)
		h.on("/api/user/informReasons", (r, u) -> seed.path("informReasons"));
		h.on("/api/user/inform", (r, u) -> {
			String id = r.get("id");
			int type = Handlers.parse(r.get("type"));
			boolean known = type == 2 ? store.comment(id) != null : type == 1 ? store.user(id) != null : store.article(id) != null;
			if (!known || r.get("message").isEmpty())
				return h.action(false);
			synchronized (informs) {
				informs.add(store.mapper.createObjectNode().put("id", id).put("type", type)
						.put("message", r.get("message")).put("userId", u));
			}
			return h.action(true);
		});
	}
}

/*
 * Concurrent registry of CardLink objects keyed by each link's getId(); putting a link whose id is
 * already present replaces the old link.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import java.util.concurrent.ConcurrentHashMap;

public class CardLinkMap {
	ConcurrentHashMap<String, CardLink> data;

	public CardLinkMap(int size) {
		this.data = new ConcurrentHashMap<String, CardLink>(size);
	}

	/**
	 * ConcurrentHashMap rejects null keys, so a link with a null id throws here.
	 */
	public void put(CardLink clip) {
		this.data.put(clip.getId(), clip);
	}

	public void remove(String clipId) {
		this.data.remove(clipId);
	}

	public CardLink get(String clipId) {
		return this.data.get(clipId);
	}
}

/*
 * Serializable page of a user feed: column clips, headlines, feed items, a lastUpdate long and a
 * next string, each kept as set. The lists are stored by reference, so each getter returns the
 * same list object its setter received. Each list stays null until it is set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.io.Serializable;
import java.util.List;

public class VoUserFeeds implements Serializable {

	public VoUserFeeds() {
		super();
	}

	private List<ClipMeta> columns;
	private List<HeadLine> headlines;
	private List<FeedItemBvo> items;
	private long lastUpdate;
	private String next;

	public List<ClipMeta> getColumns() {
		return columns;
	}

	public void setColumns(List<ClipMeta> columns) {
		this.columns = columns;
	}

	public List<HeadLine> getHeadlines() {
		return headlines;
	}

	public void setHeadlines(List<HeadLine> headlines) {
		this.headlines = headlines;
	}

	public List<FeedItemBvo> getItems() {
		return items;
	}

	public void setItems(List<FeedItemBvo> items) {
		this.items = items;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}

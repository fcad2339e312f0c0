/*
 * Serializable page of a mixed feed that splits its items into three separate lists, articles,
 * headlines and subject, all of the same MixFeedItemBvo type. It also carries the clip the page
 * belongs to, an inform string, tag filter data, and a string cursor for the next page. Each list
 * can be null on its own; nothing here merges the lists or counts their items.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;

import java.io.Serializable;
import java.util.List;

public class MixFeedBvo implements Serializable {

	public MixFeedBvo() {
		super();
	}

	private List<MixFeedItemBvo> articles;
	private ClipInfo clip;
	private List<MixFeedItemBvo> headlines;
	private String inform;
	private String next;
	private List<MixFeedItemBvo> subject;
	private ClipTagFilterMeta tagInfos;

	public List<MixFeedItemBvo> getArticles() {
		return articles;
	}

	public void setArticles(List<MixFeedItemBvo> articles) {
		this.articles = articles;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

	public List<MixFeedItemBvo> getHeadlines() {
		return headlines;
	}

	public void setHeadlines(List<MixFeedItemBvo> headlines) {
		this.headlines = headlines;
	}

	public String getInform() {
		return inform;
	}

	public void setInform(String inform) {
		this.inform = inform;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public List<MixFeedItemBvo> getSubject() {
		return subject;
	}

	public void setSubject(List<MixFeedItemBvo> subject) {
		this.subject = subject;
	}

	public ClipTagFilterMeta getTagInfos() {
		return tagInfos;
	}

	public void setTagInfos(ClipTagFilterMeta tagInfos) {
		this.tagInfos = tagInfos;
	}
}

/*
 * Serializable page for a clip: its ClipInfo, lists of articles, headlines and subject items, an
 * ArticleUrl and a next string.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

public class ClipItemPage implements Serializable {

	public ClipItemPage() {
		super();
	}

	/**
	 * Each list here is null until set; unlike in AppPortalItems, no list starts out empty.
	 */
	private List<VoArticleDetail> articles;
	private ClipInfo clip;
	private List<HeadLine> headlines;
	private String next;
	/**
	 * Typed as a list of MixFeedItemBvo, despite the field's singular name.
	 */
	private List<MixFeedItemBvo> subject;
	private ArticleUrl url;

	public List<VoArticleDetail> getArticles() {
		return articles;
	}

	public void setArticles(List<VoArticleDetail> articles) {
		this.articles = articles;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

	public List<HeadLine> getHeadlines() {
		return headlines;
	}

	public void setHeadlines(List<HeadLine> headlines) {
		this.headlines = headlines;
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

	public ArticleUrl getUrl() {
		return url;
	}

	public void setUrl(ArticleUrl url) {
		this.url = url;
	}

	/**
	 * Nested enum with three constants; no field of this class stores a ClipType.
	 */
	public enum ClipType {
		NORMAL, GRID, SPTOPIC
	}
}

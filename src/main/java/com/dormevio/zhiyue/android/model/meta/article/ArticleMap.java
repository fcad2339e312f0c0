/*
 * Keeps articles shared across screens in a reference-counted map keyed by article id. put adds an
 * article with one reference. When the stored copy has the same item id, put instead adds a
 * reference and merges the new data into the stored object. remove releases one reference and
 * drops the entry at zero. put and the single-id remove are synchronized on this map, so counting
 * and removal never interleave.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleMap {
	ConcurrentHashMap<String, ArticleWithRef> data = new ConcurrentHashMap<>();

	public ArticleMap(int capacity) {

	}

	public void clear() {
		data.clear();
	}

	public Article get(String key) {
		ArticleWithRef articleWithRef = data.get(key);
		return articleWithRef != null ? articleWithRef.getArticle() : null;
	}

	/**
	 * A different item id under an existing id is refused: the caller gets its own article back
	 * and the stored article stays unchanged. For example, two puts of id a with item x give ref 2
	 * and both return the same stored object.
	 */
	public synchronized Article put(Article article) {
		ArticleWithRef articleWithRef = data.get(article.getId());
		if (articleWithRef != null) {
			String itemId = articleWithRef.getArticle().getItemId();
			if (!itemId.equals(article.getItemId())) { // 旧item
				return article; // 旧item，拒绝更新
			} else {
				// The get and the update run under this map's lock, so concurrent puts or removes
				// on one id cannot lose counts.
				articleWithRef.addRef();
				articleWithRef.getArticle().merger(article);
			}
		} else {
			articleWithRef = new ArticleWithRef(article);
			data.put(article.getId(), articleWithRef);
		}
		return articleWithRef.getArticle();
	}

	/**
	 * After those two puts, two removes are needed before id a leaves the map; removing an unknown
	 * id does nothing.
	 */
	public synchronized void remove(String articleId) {
		ArticleWithRef articleWithRef = data.get(articleId);
		if (articleWithRef != null) {
			int r = articleWithRef.release();
			if (r == 0) {
				data.remove(articleId);
			}
		}
	}

	/**
	 * Each id releases one reference in turn; the loop itself does not hold the lock between ids.
	 */
	public void remove(Collection<String> articleIds) {

		for (String articleId : articleIds) {
			remove(articleId);
		}

	}

	private class ArticleWithRef {
		volatile int ref = 0;
		final Article article;
		final ArrayList<String> itemIds;

		public ArticleWithRef(Article article) {
			this.article = article;
			this.ref = 1;
			this.itemIds = new ArrayList<>(1);
			itemIds.add(article.getItemId());
		}

		public void addItemId(String itemId) {
			itemIds.add(itemId);
		}

		public ArrayList<String> getItemIds() {
			return itemIds;
		}

		public int addRef() {
			return ++ref;
		}

		public int release() {
			return --ref;
		}

		public Article getArticle() {
			return article;
		}
	}
}

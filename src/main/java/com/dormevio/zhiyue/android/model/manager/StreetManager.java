/*
 * Caches one StreetMeta per type string in a TreeMap guarded by a read-write lock. loadNew reuses
 * the cached entry when it has products and a matching isSell flag. Otherwise it fetches page "0",
 * remote-first when expired and local-first when not, then filters it, builds its headlines and
 * caches it only if it has products. loadMore fetches the next page outside the lock and merges it
 * into the cached entry under the write lock. getStreetClips reads the columns of the cached
 * entry.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.HeadLineBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom.ArticleType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class StreetManager {
	public static final String APP_STREET_TYPE_SELECTED = "1";
	public static final String APP_STREET_TYPE_GROUP = "6";

	/**
	 * Guards data; clear() and putItems take no lock themselves, and loadNew calls putItems while
	 * holding the write lock.
	 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	final Map<String, StreetMeta> data = new TreeMap<String, StreetMeta>();

	final ZhiyueApi api;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;

	public StreetManager(ZhiyueApi api,
			ArticleAbstractTransform articleAbstractTransform,
			HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {
		this.api = api;
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}

	public void clear() {
		data.clear();
	}

	public void clear(String type) {
		rwLocker.writeLock().lock();
		try {
			// A blank type is ignored, and the finally still releases the lock.
			if (StringUtils.isBlank(type)) {
				return;
			}
			data.remove(type);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public StreetMeta loadNew(String type, String latlon, String geoHash,
			boolean expired, ExcuteTrace status, boolean isSell)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		StreetMeta streetMeta = getItems(type);

		// The cache is bypassed when it is empty or was loaded for the other sell mode; for
		// example, a cached entry with isSell false is refetched for a request with isSell true.
		if ((streetMeta == null) || (streetMeta.getProducts() == null)
				|| (streetMeta.getProducts().size() <= 0)
				|| streetMeta.isSell() != isSell) {
			if (expired)
				streetMeta = api.getAppStreet(type, "0", latlon, geoHash,
						ExcuteType.REMOTE_FIRST, status, isSell);
			else
				streetMeta = api.getAppStreet(type, "0", latlon, geoHash,
						ExcuteType.LOCAL_FIRST, status, isSell);
			// A null API result is returned as is, without filtering or caching.
			if (streetMeta == null)
				return null;
			// Filtering and headline building run before the write lock is taken, on the object
			// that has not yet been cached.
			streetMeta.filter();

			genHeadLineList(streetMeta);

			// The lock is taken inside the try; the catch releases it and returns if caching
			// throws, otherwise it is released after the try. A result with no products is
			// returned but not cached, so the next call fetches again.
			try {
				rwLocker.writeLock().lock();

				if ((streetMeta != null) && (streetMeta.getProducts() != null)
						&& (streetMeta.getProducts().size() > 0)) {
					streetMeta.setIsSell(isSell);
					putItems(type, streetMeta);
				}
			} catch (Throwable e) {
				rwLocker.writeLock().unlock();
				return streetMeta;
			}
			rwLocker.writeLock().unlock();
		}
		return streetMeta;
	}

	public StreetMeta getItems(String type) {
		try {
		// Read lock held for the lookup; a blank type returns null.
		rwLocker.readLock().lock();
		if (StringUtils.isBlank(type)) {
			return null;
		}
		return data.get(type);
		}
		finally {
			rwLocker.readLock().unlock();
		}
	}

	public void putItems(String type, StreetMeta streetMeta) {
		if (StringUtils.isBlank(type)) {
			return;
		}
		data.put(type, streetMeta);
	}

	/**
	 * Returns the total product count after the merge, not the size of the new page. With nothing
	 * cached it delegates to loadNew with expired true; a getLongNext() of 0 or less returns 0
	 * with no request.
	 */
	public int loadMore(String type, String latlon, String geohash,
			ExcuteTrace status, boolean isSell) throws NetworkUnusableException,
			IOException, GetClipFailedException, DataParserException, HttpException {
		StreetMeta streetMeta = getItems(type);

		int size = 0;

		if (streetMeta == null) {
			streetMeta = loadNew(type, latlon, geohash, true, status, isSell);
			size = ((streetMeta == null) || (streetMeta.getProducts() == null)) ? 0
					: streetMeta.getProducts().size();
			return size;

		} else {
			if (streetMeta.getLongNext() <= 0)
				return size;
			StreetMeta newStreetMeta = api.getAppStreet(type,
					streetMeta.getNext(), latlon, geohash, ExcuteType.REMOTE_ONLY,
					status, isSell);

			try {
				rwLocker.writeLock().lock();

				// Merges when the page has products or a non-blank cursor; for example, 20 cached
				// products and a 15-product page give 35 before filter runs. filter runs on the
				// cached entry whether or not anything was merged.
				if ((newStreetMeta != null)
						&& ((((newStreetMeta.getProducts() != null) && (newStreetMeta
								.getProducts().size() > 0))) || (StringUtils
								.isNotBlank(newStreetMeta.getNext())))) {

					if (newStreetMeta.getProducts() != null)
						streetMeta.getProducts().addAll(newStreetMeta.getProducts());

					streetMeta.setNext(newStreetMeta.getNext());
				}

				streetMeta.filter();

				size = ((streetMeta == null) || (streetMeta.getProducts() == null)) ? 0
						: streetMeta.getProducts().size();
			} finally {
				rwLocker.writeLock().unlock();
			}
		}

		return size;
	}

	/**
	 * Turns each raw headline into a HeadLine; a null source list still sets an empty list, so the
	 * built list is never null.
	 */
	private void genHeadLineList(StreetMeta streetMeta) {
		List<HeadLineBvo> headLineBvoList = streetMeta.getHl();
		List<HeadLine> list = new ArrayList<HeadLine>();
		if (null == headLineBvoList) {
			streetMeta.setHeadlineBuilded(list);
			return;
		}
		for (HeadLineBvo headLineBvo : headLineBvoList) {
			HeadLine headLine = build(headLineBvo);
			list.add(headLine);
		}
		streetMeta.setHeadlineBuilded(list);
	}

	/**
	 * Copies the plain fields first; if building the article or its atom throws, the exception is
	 * swallowed and the headline is returned without an atom.
	 */
	private HeadLine build(HeadLineBvo headLineBvo) {
		HeadLine headLine = new HeadLine();
		headLine.setItemId(headLineBvo.getItemId());
		headLine.setImageId(headLineBvo.getImageId());
		headLine.setTitle(headLineBvo.getTitle());
		headLine.setImageInfo(headLineBvo.getImageInfo());
		VoArticleDetail voArticleDetail = headLineBvo.getArticle();
		try {
			Article article = ArticleBuilder.make(voArticleDetail, articleAbstractTransform, htmlParserImpl, maxArticleImageWidthPixels);
			CardMetaAtom cardMetaAtom = new CardMetaAtom(article.getItemId(), article,
					null, ArticleType.HEADLINE);
			headLine.setAtom(cardMetaAtom);
		} catch (Exception e) {
		}
		return headLine;
	}

	public List<ClipMeta> getStreetClips(String type) {
		StreetMeta streetMeta = getItems(type);
		return (streetMeta != null) ? streetMeta.getColumns() : null;
	}

}

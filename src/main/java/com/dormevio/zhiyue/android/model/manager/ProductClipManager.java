/*
 * Caches product clip lists and group clip lists in one TreeMap keyed by id or id plus position,
 * guarded by rwLocker. loadNew and loadGroupNew fetch a first page when the entry is missing or
 * empty, filter it, build headline objects and store it; loadMore and loadGroupMore fetch the next
 * page by the stored cursor, append it, and filter and rebuild headlines under the write lock.
 * Headlines are built from HeadLineBvo into HeadLine with a CardMetaAtom wrapping an Article made
 * by ArticleBuilder. Product and group lists share one key space, so the same id and position
 * reach the same entry.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.HeadLineBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ProductClipManager {

	/**
	 * Keys are the id alone when position is blank, else id + "_" + position; for example id "12"
	 * and position "3" give "12_3".
	 */
	final Map<String, ProductClipMetas> data = new TreeMap<>();
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	final ZhiyueApi api;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;

	public ProductClipManager(ZhiyueApi api,
			ArticleAbstractTransform articleAbstractTransform,
			HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {
		super();
		this.api = api;
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}

	public void clear() {
		data.clear();
	}

	/**
	 * A blank key removes nothing.
	 */
	public void clear(String key, String position) {
		rwLocker.writeLock().lock();

		if (!StringUtils.isBlank(key)) {
			if (StringUtils.isBlank(position))
				data.remove(key);
			else
				data.remove(key + "_" + position);
		}

		rwLocker.writeLock().unlock();
	}

	/**
	 * The id serves as the map key and type as the position part; the first page is requested with
	 * cursor "0" and cached only when non-empty.
	 */
	public ProductClipMetas loadNew(String id, String type, String subject,
			String cntURL,String productTypeId,String nextStatus) throws HttpException,
			DataParserException {
		// 防止重复加载
        ProductClipMetas items = getItems(id, type);
		if ((items == null || items.size() <= 0)) {
            items = api.getProductClip(id, type,
					subject, "0", cntURL,productTypeId,nextStatus);
            // Filtering and headline building happen before storing, so a cached entry always
            // holds built headlines.
            items.filter();
            genHeadLineList(items);
			try {
				rwLocker.writeLock().lock();
				if (items != null && items.size() > 0){
                    putItems(id, type, items);
				}
			} catch (Throwable e) {
				rwLocker.writeLock().unlock();
				return items;
			}
			rwLocker.writeLock().unlock();
		}

		return items;
	}

	/**
	 * Same flow as loadNew but for group clips, requesting 20 items from cursor "0".
	 */
	public ProductClipMetas loadGroupNew(String id,String type) throws HttpException,
			DataParserException {
		// 防止重复加载
		ProductClipMetas groupClipMeta = getGroupItems(id, type);
		if ((groupClipMeta == null || groupClipMeta.size() <= 0)) {
			groupClipMeta = api.getGroupClip(id,type, "20", "0");
			groupClipMeta.groupFilter();
			genHeadLineList(groupClipMeta);
			try {
				rwLocker.writeLock().lock();
				if (groupClipMeta != null && groupClipMeta.size() > 0){
					putGroupItems(id, type, groupClipMeta);
				}
			} catch (Throwable e) {
				rwLocker.writeLock().unlock();
				return groupClipMeta;
			}
			rwLocker.writeLock().unlock();
		}

		return groupClipMeta;
	}

	/**
	 * Returns null for a blank key.
	 */
	public ProductClipMetas getItems(String key, String position) {
		try {
			rwLocker.readLock().lock();

			if (StringUtils.isBlank(key)) {
				return null;
			}

			if (StringUtils.isBlank(position)) {
				return data.get(key);
			} else {
				return data.get(key + "_" + position);
			}
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Same lookup as getItems on the same map.
	 */
	public ProductClipMetas getGroupItems(String key, String position) {
		try {
			rwLocker.readLock().lock();

			if (StringUtils.isBlank(key)) {
				return null;
			}

			if (StringUtils.isBlank(position)) {
				return data.get(key);
			}
			else {
				return data.get(key + "_" + position);
			}
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Takes no lock itself; within this class it is called only while loadNew holds the write
	 * lock.
	 */
	public void putItems(String key, String position, ProductClipMetas value) {
		if (!StringUtils.isBlank(key)) {
			if (StringUtils.isBlank(position))
				data.put(key, value);
			else
				data.put(key + "_" + position, value);
		}
	}
	public void putGroupItems(String key, String position, ProductClipMetas value) {
		if (!StringUtils.isBlank(key)) {
			if (StringUtils.isBlank(position))
				data.put(key, value);
			else
				data.put(key + "_" + position, value);
		}
	}

	/**
	 * First load goes through loadNew with nextStatus "0" regardless of the argument; a negative
	 * next cursor means no more pages and returns 0; otherwise the next page is fetched outside
	 * the lock and merged.
	 */
	public int loadMore(String id,String position, String subject,
			String cntURL,String productTypeId,String nextStatus) throws HttpException,
			DataParserException {
		int res = 0;

		ProductClipMetas items = getItems(id, position);

		// 首次加载, 服务器端返回的items才有内容
		if ((items == null)) {
			items = loadNew(id, position, subject, cntURL,productTypeId,"0");
			res = items != null ? items.size() : 0;
		} else if (items.getLongNext() < 0) {
		} else {

            ProductClipMetas itemsLoaded = api.getProductClip(id,
					position, subject, items.getNext(), cntURL,productTypeId,nextStatus);

			try {
				rwLocker.writeLock().lock();

				// The entry is read again under the write lock because it may have been cleared
				// during the network call; in that case 0 is returned and the page is dropped.
				items = getItems(id, position);
				if (items == null) {
					return res;
				}

				if (itemsLoaded != null
						&& (itemsLoaded.size() > 0 || StringUtils
								.isNotBlank(itemsLoaded.getNext()))) {
					items.getItems().addAll(itemsLoaded.getItems());

					items.setNext(itemsLoaded.getNext());

					items.setNextStatus(itemsLoaded.getNextStatus());
				}
				// Filtering and headline building run over the whole merged list after each page.
				items.filter();
				genHeadLineList(items);

				// The count is the size of the fetched page, not of the merged list.
				res = itemsLoaded != null ? itemsLoaded.size() : 0;
			} finally {
				rwLocker.writeLock().unlock();
			}
		}

		return res;
	}

	/**
	 * Same paging as loadMore for group clips, 20 items per request.
	 */
	public int loadGroupMore(String id,String position) throws HttpException,
			DataParserException {
		int res = 0;

		ProductClipMetas groupClipMeta = getGroupItems(id,position);
		if (groupClipMeta == null) {
			groupClipMeta = loadGroupNew(id,position);
			res = groupClipMeta != null ? groupClipMeta.size() : 0;
		}
		else if (groupClipMeta.getLongNext() < 0) {
		}
		else {
			ProductClipMetas itemsLoaded = api.getGroupClip(id, position,
					"20", groupClipMeta.getNext());
			try {
				rwLocker.writeLock().lock();
				groupClipMeta = getGroupItems(id, position);
				if (groupClipMeta == null) {
					return res;
				}

				if (itemsLoaded != null
						&& (itemsLoaded.size() > 0 || StringUtils
								.isNotBlank(itemsLoaded.getNext()))) {
					groupClipMeta.getItems().addAll(itemsLoaded.getItems());
					groupClipMeta.setNext(itemsLoaded.getNext());

					groupClipMeta.setNextStatus(itemsLoaded.getNextStatus());
				}
				groupClipMeta.groupFilter();
				genHeadLineList(groupClipMeta);
				res = itemsLoaded != null ? itemsLoaded.size() : 0;
			}
			finally {
				rwLocker.writeLock().unlock();
			}
		}
		return res;
	}

	/**
	 * Replaces the built headline list; a null headline list gives an empty one.
	 */
	private void genHeadLineList(ProductClipMetas info) {
		List<HeadLineBvo> headlines = info.getHeadline();
		List<HeadLine> res = new ArrayList<>();
		if (headlines != null) {
			for (HeadLineBvo hebvo : headlines){
				HeadLine headLine = build(hebvo);
				res.add(headLine);
			}
		}
		info.setHeadlineBuilded(res);
	}

	/**
	 * Copies the plain fields first; if turning the article into an Article fails, the exception
	 * is swallowed and the headline is returned without an atom.
	 */
	private HeadLine build(HeadLineBvo bvo){
        HeadLine res = new HeadLine();
		res.setItemId(bvo.getItemId());
		res.setImageId(bvo.getImageId());
		res.setTitle(bvo.getTitle());
		res.setImageInfo(bvo.getImageInfo());
		VoArticleDetail artBvo = bvo.getArticle();
		try {
            Article art = ArticleBuilder.make(artBvo, articleAbstractTransform,
                    htmlParserImpl, maxArticleImageWidthPixels);
            CardMetaAtom cardMetaAtom = new CardMetaAtom(art.getItemId(), art,
                    null, CardMetaAtom.ArticleType.HEADLINE);
            res.setAtom(cardMetaAtom);
        } catch (Exception e) {
        }
        return res;
	}
}

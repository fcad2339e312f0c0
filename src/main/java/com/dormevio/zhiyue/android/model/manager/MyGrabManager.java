/*
 * Caches paged grab article lists in two TreeMaps keyed by a type string, each guarded by its own
 * read-write lock: one map holds the user's own grabs, created or attended, and the other holds
 * grab lists by status. The loadNew methods return a cached list that is not empty. Otherwise they
 * fetch the first page, build an Article from each returned item, and store the page only if it is
 * not empty. The loadMore methods fall back to loadNew when nothing is cached; otherwise they
 * request the page after the stored next cursor and append it in place under the write lock.
 * Winner, barrage and subscribe calls go straight to the API.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.grab.GrabArticleMetas;
import com.dormevio.zhiyue.android.model.meta.grab.GrabBarrageMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class MyGrabManager {

	/**
	 * Keys for myGrabData, also sent to the API as the type of the user's grab list.
	 */
	public static final String MY_GRAB_TYPE_CREATE = "0";
	public static final String MY_GRAB_TYPE_ATTEND = "1";
	
	/**
	 * Keys for grabClipData, also sent to getGrabList as the list type.
	 */
	public static final String GRAB_LIST_TYPE_DOING = "0";
	public static final String GRAB_LIST_TYPE_ONLINE = "1";
	public static final String GRAB_LIST_TYPE_DOING_OR_ONLINE = "2";

	/**
	 * grabClipLocker guards grabClipData and myGrabLocker guards myGrabData, so work on one cache
	 * never waits on the other.
	 */
	ReentrantReadWriteLock grabClipLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock myGrabLocker = new ReentrantReadWriteLock();

	private HtmlParserImpl htmlParserImpl;

	private int maxArticleImageWidthPixels;

	CardMetaBuilder cardMetaBuilder;

	/**
	 * Each value is one growing list of Articles for a type, together with the cursor for its next
	 * page.
	 */
	final Map<String, GrabArticleMetas> grabClipData = new TreeMap<String, GrabArticleMetas>();
	private Map<String, GrabArticleMetas> myGrabData = new TreeMap<String, GrabArticleMetas>();

	/**
	 * Keeps the parser, the image width limit and the card builder that are used when raw items
	 * are turned into Articles.
	 */
	public MyGrabManager(HtmlParserImpl htmlParserImpl,
			int maxArticleImageWidthPixels, CardMetaBuilder cardMetaBuilder,
			boolean needSummary) {
		super();
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
		this.cardMetaBuilder = cardMetaBuilder;
	}

	/**
	 * A blank type removes nothing; otherwise only that type's entry is dropped, under the write
	 * lock.
	 */
	public void clearMyGrab(String type) {
		myGrabLocker.writeLock().lock();
		if (!StringUtils.isBlank(type)) {
			myGrabData.remove(type);
		}
		myGrabLocker.writeLock().unlock();
	}

	public void clearGrabClip(String type) {
		grabClipLocker.writeLock().lock();
		if (!StringUtils.isBlank(type)) {
			grabClipData.remove(type);
		}
		grabClipLocker.writeLock().unlock();
	}

	/**
	 * Clears the two my-grab types only; grabClipData is left as it is.
	 */
	public void clear() {
		clearMyGrab(MY_GRAB_TYPE_CREATE);
		clearMyGrab(MY_GRAB_TYPE_ATTEND);
	}

	/**
	 * Returns the cached list for type if it holds at least one item; otherwise it fetches
	 * recordSize items from cursor "0". Null items are skipped, and an item whose Article cannot
	 * be built is reported and left out, so the list can be shorter than the page the server sent.
	 */
	public GrabArticleMetas loadMyGrabNew(String type, String recordSize)
			throws HttpException, DataParserException {
		GrabArticleMetas articleMetas = getMyGrabMetas(type);
		if (articleMetas == null || !(articleMetas.size() > 0)) {
			GrabResultMeta result = ZhiyueApi.getInstance().getMyGrabMetas(
					type, "0", recordSize);
			List<ArticleBvo> metaList = result.getData().getItems();
			List<Article> articleList = new ArrayList<Article>();
			for (ArticleBvo meta : metaList) {
				if (meta != null) {
					// The client end and start times are refreshed on the raw item before
					// ArticleBuilder reads it.
					meta.refreshClientEndTime();
					meta.refreshClientStartTime();

					try {
						Article article = ArticleBuilder.make(meta, null,
								htmlParserImpl, maxArticleImageWidthPixels);
						articleList.add(article);
					} catch (Exception e) {
						ZhiyueEventTrace.foundArticleMakeException(meta.getId(), e);
					}
				}

			}
			articleMetas = new GrabArticleMetas();

			articleMetas.setItems(articleList);
			// The server's next cursor is kept so that loadMyGrabMore can continue from it.
			articleMetas.setNext(result.getData().getNext());

			try {
				myGrabLocker.writeLock().lock();
				// An empty page is returned but not cached, so the next call fetches it again.
				if (articleMetas != null && articleMetas.size() > 0) {
					putMyGrabMetas(type, articleMetas);
				}
			} catch (Throwable e) {
				// 缓存失败时仍返回已加载的数据
			} finally {
				myGrabLocker.writeLock().unlock();
			}
		}
		return articleMetas;
	}

	/**
	 * Returns the number of items the latest request brought. With nothing cached it delegates to
	 * loadMyGrabNew and returns that page's size; with a cached list whose getLongNext() is
	 * negative it returns 0 without a request.
	 */
	public int loadMyGrabMore(String type, String recordSize)
			throws HttpException, DataParserException {
		GrabArticleMetas articleMetas = getMyGrabMetas(type);
		int resultSize = 0;
		if (articleMetas == null || !(articleMetas.size() > 0)) {
			articleMetas = loadMyGrabNew(type, recordSize);
			if (articleMetas != null) {
				resultSize = articleMetas.size();
			}
		} else {
			if (articleMetas.getLongNext() >= 0) {
				List<Article> articleList = new ArrayList<Article>();
				// The stored next cursor is sent as the start of the following page.
				GrabResultMeta moreResult = ZhiyueApi.getInstance()
						.getMyGrabMetas(type, articleMetas.getNext(),
								recordSize);
				List<ArticleBvo> moreArticlesMeta = moreResult.getData()
						.getItems();
				for (ArticleBvo meta : moreArticlesMeta) {
					if (meta != null) {
						meta.refreshClientEndTime();
						meta.refreshClientStartTime();
						try {
							Article article = ArticleBuilder.make(meta, null,
									htmlParserImpl, maxArticleImageWidthPixels);
							articleList.add(article);
						} catch (Exception e) {
							ZhiyueEventTrace.foundArticleMakeException(meta.getId(), e);
						}
					}
				}
				try {
					myGrabLocker.writeLock().lock();
					// The page is merged only if the server sent items or a non-blank next cursor;
					// the cached object is changed in place, so anyone holding it sees the
					// appended items.
					if (moreResult != null
							&& (moreResult.size() > 0 || StringUtils
									.isNotBlank(moreResult.getData().getNext()))) {
						articleMetas.getItems().addAll(articleList);
						articleMetas.setNext(moreResult.getData().getNext());
					}
					// The returned count is the server result's size.
					if (moreResult != null)
						resultSize = moreResult.size();
				} finally {
					myGrabLocker.writeLock().unlock();
				}
			} else {
				resultSize = 0;
			}
		}
		return resultSize;
	}

	/**
	 * A blank type yields null under the read lock, just as if nothing were cached.
	 */
	public GrabArticleMetas getMyGrabMetas(String type) {
		try {
			myGrabLocker.readLock().lock();
			if (StringUtils.isBlank(type)) {
				return null;
			} else {
				return myGrabData.get(type);
			}
		} finally {
			myGrabLocker.readLock().unlock();
		}
	}

	/**
	 * Callers are expected to hold myGrabLocker's write lock, as loadMyGrabNew does; a blank type
	 * stores nothing.
	 */
	public void putMyGrabMetas(String type, GrabArticleMetas grabArticleMetas) {
		if (StringUtils.isBlank(type)) {
			return;
		}
		myGrabData.put(type, grabArticleMetas);
	}

	/**
	 * Follows the same steps as loadMyGrabNew for the status lists, always asking getGrabList for
	 * 20 items from start "0".
	 */
	public GrabArticleMetas loadGrabClipNew(String type)
			throws HttpException, DataParserException {
		GrabArticleMetas articleMetas = getGrabClipMetas(type);
		if (articleMetas == null || !(articleMetas.size() > 0)) {
			GrabResultMeta result = ZhiyueApi.getInstance().getGrabList(type,
					"20", "0");
			List<ArticleBvo> metaList = result.getData().getItems();
			List<Article> articleList = new ArrayList<Article>();
			for (ArticleBvo meta : metaList) {
				if (meta != null) {
					meta.refreshClientEndTime();
					meta.refreshClientStartTime();
					try {
						Article article = ArticleBuilder.make(meta, null,
								htmlParserImpl, maxArticleImageWidthPixels);
						articleList.add(article);
					} catch (Exception e) {
						ZhiyueEventTrace.foundArticleMakeException(meta.getId(), e);
					}
				}
			}
			articleMetas = new GrabArticleMetas();
			articleMetas.setItems(articleList);
			articleMetas.setNext(result.getData().getNext());

			try {
				grabClipLocker.writeLock().lock();
				if (articleMetas != null && articleMetas.size() > 0) {
					putGrabClipMetas(type, articleMetas);
				}
			} catch (Throwable e) {
				// 缓存失败时仍返回已加载的数据
			} finally {
				grabClipLocker.writeLock().unlock();
			}
		}
		return articleMetas;
	}

	/**
	 * Goes straight to the API and leaves both caches unchanged.
	 */
	public VoActionResult grabSubscribe(String grabId) throws HttpException,
			DataParserException {
		return ZhiyueApi.getInstance().grabSubscribe(grabId);
	}

	public GrabArticleMetas getGrabClipMetas(String type) {
		try {
			grabClipLocker.readLock().lock();
			if (StringUtils.isBlank(type)) {
				return null;
			} else {
				return grabClipData.get(type);
			}
		} finally {
			grabClipLocker.readLock().unlock();
		}
	}

	/**
	 * Callers are expected to hold grabClipLocker's write lock, as loadGrabClipNew does; a blank
	 * type is ignored.
	 */
	public void putGrabClipMetas(String type, GrabArticleMetas items) {
		if (StringUtils.isBlank(type)) {
			return;
		}
		grabClipData.put(type, items);
	}

	/**
	 * Works like loadMyGrabMore with a fixed page size of 20. For example, a cached list with next
	 * "40" requests getGrabList(type, "20", "40"); a result of 20 items is appended, the new
	 * cursor is stored and 20 is returned.
	 */
	public int loadGrabClipMore(String type)
			throws HttpException, DataParserException {
		int returnSize = 0;
		GrabArticleMetas articleMetas = getGrabClipMetas(type);
		if (articleMetas == null || !(articleMetas.size() > 0)) {
			articleMetas = loadGrabClipNew(type);
			if (articleMetas != null) {
				returnSize = articleMetas.size();
			}
		} else {

			if (articleMetas.getLongNext() >= 0) {
				List<Article> articleList = new ArrayList<Article>();
				GrabResultMeta moreResult = ZhiyueApi.getInstance()
						.getGrabList(type, "20", articleMetas.getNext());
				List<ArticleBvo> moreArticlesMeta = moreResult.getData()
						.getItems();
				for (ArticleBvo meta : moreArticlesMeta) {
					if (meta != null) {
						meta.refreshClientEndTime();
						meta.refreshClientStartTime();
						try {
							Article article = ArticleBuilder.make(meta, null,
									htmlParserImpl, maxArticleImageWidthPixels);
							articleList.add(article);
						} catch (Exception e) {
							ZhiyueEventTrace.foundArticleMakeException(meta.getId(), e);
						}
					}
				}
				try {
					grabClipLocker.writeLock().lock();
					if (moreResult != null
							&& (moreResult.size() > 0 || StringUtils
									.isNotBlank(moreResult.getData().getNext()))) {
						articleMetas.getItems().addAll(articleList);
						articleMetas.setNext(moreResult.getData().getNext());
					}
					if (moreResult != null) {
						returnSize = moreResult.size();
					}
				} finally {
					grabClipLocker.writeLock().unlock();
				}
			} else {
				returnSize = 0;
			}
		}
		return returnSize;
	}

	/**
	 * Any exception from the API is swallowed, so null means either no data or a failed request.
	 */
	public GrabWinnerMetas getGrabWinners(String grabId) {
		GrabWinnerMetas winnerMetas = null;
		try {
			winnerMetas = ZhiyueApi.getInstance().getGrabWinners(grabId);
		} catch (Exception e) {
		}
		return winnerMetas;
	}

	/**
	 * Goes straight to the API, and HTTP and parse errors reach the caller.
	 */
	public GrabBarrageMeta getGrabBarrageData(String grabId)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getGrabBarrageData(grabId);
	}
}

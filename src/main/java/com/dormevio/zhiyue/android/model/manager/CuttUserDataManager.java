/*
 * Loads a user's liked, commented and posted articles page by page and turns them into card lists.
 * Each DataType has one slot, indexed by ordinal, holding a cached CardLink and the server cursor.
 * getNew and getMore query the server under the write lock, query updates the slot's cursor, and
 * both return a new CardLink holding only that page. handleCardLink then merges a returned page
 * into the slot's cached link, replacing its contents on a fresh load. clear resets every slot.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 用于展示cutt 用户喜欢暂存数据
 * 
 */
public class CuttUserDataManager {
	public enum DataType {
		LIKE, COMMENT, POST, UNKOWN
	}

	/**
	 * Per-type state: the accumulated card list and the cursor for the next page, where "-1" marks
	 * the end.
	 */
	private class CardLinkMeta {
		CardLink cardLink = null;
		String next = null;
	}

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	/**
	 * Has one slot per DataType, including UNKOWN, each filled in the constructor so no slot is
	 * null.
	 */
	CardLinkMeta[] cardLinkMetas = new CardLinkMeta[DataType.values().length];
	final boolean needSummary;
	final CardMetaBuilder cardMetaBuilder;

	/**
	 * constructor
	 */
	public CuttUserDataManager(CardMetaBuilder cardMetaBuilder,
			boolean needSummary) {
		this.needSummary = needSummary;
		this.cardMetaBuilder = cardMetaBuilder;
		for (int i = 0; i < DataType.values().length; ++i) {
			cardLinkMetas[i] = new CardLinkMeta();
		}
	}

	/**
	 * 加载最新的数据
	 */
	public CardLink getNew(DataType dataType, String userId, String ignoreArticeId)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		CardLink result = null;
		try {
			rwLocker.writeLock().lock();

			// The returned link is new and separate from the cached one; handleCardLink merges it
			// in.
			result = new CardLink("cutt_user_data_clip_id");
			// A null cursor asks for the first page.
			ArrayList<CardMeta> newData = query(dataType, null, userId, ignoreArticeId);
			// Only UNKOWN yields null here, which leaves an empty link with no cursor.
			if (newData != null) {
				result.reset();
				// Reads the cursor that query has just stored for this type.
				result.setNext(cardLinkMetas[dataType.ordinal()].next);
				result.addBeforeHead(newData);
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
		return result;
	}

	public CardLink getMore(DataType dataType, String userId) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		CardLink result = null;
		try {
			rwLocker.writeLock().lock();
			result = new CardLink("cutt_user_data_clip_id");

			String next = cardLinkMetas[dataType.ordinal()].next;
			// The server already reported the last page, so no request is made and the end marker
			// is passed on.
			if (next != null && next.equals("-1")) {
				result.setNext("-1");
				return result;
			}

			// An empty ignore id is passed when paging.
			ArrayList<CardMeta> newData = query(dataType, next, userId, "");
			if (newData == null)
				return result;
			result.setNext(cardLinkMetas[dataType.ordinal()].next);
			result.append(newData);
		} finally {
			rwLocker.writeLock().unlock();
		}
		return result;
	}

	private ArrayList<CardMeta> query(final DataType dataType,
			final String next, String userId, String ignoreArticle) throws NetworkUnusableException,
			IOException, HttpException, DataParserException {
		ArrayList<CardMeta> cardMetas = null;
		final ClipItemPage clipItemPage;

		switch (dataType) {
		case POST:
			final VoArticles voArticles = ZhiyueApi.getInstance().getUserPosts(userId,
					next, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, ignoreArticle);
			// Posts arrive in a different shape and are rewrapped so all three types share the
			// building step below.
			clipItemPage = new ClipItemPage();
			clipItemPage.setNext(voArticles.getNext());
			clipItemPage.setArticles(voArticles.getItems());
			break;
		case COMMENT:
			clipItemPage = ZhiyueApi.getInstance().getUserCommentArticles(userId, next,
					ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, ignoreArticle);
			break;
		case LIKE:
			clipItemPage = ZhiyueApi.getInstance().getUserLiked(userId, next,
					ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, ignoreArticle);
			break;
		default:
			clipItemPage = null;
			break;
		}

		if (clipItemPage != null) {
			CardMetaBuilder.Result bResult = cardMetaBuilder
					.buildClipAndArticles(clipItemPage,
							"cutt_user_data_clip_id",
							needSummary, null);

			// The cursor is stored even when the page has no articles.
			cardLinkMetas[dataType.ordinal()].next = clipItemPage.getNext();

			ArrayList<Article> articles = bResult.getArticles();

			if (articles != null && articles.size() > 0) {
				// grabCardLink creates the cached link when missing and sets the slot's cursor to
				// null, so the cursor is written again on the next line.
				this.grabCardLink(dataType).setNext(clipItemPage.getNext());
				cardLinkMetas[dataType.ordinal()].next = clipItemPage.getNext();
				cardMetas = cardMetaBuilder.buildCardMetaList(null, articles);
			} else {
				// An empty list rather than null tells callers the request succeeded with nothing
				// in it.
				cardMetas = new ArrayList<CardMeta>(0);
			}
		}

		return cardMetas;
	}

	public void clear() {
		try {
			rwLocker.writeLock().lock();
			for (int i = 0; i < DataType.values().length; ++i) {
				cardLinkMetas[i].next = null;
				cardLinkMetas[i].cardLink = null;
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * 获得指定类型缓存的CardLink
	 */
	public CardLink getCardLink(DataType dataType) {
		try {
			rwLocker.readLock().lock();
			return cardLinkMetas[dataType.ordinal()].cardLink;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Returns the slot's cached link, creating an empty one on first use.
	 */
	private CardLink grabCardLink(DataType dataType) {
		CardLink result = cardLinkMetas[dataType.ordinal()].cardLink;
		if (result == null) {
			result = new CardLink("cutt_user_data_clip_id");
			cardLinkMetas[dataType.ordinal()].cardLink = result;
			cardLinkMetas[dataType.ordinal()].next = null;
		}
		return result;
	}

	/**
	 * Takes no lock. A null page returns the cached link untouched. With isLoadNew the cached link
	 * is emptied or created first; otherwise the page is appended after what is already cached,
	 * and the slot must already hold a link. Either way, the page's cursor replaces the cached
	 * one.
	 */
	public CardLink handleCardLink(boolean isLoadNew, CardLink cardLink,
			DataType dataType) {
		if (cardLink == null) {
			return cardLinkMetas[dataType.ordinal()].cardLink;
		}
		if (isLoadNew) {
			resetCardLink(dataType);
		}
		cardLinkMetas[dataType.ordinal()].cardLink.setNext(cardLink.getNext());
		// Walks the page's nodes from first to last so card order is kept.
		LinkNode<CardMeta> linkNode = cardLink.first();
		if (linkNode == null)
			return cardLinkMetas[dataType.ordinal()].cardLink;
		cardLinkMetas[dataType.ordinal()].cardLink.append(linkNode.getData());
		while (linkNode.hasNext()) {
			linkNode = linkNode.getNext();
			cardLinkMetas[dataType.ordinal()].cardLink.append(linkNode.getData());
		}
		return cardLinkMetas[dataType.ordinal()].cardLink;
	}

	private void resetCardLink(DataType dataType) {
		if (cardLinkMetas[dataType.ordinal()].cardLink == null) {
			cardLinkMetas[dataType.ordinal()].cardLink = new CardLink(
					"cutt_user_data_clip_id");
		} else {
			cardLinkMetas[dataType.ordinal()].cardLink.reset();
		}
	}
}

/*
 * Keeps one shared linked list of feed cards and fills it page by page from
 * ZhiyueApi.getUserFeeds. Each fetch goes through getUserFeed, which may advance the stored update
 * time for clip "1001". It then goes through appendUserFeeds, which builds a standalone page
 * CardLink with CardMetaBuilder and records the paging cursor in userFeedNext. Callers merge that
 * page into the shared cardLink with handleCardLink. The public fetch methods hold the write lock
 * and getData holds the read lock; userFeedNext ties getMore to the previous page's cursor.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class UserFeedManager {

	/**
	 * Guards cardLink and userFeedNext; each fetch holds the write lock for the whole network
	 * call.
	 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	final ClipManager clipManager;
	final ArticleManager articleManager;
	CardLink cardLink = null;
	/**
	 * Cursor sent with the request: getNew clears it to null before fetching, and appendUserFeeds
	 * sets it only from a page that has items.
	 */
	String userFeedNext = null;
	boolean needSummary;
	CardMetaBuilder cardMetaBuilder;

	public UserFeedManager(AppClipManager appCountsManager,
			ClipManager clipManager, ArticleManager articleManager,
			ArticleAbstractTransform articleAbstractTransform,
			HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels,
			boolean needSummary) {

		this.clipManager = clipManager;
		this.articleManager = articleManager;
		this.needSummary = needSummary;

		cardMetaBuilder = new CardMetaBuilder(this.articleManager,
				appCountsManager, clipManager, articleAbstractTransform,
				htmlParserImpl, maxArticleImageWidthPixels);
	}

	/**
	 * Creates the shared list on first use so internal callers never see null, while getData can
	 * still return null before any load.
	 */
	private CardLink grabCardLink() {

		if (null == cardLink)
			cardLink = new CardLink("user_feeds_clip_id");

		return cardLink;
	}

	public CardLink getData() {

		try {

			rwLocker.readLock().lock();

			return cardLink;

		} finally {

			rwLocker.readLock().unlock();
		}
	}

	public void ifNullThenSetUserFeed(VoUserFeeds voUserFeeds) {

		try {

			rwLocker.writeLock().lock();

			// Seeds from the given data only when no cursor is set and the shared list is empty,
			// so cards already loaded are kept.
			if (null == userFeedNext) {

				if (null == grabCardLink().first())
					handleCardLink(true, appendUserFeeds(voUserFeeds, false));
			}

		} finally {

			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getNew(ExcuteTrace excuteTrace)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		try {

			rwLocker.writeLock().lock();

			// getNew and getNewRemote both fetch with REMOTE_FIRST.
			return getNew(ExcuteType.REMOTE_FIRST, excuteTrace);

		} finally {

			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getNewRemote(ExcuteTrace excuteTrace)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		try {

			rwLocker.writeLock().lock();

			return getNew(ExcuteType.REMOTE_FIRST, excuteTrace);

		} finally {

			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getMore(ExcuteTrace excuteTrace)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		try {

			rwLocker.writeLock().lock();

			// Takes the cursor from the merged shared list rather than from the last page, so
			// handleCardLink must have been given the previous page first.
			userFeedNext = grabCardLink().getNext();

			// When the cursor is "-1", no request is made; the caller gets an empty page whose
			// next value is "-1".
			if (null != userFeedNext
					&& userFeedNext.equals("-1")) {

				// 没有更多数据

				CardLink tmpCardLink = new CardLink(
						"user_feeds_clip_id");
				tmpCardLink.setNext("-1");

				return tmpCardLink;

			} else {

				return getUserFeed(true, ExcuteType.REMOTE_FIRST, excuteTrace);
			}

		} finally {

			rwLocker.writeLock().unlock();
		}
	}

	private CardLink getNew(ExcuteType excuteType, ExcuteTrace excuteTrace)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		userFeedNext = null;

		return getUserFeed(false, excuteType, excuteTrace);
	}

	private CardLink getUserFeed(boolean isLoadMore, ExcuteType excuteType,
			ExcuteTrace excuteTrace) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {

		VoUserFeeds vo = ZhiyueApi.getInstance().getUserFeeds(userFeedNext,
				excuteType, excuteTrace);

		// 更新App数字角标
		if (null != vo && vo.getLastUpdate() > 0L) {

			// The stored time for this clip moves forward only when the server's lastUpdate is
			// newer and a user is logged in; for example, a stored time of 100 and a lastUpdate of
			// 150 writes "150".
			String clipId = "1001";

			if (clipManager.appCountsManager.getOldClipUpdateTime(clipId) < vo
					.getLastUpdate()) {

				if (null != clipManager.userManager.getUser())
					clipManager.appCountsManager.updateClipTime(
							clipManager.userManager.getUser().getId(), clipId,
							vo.getLastUpdate() + "");
			}

		}

		return appendUserFeeds(vo, isLoadMore);
	}

	private CardLink appendUserFeeds(VoUserFeeds vo, boolean isLoadMore) {

		CardLink tmpCardLink = new CardLink("user_feeds_clip_id");

		if (null != vo) {

			List<FeedItemBvo> feedItemBvos = vo.getItems();
			// The cursor advances only for a page with items, but an empty page still passes its
			// next value to the returned CardLink.
			if (null != feedItemBvos && feedItemBvos.size() > 0) {
				userFeedNext = vo.getNext();
				// 构建模型
				ArrayList<CardMeta> cards = cardMetaBuilder.buildCardMetaList(
						feedItemBvos, vo.getColumns(), needSummary, null);
				tmpCardLink.reset();
				tmpCardLink.addBeforeHead(cards);
			}

			// Headlines are copied only for a first page, not for a more-load.
			if (!isLoadMore)
				tmpCardLink.setHeadLines(vo.getHeadlines());

			tmpCardLink.setNext(vo.getNext());
		}

		return tmpCardLink;
	}

	@SuppressWarnings("unused")
	private void checkCardLink() {

		if (null != cardLink)
			cardLink.check();
	}

	public CardLink handleCardLink(boolean isLoadNew, CardLink pagedCardLink) {

		// A null page leaves the shared list untouched and returns it as is, which may be null.
		if (null == pagedCardLink)
			return cardLink;

		// A new load replaces the list and its headlines; a more-load keeps both and appends.
		if (isLoadNew) {
			resetCardLink(); // reset
			cardLink.setHeadLines(pagedCardLink.getHeadLines());
		}

		cardLink.setNext(pagedCardLink.getNext()); // set next

		// Walks the page's nodes from first through hasNext and getNext, appending each card to
		// the end of the shared list in the same order.
		LinkNode<CardMeta> node = pagedCardLink.first();
		if (null != node) {

			cardLink.append(node.getData());

			while (node.hasNext()) {
				node = node.getNext();
				cardLink.append(node.getData());
			}
		}

		return cardLink;
	}

	private void resetCardLink() {

		if (null == cardLink)
			cardLink = new CardLink("user_feeds_clip_id");
		else
			cardLink.reset();
	}
}

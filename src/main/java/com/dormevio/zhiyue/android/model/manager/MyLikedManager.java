/*
 * Keeps the user's liked articles as one CardLink under a read-write lock, with myLikedNext as the
 * paging cursor. getNew clears the cursor and fetches the first page, and getMore continues from
 * the stored link's next cursor; both return a new CardLink rather than changing the stored one.
 * handleCardLink merges such a result into the stored link, resetting it first for a new load.
 * likeArticle and cancelLikeArticle edit the stored link in place, so a change shows without a
 * reload.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class MyLikedManager {
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	/**
	 * cardLink is null until clear, grabCardLink or resetCardLink creates it; myLikedNext is null
	 * until the first fetch.
	 */
	CardLink cardLink = null;
	String myLikedNext = null;

	final ArticleManager articleManager;
	final UserManager userManager;
	final CardMetaBuilder cardMetaBuilder;

	boolean needSummary;

	public MyLikedManager(UserManager userManager,
			ArticleManager articleManager, CardMetaBuilder cardMetaBuilder,
			boolean needSummary) {
		super();
		this.articleManager = articleManager;
		this.userManager = userManager;
		this.needSummary = needSummary;
		this.cardMetaBuilder = cardMetaBuilder;
	}

	public void clear() {
		cardLink = new CardLink("my_liked_clip_id");
		myLikedNext = null;
	}

	/**
	 * Creates the stored link on first use, so callers of this method never get null.
	 */
	private CardLink grabCardLink() {
		if (null == cardLink) {
			cardLink = new CardLink("my_liked_clip_id");
		}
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

	public CardLink getNew() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return getNew(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
	}

	public CardLink getNewRemote() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return getNew(ContentProviderTemplateMethod.ExcuteType.REMOTE);
	}

	/**
	 * Holds the write lock through the whole request, so a concurrent getMore cannot read a cursor
	 * that is half updated.
	 */
	public CardLink getNew(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();

			// A null cursor makes getMoreMyLiked request from the first page.
			myLikedNext = null;
			return getMoreMyLiked(false, type);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getMore() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();

			// The cursor is read from the stored link, so handleCardLink must have merged the
			// previous page first; "-1" means there are no more pages and returns an empty link
			// marked "-1" without a request.
			myLikedNext = grabCardLink().getNext();
			if (myLikedNext != null
					&& myLikedNext
							.equals("-1")) {// 说明拿不到了
				CardLink cardLink = new CardLink("my_liked_clip_id");
				cardLink.setNext("-1");
				return cardLink;
			} else {
				return getMoreMyLiked(true, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY);
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public void likeArticle(Article article) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		// If no page has been fetched yet it fetches the first page instead of inserting;
		// otherwise the article is put at the head, unless an atom with its item id is already
		// present.
		if (myLikedNext == null) {
			getNew();
		} else {
			try {
				rwLocker.writeLock().lock();

				if (article == null)
					return;

				CardMetaAtom atom = grabCardLink().getAtom(article.getItemId());
				if (atom == null) {
					CardMeta cardMeta = new CardMeta(1);
					cardMeta.add(new CardMetaAtom(article.getItemId(), article,
							null, CardMetaAtom.ArticleType.MYLIKED));
					grabCardLink().addBeforHead(cardMeta);
				}
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
	}

	public void cancelLikeArticle(String article_id) {
		try {
			rwLocker.writeLock().lock();
			// check runs before and after the removal, and the removal is tried only when the link
			// holds atoms.
			checkCardLink();
			if (grabCardLink().atomSize() > 0) {
				grabCardLink().removeAtom(article_id);
			}
			checkCardLink();
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Builds the fetched page into a new CardLink. myLikedNext and the link's next are updated
	 * only when the builder returns an article list, and headlines are kept only for a first page,
	 * where tail is false.
	 */
	private CardLink getMoreMyLiked(boolean tail, ContentProviderTemplateMethod.ExcuteType type) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		CardLink tmpCardLink = new CardLink("my_liked_clip_id");

		ClipItemPage clipItemPage = ZhiyueApi.getInstance().getMyLiked(
				userManager.getUserId(), myLikedNext, type);

		if (clipItemPage != null) {
			CardMetaBuilder.Result result = cardMetaBuilder.buildClipAndArticles(clipItemPage,
					"my_liked_clip_id", needSummary, null);
			ArrayList<Article> articles = result.getArticles();
			if (articles != null) {
				myLikedNext = clipItemPage.getNext();

				tmpCardLink.setNext(myLikedNext);

				ArrayList<CardMeta> cardMetas = cardMetaBuilder
						.buildCardMetaList(null, articles);

				tmpCardLink.addBeforeHead(cardMetas);
			}
			if (!tail) {
				tmpCardLink.setHeadLines(result.getHeadLines());
			}
		}
		return tmpCardLink;
	}

	private void checkCardLink() {
		if (cardLink != null) {
			cardLink.check();
		}
	}

	/**
	 * A null argument returns the stored link unchanged. For a new load the stored link is reset
	 * and takes the headlines; in both cases next and subject are overwritten and each node's
	 * CardMeta is appended in order.
	 */
	public CardLink handleCardLink(boolean isLoadNew, CardLink cardLink) {
		if (cardLink == null) {
			return this.cardLink;
		}
		if (isLoadNew) {
			resetCardLink();
			this.cardLink.setHeadLines(cardLink.getHeadLines());
		}
		this.cardLink.setNext(cardLink.getNext());
		this.cardLink.setSubject(cardLink.getSubject());
		LinkNode<CardMeta> curNode = cardLink.first();

		if (curNode != null) {
			this.cardLink.append(curNode.getData());
			while (curNode.hasNext()) {
				curNode = curNode.getNext();
				this.cardLink.append(curNode.getData());
			}
		}
		return this.cardLink;
	}

	/**
	 * Reuses the existing link object when there is one, so references held elsewhere see the
	 * reset.
	 */
	private void resetCardLink() {
		if (cardLink == null) {
			this.cardLink = new CardLink("my_liked_clip_id");
		} else {
			cardLink.reset();
		}
	}
}

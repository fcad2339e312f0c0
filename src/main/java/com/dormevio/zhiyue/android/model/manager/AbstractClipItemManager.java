/*
 * Base class for managers that load a paged card list for one clip id. The public getNew,
 * getNewRemote and getMore methods each lock the same monitor and delegate to the subclass's
 * getNewImpl or getMoreImpl. getNew asks for LOCAL_FIRST and getNewRemote for REMOTE_FIRST.
 * Subclass results are meant to be merged through handleCardLink into the single cardLink this
 * manager holds: a new load rebuilds it, and a load-more appends to it. Subclasses reach the API
 * and the other managers through the package-visible final fields.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage.ClipType;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

import java.io.IOException;

import org.apache.http.HttpException;

public abstract class AbstractClipItemManager implements
        ClipItemManagerHandle {

    /**
     * Supplies a filter string; this class only passes the object through to getNewImpl and
     * getMoreImpl.
     */
    public interface IClipItemFiler {
        String getTagInfoFilters();
    }

    static final String TAG = "ClipItemManager";

    final ZhiyueApi api;

    final ArticleManager articleManager;

    final UserManager userManager;

    final AppCountsManager appCountsManager;

    final CardMetaBuilder cardMetaBuilder;

    final String clipId;

    /**
     * Accumulated card list for this clip, created lazily by resetCardLink and then reused across
     * loads.
     */
    CardLink cardLink;

    boolean full;

    Clip clip;

    /**
     * Shared monitor for the three load methods, so a new load and a load-more on the same manager
     * never run at once and interleave edits to cardLink.
     */
    Object locker = new Object();

    public AbstractClipItemManager(ZhiyueApi api,
                                   ArticleManager articleManager, UserManager userManager,
                                   AppCountsManager appCountsManager, CardMetaBuilder cardMetaBuilder,
                                   String clipId, boolean full) {
        this.api = api;
        this.articleManager = articleManager;
        this.userManager = userManager;
        this.appCountsManager = appCountsManager;
        this.cardMetaBuilder = cardMetaBuilder;
        this.clipId = clipId;
        this.full = full;
    }

    @Override
    public String getClipId() {
        return clipId;
    }

    @Override
    public Clip getClip() {
        return clip;
    }

    @Override
    public CardLink getCardLink() {
        return cardLink;
    }

    @Override
    public CardLink getNew(String userId, ShowType showType, ExcuteTrace status,
                           String tagId, String sort, IClipItemFiler iClipItemFiler)
            throws NetworkUnusableException, IOException, GetClipFailedException,
            DataParserException, HttpException {
        synchronized (locker) {
            // The local store is tried first; getNewRemote below differs only in asking for
            // REMOTE_FIRST.
            return getNewImpl(userId, showType, ExcuteType.LOCAL_FIRST, status,
                    tagId, sort, iClipItemFiler);
        }
    }

    @Override
    public CardLink getNewRemote(String userId, ShowType showType, ExcuteTrace status,
                                 String tagId, String sort, IClipItemFiler iClipItemFiler)
            throws NetworkUnusableException, IOException, GetClipFailedException,
            DataParserException, HttpException {
        synchronized (locker) {
            return getNewImpl(userId, showType, ExcuteType.REMOTE_FIRST, status,
                    tagId, sort, iClipItemFiler);
        }
    }

    @Override
    public CardLink getMore(ShowType showType, ExcuteTrace status, String tagId,
                            String sort, IClipItemFiler iClipItemFiler)
            throws NetworkUnusableException, IOException, GetClipFailedException,
            DataParserException, HttpException {
        synchronized (locker) {
            // No userId is passed here; the subclass is expected to page on from state left by an
            // earlier new load.
            return getMoreImpl(showType, status, tagId, sort, iClipItemFiler);
        }
    }

    protected abstract CardLink getNewImpl(String userId, ShowType showType,
                                           ExcuteType excuteType, ExcuteTrace status, String tagId, String sort,
                                           IClipItemFiler iClipItemFiler) throws GetClipFailedException,
            HttpException, DataParserException, NetworkUnusableException,
            IOException;

    protected abstract CardLink getMoreImpl(ShowType showType,
                                            ExcuteTrace status, String tagId, String sort,
                                            IClipItemFiler iClipItemFiler) throws GetClipFailedException,
            HttpException, DataParserException, NetworkUnusableException,
            IOException;

    @Override
    public void removeStoredClip(String userId, String clipId, String tagId,
                                 String sort) throws IOException {
        api.removeStoredClip(userId, clipId, tagId, sort);
    }

    /**
     * Both GRID and GRID_NO_TITLE map to ClipType.GRID, SPTOPIC maps to SPTOPIC, and every other
     * value, including null, maps to NORMAL.
     */
    protected ClipType map(CardLink.ShowType showType) {
        if (showType == ShowType.GRID || showType == ShowType.GRID_NO_TITLE)
            return ClipType.GRID;
        else if (showType == ShowType.SPTOPIC)
            return ClipType.SPTOPIC;
        return ClipType.NORMAL;
    }

    /**
     * The existing instance is reset rather than replaced, so a caller still holding the CardLink
     * returned earlier sees the refreshed content.
     */
    protected void resetCardLink() {
        if (cardLink == null) {
            cardLink = new CardLink(clipId);
        } else {
            cardLink.reset();
        }
    }

    @Override
    public CardLink handleCardLink(CardLink tmpCardLink, boolean isLoadNew) {
        // A null result leaves all state unchanged and returns the current cardLink, which may
        // itself still be null.
        if (tmpCardLink == null) {
            return cardLink;
        }
        // A new load clears the list and takes headlines and tag info from the response. A
        // load-more keeps the old ones and only creates the list if it is missing.
        if (isLoadNew) {
            resetCardLink();
            // 使用返回的headLines
			this.cardLink.setHeadLines(tmpCardLink.getHeadLines());
            // 使用返回的tagInfo
			this.cardLink.setTagInfos(tmpCardLink.getTagInfos());
        } else {
            if (this.cardLink == null) {
                resetCardLink();
            }
        }
        // 给cardLink赋值，主要是为获取更多提供参数
        this.cardLink.setNext(tmpCardLink.getNext());

        // The subject is overwritten from the response on both paths, even when the response
        // carries none.
        this.cardLink.setSubject(tmpCardLink.getSubject());

        // Each node of the response is appended in order. For example, 10 held cards plus a 5-card
        // response leave 15 after a load-more, but 5 after a new load.
        LinkNode<CardMeta> curNode = tmpCardLink.first();
        if (curNode != null) {
            this.cardLink.append(curNode.getData());
            while (curNode.hasNext()) {
                curNode = curNode.getNext();
                this.cardLink.append(curNode.getData());
            }
        }
        return this.cardLink;
    }

}

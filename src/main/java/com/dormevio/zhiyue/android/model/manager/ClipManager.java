/*
 * Entry point for clip content. It builds one CardMetaBuilder, passing itself in, and a
 * ClipItemManagers cache with initial capacity 10 backed by the ZhiyueApi singleton. Each call
 * turns its arguments into a cache key of clip id, tag id, sort and filter, where the filter is
 * iClipItemFiler.getTagInfoFilters() or null. The loading and handling methods use grab, which
 * creates a handle on a miss, while getClip and getData use get and return null when no handle
 * exists.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.manager.AbstractClipItemManager.IClipItemFiler;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;

import org.apache.http.HttpException;

public class ClipManager {

    final ArticleManager articleManager;

    final UserManager userManager;

    final AppCountsManager appCountsManager;

    CardMetaBuilder cardMetaBuilder;

    ClipItemManagers clipItemManagers;

    public ClipManager(ArticleManager articleManager, UserManager userManager, AppCountsManager appCountsManager, AppClipManager appClipManager,
            ArticleAbstractTransform tablayoutAbstract, HtmlParserImpl htmlParserImpl, int maxArticleImgSize) {
        this.articleManager = articleManager;
        this.userManager = userManager;
        this.appCountsManager = appCountsManager;

        cardMetaBuilder = new CardMetaBuilder(articleManager, appClipManager, this, tablayoutAbstract, htmlParserImpl, maxArticleImgSize);
        clipItemManagers = new ClipItemManagers(10, articleManager, userManager, appCountsManager, appClipManager, cardMetaBuilder, ZhiyueApi.getInstance());
    }

    /**
     * The lookup uses a null sort and filter, so it finds only a handle cached under exactly those
     * nulls.
     */
    public Clip getClip(String clipid, String tagid) {
        ClipItemManagerHandle ch = clipItemManagers.get(clipid, tagid, null, null);
        return ch != null ? ch.getClip() : null;
    }

    public ArticleComments getArticleComment(String articleId, String lastId, int nextSize, String viewType, int sort, int isPullDown) throws DataParserException, HttpException {

        // A new CommentManager is built for each call; nothing about comments is cached here.
        return new CommentManager(ZhiyueApi.getInstance(), articleManager).getArticleComment(articleId, lastId, nextSize, viewType, sort, isPullDown);
    }

    /**
     * Drops only the handle stored under this exact key, so the next load starts with a fresh
     * manager.
     */
    public void invalidData(String clipid, String tagid, String sort, String filter) {
        clipItemManagers.remove(clipid, tagid, sort, filter);
    }

    /**
     * See ClipItemManagers.remove for how the two flags narrow which entries are dropped.
     */
    public void invalidData(String clipid, boolean hasSubclip, boolean matchAllFilter) {
        clipItemManagers.remove(clipid, hasSubclip, matchAllFilter);
    }

    public CardLink getData(String clipid, String tagid, String sort, IClipItemFiler iClipItemFiler) {
        // The filter string must match the one used when loading, or the lookup misses. Example:
        // getNew with filer F caches under F.getTagInfoFilters(), so getData called with a null
        // filer looks up a null filter and returns null.
        ClipItemManagerHandle cm = clipItemManagers.get(clipid, tagid, sort, iClipItemFiler != null ? iClipItemFiler.getTagInfoFilters() : null);
        return cm != null ? cm.getCardLink() : null;
    }

    public CardLink getNew(String userid, String clipid, ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort,
            IClipItemFiler iClipItemFiler) throws GetClipFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
        // grab creates the handle on first use, so this never looks up a missing manager.
        return clipItemManagers.grab(clipid, tagid, sort, iClipItemFiler != null ? iClipItemFiler.getTagInfoFilters() : null).getNew(userid, showType, excuteTrace, tagid, sort, iClipItemFiler);
    }

    public CardLink getNewRemote(String userid, String clipid, ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort,
            IClipItemFiler iClipItemFiler) throws GetClipFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
        return clipItemManagers.grab(clipid, tagid, sort, iClipItemFiler != null ? iClipItemFiler.getTagInfoFilters() : null).getNewRemote(userid, showType, excuteTrace, tagid, sort, iClipItemFiler);
    }

    public CardLink getMore(String clipid, ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler iClipItemFiler) throws GetClipFailedException,
            HttpException, DataParserException, NetworkUnusableException, IOException {
        return clipItemManagers.grab(clipid, tagid, sort, iClipItemFiler != null ? iClipItemFiler.getTagInfoFilters() : null).getMore(showType, excuteTrace, tagid, sort, iClipItemFiler);
    }

    /**
     * Unlike the other methods, this takes the filter string directly, and grab may create a
     * handle only to call removal on it.
     */
    public void removeStoredClip(String userid, String clipid, String tagid, String sort, String filter) throws IOException {
        clipItemManagers.grab(clipid, tagid, sort, filter).removeStoredClip(userid, clipid, tagid, sort);
    }

    public CardLink handleCardLink(String tagid, String clipid, String sort, IClipItemFiler iClipItemFiler, CardLink cardLink, boolean isNewLink) {
        return clipItemManagers.grab(clipid, tagid, sort, iClipItemFiler != null ? iClipItemFiler.getTagInfoFilters() : null).handleCardLink(cardLink, isNewLink);
    }
}

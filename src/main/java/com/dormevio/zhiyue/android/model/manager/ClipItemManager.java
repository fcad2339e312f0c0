/*
 * Fetches pages of one clip's articles from the api, turns them into card metas through
 * cardMetaBuilder and wraps them in a CardLink. getNewImpl loads the first page with a
 * caller-chosen excute type, and getMoreImpl loads the following page from the network using the
 * next cursor held on the inherited clip field. Both pass through reloadClip, which keeps the clip
 * from the first load and copies each response's next cursor onto it. reloadClip in turn calls
 * getMoreClip, which queries the api and records newer clip creation and update times in
 * appCountsManager. Until a first load has set clip, getMoreImpl fetches nothing and returns a
 * link whose next is "-1".
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder.Result;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;

/**
 * 管理一个clip所对应的内容
 */
public class ClipItemManager extends AbstractClipItemManager {

    public ClipItemManager(ZhiyueApi api, ArticleManager articleManager, UserManager userManager, AppCountsManager appCountsManager, CardMetaBuilder cardMetaBuilder, String clipid, boolean full) {
        super(api, articleManager, userManager, appCountsManager, cardMetaBuilder, clipid, full);
    }

    /**
     * Paging cursor: a null or "-1" next means there is no further page, so no request is made.
     */
    @Override
    protected CardLink getMoreImpl(ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler topFiler) throws GetClipFailedException, HttpException,
            DataParserException, NetworkUnusableException, IOException {
        CardLink more = new CardLink(clipId);
        String next = (clip != null) ? clip.getNext() : null;
        if (next != null && !next.equals("-1")) {
            // Later pages always go to the network (REMOTE_ONLY) with no user id, starting at the
            // stored cursor.
            Result md = reloadClip(null, showType, next, ExcuteType.REMOTE_ONLY, excuteTrace, tagid, sort);
            ArrayList<CardMeta> items = cardMetaBuilder.buildCardMetaList(clip, md.getArticles());
            more.addBeforeHead(items);
            // reloadClip has just replaced clip's next with the cursor from this response, so the
            // link carries the following page's offset: fetching at cursor A stores the server's
            // returned cursor B, and B becomes more's next.
            more.setNext(clip.getNext());
            more.setSubject(md.getSubject());
        } else {
            // Marks the end of paging so callers stop asking for more.
            more.setNext("-1");
        }
        return more;
    }

    /**
     * First page: next is null, so the api starts from the beginning; headlines are set here but
     * not on later pages.
     */
    @Override
    protected CardLink getNewImpl(String userid, ShowType showType, ExcuteType excuteType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler iClipItemFiler)
            throws GetClipFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
        CardLink cardLink = new CardLink(clipId);
        // Must run before clip is read below, since on a first load it is what assigns clip.
        Result md = reloadClip(userid, showType, null, excuteType, excuteTrace, tagid, sort);
        Log.d("ClipItemManager", "get clip " + clipId);
        ArrayList<CardMeta> items = cardMetaBuilder.buildCardMetaList(clip, md.getArticles());
        cardLink.addBeforeHead(items);
        cardLink.setHeadLines(md.getHeadLines());
        cardLink.setNext(clip.getNext());
        cardLink.setSubject(md.getSubject());

        return cardLink;
    }

    /**
     * The clip from the first response is kept for good; later responses only update its next
     * cursor, so other clip fields keep their first values.
     */
    private Result reloadClip(String user, ShowType showType, String next, ExcuteType red, ExcuteTrace excuteTrace, String tagid, String sort) throws NetworkUnusableException,
            IOException, GetClipFailedException, DataParserException, HttpException {
        Result mdnew = getMoreClip(user, showType, next, red, excuteTrace, tagid, sort);
        if (clip == null) {
            clip = mdnew.getClip();
        }
        clip.setNext(mdnew.getClip().getNext());
        return mdnew;
    }

    private Result getMoreClip(String user, ShowType showType, String next, ExcuteType red, ExcuteTrace excuteTrace, String tagid, String sort) throws GetClipFailedException,
            HttpException, DataParserException, NetworkUnusableException, IOException {
        // The inherited map converts the show type for the api call; full and clipId are fixed
        // when the manager is built.
        ClipItemPage cp = api.getClip(user, map(showType), clipId, next, full, red, excuteTrace, tagid, sort);
        // A null page becomes GetClipFailedException, whose message includes the offset that
        // failed (null for a first page).
        if (cp == null)
            throw new GetClipFailedException("clipid = " + clipId + ", offset = " + next);
        // The creation time is recorded only for sort "new", and only when it is newer than the
        // stored one and a user is logged in.
        if (StringUtils.equals(sort, "new")) {
            if (cp.getClip() != null && appCountsManager.getOldClipCTime(clipId) < cp.getClip().getCtime() && userManager.getUser() != null) {
                appCountsManager.updateClipCTime(userManager.getUser().getId(), clipId, "" + cp.getClip().getCtime());
            }
        }

        // The update time is checked on every sort, under the same newer-than-stored and logged-in
        // conditions.
        if (cp.getClip() != null && appCountsManager.getOldClipUpdateTime(clipId) < cp.getClip().getUpdateTime() && userManager.getUser() != null) {
            appCountsManager.updateClipTime(userManager.getUser().getId(), clipId, "" + cp.getClip().getUpdateTime());
        }

        // The boolean passed to the builder is true only for the CARD and COMMUNITY show types.
        return cardMetaBuilder.buildClipAndArticles(cp, clipId, showType == ShowType.CARD || showType == ShowType.COMMUNITY, tagid);
    }

}

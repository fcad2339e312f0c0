/*
 * Mixed-feed variant of the per-clip manager, chosen by ClipItemManagers for forum and trade-forum
 * clips. It requests pages through api.getClipNew, which takes a tag-info filter and an inform
 * value, and gets card metas, headlines, tag infos and subject already built in a MixFeedResult.
 * reloadClip keeps the first clip, copies each response's next cursor onto it, and saves the
 * response's inform so the next page request can send it back. Paging, the "-1" end marker and the
 * recording of creation and update times follow the same rules as ClipItemManager.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder.MixFeedResult;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class ClipItemNewManager extends AbstractClipItemManager {

    /**
     * Null until the first successful reloadClip, then replaced after every response; it is sent
     * only with paging requests.
     */
    String inform;

    public ClipItemNewManager(ZhiyueApi api, ArticleManager articleManager, UserManager userManager, AppCountsManager appCountsManager, CardMetaBuilder cardMetaBuilder, String clipid, boolean full) {
        super(api, articleManager, userManager, appCountsManager, cardMetaBuilder, clipid, full);
    }

    @Override
    protected CardLink getMoreImpl(ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler topFiler) throws GetClipFailedException, HttpException,
            DataParserException, NetworkUnusableException, IOException {
        CardLink more = new CardLink(clipId);
        String next = (clip != null) ? clip.getNext() : null;
        if (next != null && !next.equals("-1")) {
            // Unlike ClipItemManager, later pages also pass the filer, so each page request
            // carries the same tag-info filter.
            MixFeedResult md = reloadClip(null, showType, next, ExcuteType.REMOTE_ONLY, excuteTrace, tagid, sort, topFiler);
            more.addBeforeHead(md.getCardMetas());
            more.setNext(clip.getNext());
        } else {
            more.setNext("-1");
        }
        return more;
    }

    @Override
    protected CardLink getNewImpl(String userid, ShowType showType, ExcuteType excuteType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler iClipItemFiler)
            throws GetClipFailedException, HttpException, DataParserException, NetworkUnusableException, IOException {
        CardLink cardLink = new CardLink(clipId);
        MixFeedResult md = reloadClip(userid, showType, null, excuteType, excuteTrace, tagid, sort, iClipItemFiler);
        Log.d("ClipItemManager", "get clip " + clipId);
        cardLink.addBeforeHead(md.getCardMetas());
        cardLink.setHeadLines(md.getHeadLines());
        // Tag infos, like headlines, come only with the first page.
        cardLink.setTagInfos(md.getTagInfos());
        cardLink.setSubject(md.getSubject());

        // Read after reloadClip, which has already set clip and copied this response's next onto
        // it.
        cardLink.setNext(clip.getNext());
        return cardLink;
    }

    private MixFeedResult reloadClip(String user, ShowType showType, String next, ExcuteType red, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler topFiler)
            throws NetworkUnusableException,
            IOException, GetClipFailedException, DataParserException, HttpException {
        // A first page (blank next) sends an empty inform; a missing filer sends an empty filter
        // string.
        MixFeedBvo cp = api.getClipNew(user, map(showType), clipId, next, full, red, excuteTrace, tagid, StringUtils.isNotBlank(next) ? inform : "", sort,
                topFiler != null ? topFiler.getTagInfoFilters() : "");
        if (cp == null) {
            throw new GetClipFailedException("clipid = " + clipId + ", offset = " + next);
        }

        if (StringUtils.equals(sort, "new")) {
            if (cp.getClip() != null && appCountsManager.getOldClipCTime(clipId) < cp.getClip().getCtime() && userManager.getUser() != null) {
                appCountsManager.updateClipCTime(userManager.getUser().getId(), clipId, "" + cp.getClip().getCtime());
            }
        }

        if (cp.getClip() != null && appCountsManager.getOldClipUpdateTime(clipId) < cp.getClip().getUpdateTime() && userManager.getUser() != null) {
            appCountsManager.updateClipTime(userManager.getUser().getId(), clipId, "" + cp.getClip().getUpdateTime());
        }

        MixFeedResult mfr = cardMetaBuilder.buildClipMixFeed(cp, clipId, tagid);
        // The first response's clip is kept and only its next cursor is updated afterwards.
        if (clip == null) {
            clip = mfr.getClip();
        }
        clip.setNext(mfr.getClip().getNext());

        // Saved last, so the following getMoreImpl call sends the inform from this response.
        this.inform = cp.getInform();

        return mfr;
    }

}

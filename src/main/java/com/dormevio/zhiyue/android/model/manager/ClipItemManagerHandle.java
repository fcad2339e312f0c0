/*
 * Contract for one cached per-clip manager, used by ClipManager and stored in ClipItemManagers
 * under a clip, tag, sort and filter key. getNew and getNewRemote load a first page, and getMore
 * loads the page after the last one loaded. removeStoredClip drops stored data for the given ids.
 * ClipManager.getData calls getCardLink on an already cached handle without starting any load.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.manager.AbstractClipItemManager.IClipItemFiler;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.io.IOException;

import org.apache.http.HttpException;

public interface ClipItemManagerHandle {
    public String getClipId();

    public Clip getClip();

    public CardLink getNew(String userid, ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler iClipItemFiler) throws NetworkUnusableException, IOException,
            GetClipFailedException, DataParserException, HttpException;

    /**
     * Differs from getNew only in name here; ClipManager passes the same arguments to both.
     */
    public CardLink getNewRemote(String userid, ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler iClipItemFiler) throws NetworkUnusableException, IOException,
            GetClipFailedException, DataParserException, HttpException;

    public CardLink getCardLink();

    public CardLink getMore(ShowType showType, ExcuteTrace excuteTrace, String tagid, String sort, IClipItemFiler iClipItemFiler) throws NetworkUnusableException, IOException, GetClipFailedException,
            DataParserException, HttpException;

    public void removeStoredClip(String userid, String clipid, String tagid, String sort) throws IOException;

    /**
     * ClipManager passes the caller's CardLink and isNewLink flag through unchanged.
     */
    public CardLink handleCardLink(CardLink cardLink, boolean isNewLink);
}

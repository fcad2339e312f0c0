/*
 * Caches one ClipItemManagerHandle per combination of clip id, tag id, sort and filter string in a
 * ConcurrentHashMap. grab returns the cached handle or builds one from the clip's template. Forum
 * and trade-forum templates get a ClipItemNewManager; every other template, or a clip not found in
 * appClipManager, gets a ClipItemManager. The full flag is false for forum, trade-forum and
 * second-hand templates and true otherwise. get only looks up and returns null on a miss, while
 * the two remove methods drop one exact key or every key matching a clip.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClipItemManagers {
    /**
     * Keys compare all four strings by value, and two nulls count as equal, so a null filter and
     * an empty filter are different keys.
     */
    ConcurrentHashMap<Key, ClipItemManagerHandle> data;
    final ArticleManager articleManager;
    final UserManager userManager;
    final AppCountsManager appCountsManager;
    final CardMetaBuilder cardMetaBuilder;
    final AppClipManager appClipManager;
    final ZhiyueApi api;

    public ClipItemManagers(int initialCapacity, ArticleManager articleManager, UserManager userManager, AppCountsManager appCountsManager, AppClipManager appClipManager, CardMetaBuilder cardMetaBuilder,
            ZhiyueApi api) {
        super();
        this.articleManager = articleManager;
        this.userManager = userManager;
        this.appCountsManager = appCountsManager;
        this.cardMetaBuilder = cardMetaBuilder;
        this.appClipManager = appClipManager;
        this.api = api;
        data = new ConcurrentHashMap<Key, ClipItemManagerHandle>(initialCapacity);
    }

    /**
     * Removes every entry whose clipId equals clipid; hasSubclip limits removal to entries with a
     * non-blank tagId, and matchAllFilter to entries with a non-blank filter. Example: with
     * hasSubclip true, key (c, null, s, f) is kept and (c, "t", s, f) is removed; with both flags
     * false, every key for c goes.
     */
    public void remove(String clipid, boolean hasSubclip, boolean matchAllFilter) {
        if (data != null && data.size() > 0) {
            // Removing through the entry-set iterator is allowed on a ConcurrentHashMap while
            // iterating.
            Iterator<Map.Entry<Key, ClipItemManagerHandle>> it = data.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Key, ClipItemManagerHandle> e = it.next();
                Key key = e.getKey();
                if (key == null)
                    continue;
                if (!StringUtils.equals(key.clipId, clipid))
                    continue;
                if (hasSubclip && StringUtils.isBlank(key.tagId))
                    continue;
                if (matchAllFilter && StringUtils.isBlank(key.filter))
                    continue;
                it.remove();
            }
        }
    }

    public void remove(String clipid, String tagid, String sort, String filter) {
        data.remove(new Key(clipid, tagid, sort, filter));
    }

    public ClipItemManagerHandle get(String clipid, String tagid, String sort, String filter) {
        return data.get(new Key(clipid, tagid, sort, filter));
    }

    /**
     * synchronized makes the lookup and put one step across grab calls, so two grabs for the same
     * key return the same handle.
     */
    public synchronized ClipItemManagerHandle grab(String clipid, String tagid, String sort, String filter) {
        ClipItemManagerHandle cm = null;
        Key key = new Key(clipid, tagid, sort, filter);
        cm = data.get(key);
        if (cm == null) {
            // Defaults when the clip is unknown: a full ClipItemManager.
            boolean full = true;
            boolean mixFeed = false;
            if (appClipManager != null && appClipManager.getAppClips() != null) {
                ClipMeta clip = appClipManager.getAppClips().getClip(clipid);
                if (clip != null) {
                    // The template is resolved to a show type, with the application's default show
                    // type passed as the fallback.
                    ShowType clipShowType = ShowType.getType(clip.getTemplate(), ZhiyueApplication.getApplication().getDefaultShowType());
                    // Example: SECOND_HAND clears full but leaves mixFeed false, giving a non-full
                    // ClipItemManager; FORUM clears full and sets mixFeed, giving a
                    // ClipItemNewManager.
                    if (clipShowType == ShowType.FORUM || clipShowType == ShowType.TRADE_FORUM || clipShowType == ShowType.SECOND_HAND) {
                        full = false;
                    }
                    if (clipShowType == ShowType.FORUM || clipShowType == ShowType.TRADE_FORUM) {
                        mixFeed = true;
                    }
                }
            }

            if (mixFeed) {
                cm = new ClipItemNewManager(api, articleManager, userManager, appCountsManager, cardMetaBuilder, clipid, full);
            } else {
                cm = new ClipItemManager(api, articleManager, userManager, appCountsManager, cardMetaBuilder, clipid, full);
            }

            data.put(key, cm);
        }
        return cm;
    }

    /**
     * The constructor takes (clipId, tagId, sort, filter), and callers must use that order, which
     * differs from the field order.
     */
    private static class Key {
        public final String clipId;

        public final String tagId;

        public final String filter;

        public final String sort;

        private Key(String clipId, String tagId, String sort, String filter) {
            this.clipId = clipId;
            this.tagId = tagId;
            this.sort = sort;
            this.filter = filter;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            Key key = (Key) o;

            if (clipId != null ? !clipId.equals(key.clipId) : key.clipId != null)
                return false;
            if (tagId != null ? !tagId.equals(key.tagId) : key.tagId != null)
                return false;
            if (sort != null ? !sort.equals(key.sort) : key.sort != null)
                return false;
            return !(filter != null ? !filter.equals(key.filter) : key.filter != null);

        }

        @Override
        public int hashCode() {
            // Standard 31-based combination with 0 for null fields, consistent with equals.
            int result = clipId != null ? clipId.hashCode() : 0;
            result = 31 * result + (tagId != null ? tagId.hashCode() : 0);
            result = 31 * result + (sort != null ? sort.hashCode() : 0);
            result = 31 * result + (filter != null ? filter.hashCode() : 0);
            return result;
        }
    }

}

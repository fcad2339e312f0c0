/*
 * Serves the app's column list and the item pages of single columns, each backed by a disk cache.
 * Each fetch method builds an anonymous ContentProviderTemplateMethod that supplies five hooks: a
 * file type, a network fetch, a parser, a store and a read. The method returns whatever
 * execute(type) produces, and the type decides which hooks run. All of them share one
 * AppClipStorage under "appclips" in the app cache dir. getClipItem and getClipItemNew cache the
 * same column under different keys, and removeStoredClip clears both.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppClipStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class AppClipProvider {
    private static final String TAG = "AppClipProvider";

    private final SystemManagers systemManagers;
    private final AppClipStorage appClipStorage;

    public AppClipProvider(final SystemManagers systemManagers) {
        this.systemManagers = systemManagers;
        // getRootDir checks for the folder on every call and recreates it if it has been deleted
        // since, so storage calls never start from a missing root.
        appClipStorage = new AppClipStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File file = new File(systemManagers.getAppCacheDir(), "appclips");
                if (!file.exists())
                    file.mkdirs();

                return file;
            }

            @Override
            public int getMaxItems() {
                // The item cap of 30 is handed to AppClipStorage; how it is enforced lies with
                // that storage.
                return 30;
            }
        });
    }

    /**
     * Writes raw text into the same slot used by the template's storeContent below, so a later
     * cached read of the column list parses this text.
     */
    public void storeClipList(String content) throws IOException {
        appClipStorage.storeClipList(content);
    }

    /**
     * navi and fixNav are not sent to the network or to storage. They only shape the ClipMetaList
     * built from the parsed columns.
     */
    public ClipMetaList getAppClipList(final ContentProviderTemplateMethod.ExcuteType type, final boolean navi,
            final boolean fixNav)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        Log.d(TAG, "getAppClipList " + type);
        return new ContentProviderTemplateMethod<ClipMetaList>(systemManagers) {

            @Override
            protected String getFileType() {
                return "clip-list";
            }

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return ZhiyueService.getInstance().getAppColumnsContent();
            }

            @Override
            protected ClipMetaList parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                List<ClipMeta> clipMetas = ZhiyueService.getInstance().getMetaParser().toAppColumns(content);

                // A null result from the parser is returned as null rather than wrapped, so
                // callers must handle a missing list.
                return clipMetas == null ? null : new ClipMetaList(clipMetas, navi, fixNav);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent " + content);
                appClipStorage.storeClipList(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return appClipStorage.readClipList();
            }

        }.execute(type);
    }

    /**
     * Deletes two cache entries for the column: the plain one written by getClipItem and the
     * prefixed one written by getClipItemNew. For example, clipId "12" removes both "12" and
     * "mixfeed-12" for the same user, tag and sort.
     */
    public void removeStoredClip(String cacheUserId, final String clipId, String tagId, String sort)
            throws IOException {
        appClipStorage.removeStoredClip(cacheUserId, clipId, tagId, sort);
        appClipStorage.removeStoredClip(cacheUserId, "mixfeed-" + clipId, tagId, sort);
    }

    /**
     * When a trace is given, it is reset for this type before execute runs. The remote and local
     * hooks then set excuteRemote and excuteLocal as they are called, so afterwards the caller can
     * see which source was touched.
     */
    public ClipItemPage getClipItem(final String cacheUserId, final ClipItemPage.ClipType clipType, final String clipId,
            final String offset, final boolean full, ContentProviderTemplateMethod.ExcuteType type,
            final ContentProviderTemplateMethod.ExcuteTrace status, final String tagId,
            final String sort) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        if (status != null)
            status.init(type);
        return new ContentProviderTemplateMethod<ClipItemPage>(systemManagers) {

            @Override
            protected String getFileType() {
                return "clip-" + clipId;
            }

            @Override
            protected String getContentFromInternet() throws HttpException {
                if (status != null)
                    status.excuteRemote = true;
                String ret;
                // GRID columns use the image-items request, which takes no full flag. Every other
                // type uses the items request, where the topic flag is true only for SPTOPIC.
                switch (clipType) {
                case GRID:
                    ret = ZhiyueService.getInstance().getClipImageItemsContent(clipId, offset, tagId, sort);
                    break;
                default:
                    ret = ZhiyueService.getInstance().getClipItemsContent(clipId, offset, full,
                            clipType == ClipItemPage.ClipType.SPTOPIC ? true : false, tagId, sort);
                    break;
                }
                return ret;
            }

            @Override
            protected ClipItemPage parseContent(String content) throws DataParserException {
                return ZhiyueService.getInstance().getMetaParser().toClipItems(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                // The same four values go to readClip below, so a cached read looks up exactly
                // what this call wrote.
                appClipStorage.storeClip(cacheUserId, content, clipId, tagId, sort);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                if (status != null)
                    status.excuteLocal = true;
                return appClipStorage.readClip(cacheUserId, clipId, tagId, sort);
            }

        }.execute(type);
    }

    /**
     * Works like getClipItem but parses a MixFeedBvo and has no GRID branch. The extra
     * mixfeedTagIds and sniffer values are sent only with the network request; they play no part
     * in the cache key.
     */
    public MixFeedBvo getClipItemNew(final String cacheUserId, final ClipItemPage.ClipType clipType, final String clipId, final String offset,
                                      final boolean full, ContentProviderTemplateMethod.ExcuteType type,
                                      final ContentProviderTemplateMethod.ExcuteTrace status, final String tagId, final String mixfeedTagIds,
                                      final String sort, final String sniffer) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        if (status != null)
            status.init(type);
        return new ContentProviderTemplateMethod<MixFeedBvo>(systemManagers) {

            @Override
            protected String getFileType() {
                // Returns the same file type as getClipItem for the same column; only the storage
                // key below differs, through its prefix.
                return "clip-" + clipId;
            }

            @Override
            protected String getContentFromInternet() throws HttpException {
                if (status != null)
                    status.excuteRemote = true;
                return ZhiyueService.getInstance().getClipItemsNewContent(clipId, offset, full,
                        clipType == ClipItemPage.ClipType.SPTOPIC ? true : false, tagId, mixfeedTagIds, sort, sniffer);
            }

            @Override
            protected MixFeedBvo parseContent(String content) throws DataParserException {
                return ZhiyueService.getInstance().getMetaParser().toMixFeedBvo(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                // This writes to a storage slot separate from getClipItem, so the cached text is
                // only ever parsed as a MixFeedBvo.
                appClipStorage.storeClip(cacheUserId, content, "mixfeed-" + clipId, tagId, sort);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                if (status != null)
                    status.excuteLocal = true;
                // Uses the same prefixed key as storeContent, so text cached here is never read by
                // getClipItem.
                return appClipStorage.readClip(cacheUserId, "mixfeed-" + clipId, tagId, sort);
            }

        }.execute(type);
    }
}

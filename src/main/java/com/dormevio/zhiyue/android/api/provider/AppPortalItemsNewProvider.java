/*
 * Loads the portal feed in its mixed-feed form. It supplies fetch, parse, store and read hooks to
 * an anonymous ContentProviderTemplateMethod and returns what execute(type) yields, so the type
 * decides whether the network or the disk copy is used. The disk copy lives in
 * AppPortalItemsNewStorage under "app_portal_items_new" in the app cache dir, with an item cap of
 * 1. storeAppPortalItemsNew lets callers write that copy directly, in the same slot the template
 * writes.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppPortalItemsNewStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppPortalItemsNewProvider {
    private static final String TAG = "AppPortalItemsNewProvider";

    private final SystemManagers systemManagers;
    private final AppPortalItemsNewStorage appPortalItemsNewStorage;

    public AppPortalItemsNewProvider(final SystemManagers systemManagers) {
        this.systemManagers = systemManagers;
        appPortalItemsNewStorage = new AppPortalItemsNewStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                // This folder is separate from the one AppPortalItemsProvider uses, so each
                // provider keeps its own cached portal text, even though both report the file type
                // "app-portal-items".
                File file = new File(systemManagers.getAppCacheDir(), "app_portal_items_new");
                if (!file.exists())
                    file.mkdirs();

                return file;
            }

            @Override
            public int getMaxItems() {
                return 1;
            }
        });
    }

    public void storeAppPortalItemsNew(String content) throws IOException {
        appPortalItemsNewStorage.storeAppPortalItemsNew(content);
    }

    /**
     * offset, full, sniffer and sniffType are only forwarded to the network request. Storage is
     * called with the content alone, so those values have no say in which entry is written or
     * read.
     */
    public MixFeedBvo getAppPortalItemsNew(final ContentProviderTemplateMethod.ExcuteType type, final String offset, final boolean full,
                                             final boolean sniffer, final String sniffType) throws DataParserException, HttpException,
            NetworkUnusableException, IOException {
        Log.d(TAG, "getAppClipList " + type);
        return new ContentProviderTemplateMethod<MixFeedBvo>(systemManagers) {

            @Override
            protected String getFileType() {
                return "app-portal-items";
            }

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return ZhiyueService.getInstance().getAppPortalItemsNew(offset, full, sniffer, sniffType);
            }

            @Override
            protected MixFeedBvo parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                // Parses with toMixFeedBvo, so text written through storeAppPortalItemsNew must be
                // in the mixed-feed format for cached reads to parse.
                return ZhiyueService.getInstance().getMetaParser().toMixFeedBvo(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent " + content);
                appPortalItemsNewStorage.storeAppPortalItemsNew(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return appPortalItemsNewStorage.readAppPortalItemsNew();
            }

        }.execute(type);
    }

}

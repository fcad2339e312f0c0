/*
 * Loads the portal feed as a ClipItemPage. It supplies fetch, parse, store and read hooks to an
 * anonymous ContentProviderTemplateMethod and returns what execute(type) yields, so the type
 * decides which source is used. The disk copy is kept by AppPortalItemsStorage under
 * "app_portal_items" in the app cache dir, with an item cap of 1. storeAppPortalItems writes the
 * same slot directly.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppPortalItemsStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppPortalItemsProvider {
    private static final String TAG = "AppPortalItemsProvider";

    private final SystemManagers systemManagers;
    private final AppPortalItemsStorage appPortalItemsStorage;

    public AppPortalItemsProvider(final SystemManagers systemManagers) {
        this.systemManagers = systemManagers;
        appPortalItemsStorage = new AppPortalItemsStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File file = new File(systemManagers.getAppCacheDir(), "app_portal_items");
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

    public void storeAppPortalItems(String content) throws IOException {
        appPortalItemsStorage.storeAppPortalItems(content);
    }

    /**
     * offset, full and sniffer are passed only to the network request. Storage receives the
     * content alone, so the cached entry is the same whatever page or flags were asked for.
     */
    public ClipItemPage getAppPortalItems(final ContentProviderTemplateMethod.ExcuteType type, final String offset, final boolean full,
            final boolean sniffer) throws DataParserException, HttpException, NetworkUnusableException, IOException {
        Log.d(TAG, "getAppClipList " + type);
        return new ContentProviderTemplateMethod<ClipItemPage>(systemManagers) {

            @Override
            protected String getFileType() {
                return "app-portal-items";
            }

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return ZhiyueService.getInstance().getAppPortalItems(offset, full, sniffer);
            }

            @Override
            protected ClipItemPage parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                // Uses the same toClipItems parser as the per-column pages in AppClipProvider.
                // Text stored through storeAppPortalItems must therefore be in that clip-items
                // format.
                return ZhiyueService.getInstance().getMetaParser().toClipItems(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent " + content);
                appPortalItemsStorage.storeAppPortalItems(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return appPortalItemsStorage.readAppPortalItems();
            }

        }.execute(type);
    }

}

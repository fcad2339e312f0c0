/*
 * Fetches the sharing data used to share the app itself and parses it into a SocialShare. It
 * supplies fetch, parse, store and read hooks to an anonymous ContentProviderTemplateMethod, and
 * execute(type) picks which hooks run. The disk copy goes through AppShareAppStorage under
 * "app_share" in the app cache dir. There is no separate public store method, so only the
 * template's store hook writes that copy.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppShareAppStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppShareAppProvider {
    private static final String TAG = "AppShareAppProvider";

    private final SystemManagers systemManagers;
    private final AppShareAppStorage storage;

    public AppShareAppProvider(final SystemManagers systemManagers) {
        this.systemManagers = systemManagers;
        storage = new AppShareAppStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File file = new File(systemManagers.getAppCacheDir(), "app_share");
                if (!file.exists())
                    file.mkdirs();

                return file;
            }

            @Override
            public int getMaxItems() {
                // The cap handed to AppShareAppStorage is 0; how the storage treats that value
                // lies with the storage itself.
                return 0;
            }
        });
    }

    /**
     * Takes only the execute type. No id or paging value is passed to the network or to storage,
     * so every call asks for and caches the same single share payload.
     */
    public SocialShare getShareShareApp(final ContentProviderTemplateMethod.ExcuteType type) throws DataParserException,
            HttpException, NetworkUnusableException, IOException {
        Log.d(TAG, "getAppShareText " + type);
        return new ContentProviderTemplateMethod<SocialShare>(systemManagers) {

            @Override
            protected String getFileType() {
                return "";
            }

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return ZhiyueService.getInstance().shareShareApp();
            }

            @Override
            protected SocialShare parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                return ZhiyueService.getInstance().getMetaParser().toSocialShare(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent " + content);
                storage.store(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return storage.read();
            }

        }.execute(type);
    }
}

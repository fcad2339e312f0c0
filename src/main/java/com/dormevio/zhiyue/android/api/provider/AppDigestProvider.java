/*
 * Keeps one app digest string on disk under "app_digest" in the app cache dir, with no network
 * step. storeAppDigest writes it through AppDigestStorage and getAppDigest reads it back. The
 * storage root is checked and recreated on each access, and the item cap handed to the storage is
 * 1.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppDigestStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

public class AppDigestProvider {
    private static final String TAG = "AppDigestProvider";

    private final SystemManagers systemManagers;
    private final AppDigestStorage storage;

    public AppDigestProvider(final SystemManagers systemManagers) {
        this.systemManagers = systemManagers;
        storage = new AppDigestStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File file = new File(systemManagers.getAppCacheDir(), "app_digest");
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

    public String getAppDigest() throws DataParserException, IOException {
        Log.d(TAG, "getAppDigest");
        return storage.read();
    }

    public void storeAppDigest(String str) throws IOException {
        storage.store(str);
    }
}

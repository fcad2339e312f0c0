/*
 * Keeps build parameters and app resources per appId in UserSettings rather than in files, even
 * though it still hands the StorageConfig to StringStorage. Each store method skips blank JSON.
 * Every store and read also writes the value to the debug log.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class BuildParamStorage extends StringStorage {

    private final UserSettings userSettings;

    public BuildParamStorage(StorageConfig storageConfig, UserSettings userSettings) {
        super(storageConfig);
        this.userSettings = userSettings;
    }

    /**
     * Because blank JSON is ignored, a stored value cannot be cleared through this method; the old
     * value for that appId remains.
     */
    public void store(final String appId,String json) {
        if (!StringUtils.isBlank(json)) {
            Log.d("BuildParamStorage", "store = " + json);
            userSettings.setBuildParam(appId, json);
        }
    }

    public String content(final String appId) {
        String value = userSettings.getBuildParam(appId);
        Log.d("BuildParamStorage", "read = " + value);
        return value;
    }

    public void storeAppRes(final String appId,String json) {
        if (!StringUtils.isBlank(json)) {
            Log.d("storeAppRes", " = " + json);
            userSettings.setAppRes(appId, json);
        }
    }

    /**
     * Returns whatever UserSettings holds for appId, including its value when nothing was ever
     * stored.
     */
    public String readAppRes(final String appId) {
        String value = userSettings.getAppRes(appId);
        Log.d("readAppRes", "read = " + value);
        return value;
    }

}

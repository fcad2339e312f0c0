package com.dormevio.zhiyue.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dormevio.zhiyue.android.api.io.disk.BuildParamStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private BuildParamStorage storage(UserSettings settings) {
        return new BuildParamStorage(new StorageConfig() {
            public int getMaxItems() {
                return 10;
            }

            public File getRootDir() {
                return context.getCacheDir();
            }
        }, settings);
    }

    @Test
    public void buildParamsOutliveTheSettingsObjectPerAppIdAndBlankKeepsTheOld() {
        storage(new UserSettings(context, "100")).store("100", "{\"a\":1}");
        BuildParamStorage again = storage(new UserSettings(context, "100"));
        again.store("100", " ");
        assertEquals("{\"a\":1}", again.content("100"));
        assertNull(storage(new UserSettings(context, "200")).content("100"));
    }
}

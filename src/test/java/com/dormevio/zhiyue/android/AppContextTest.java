package com.dormevio.zhiyue.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ZhiyueApplication starting its app contexts: the default app's, and a sub-app's with the default
 * one as parent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZhiyueApplication.class)
public class AppContextTest {

    @Test
    public void applicationBuildsTheDefaultContextAndSwitchesToSubApps() {
        ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
        String defaultId = app.getString(R.string.app);
        AppContext main = app.getAppContext();
        assertEquals(defaultId, app.getAppId());
        assertNotNull(app.getZhiyueModel());
        assertNotNull(app.getUserSettings());
        assertNotNull(app.getBadgeReceiver());
        assertEquals(AppParams.AppType.MEDIA, app.getAppType());
        assertFalse(app.isSubApp());
        // the default app's type is known, so this does not fail on a missing type
        assertFalse(app.finishOnBack());

        app.reset2App("777", defaultId);
        AppContext sub = app.getAppContext();
        assertNotSame(main, sub);
        assertEquals("777", app.getAppId());
        assertSame(main, sub.getParentContext());
        assertTrue(app.isSubApp());
        assertSame(main.getUserSettings(), app.getBaseUserSettings());

        app.reset2DefaultAppId();
        assertSame(main, app.getAppContext());
        assertFalse(app.isSubApp());
    }
}

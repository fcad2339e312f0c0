package com.dormevio.zhiyue.android.model.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * New-item marks of clips: the server's counts against the times the user has seen, kept across
 * restarts in the user settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppCountsManagerTest {

    @Test
    public void clipIsNewUntilItsTimeHasBeenSeen() {
        // Same settings name both times, so the restarted manager reads what the first one stored.
        UserSettings settings = new UserSettings(RuntimeEnvironment.getApplication(), "1492381");
        AppCountsManager manager = new AppCountsManager(settings);
        AppCounts counts = new AppCounts();
        Map<String, String> ctime = new HashMap<String, String>();
        ctime.put("clip7", "1700000000000");
        counts.setCtime(ctime);
        manager.resetNewAppCounts("u1", counts);

        assertSame(counts, manager.getAppCounts("u1"));
        assertNull(manager.getAppCounts("u2"));
        // A clip with a time but never seen is new; a clip absent from the counts is not.
        assertTrue(manager.isCtimeClipModified("clip7"));
        assertFalse(manager.isCtimeClipModified("other"));

        // A seen time equal to the creation time clears the mark.
        manager.updateClipCTime("u1", "clip7", "1700000000000");
        assertFalse(manager.isCtimeClipModified("clip7"));

        // after a restart the seen time is still known
        AppCountsManager restarted = new AppCountsManager(new UserSettings(RuntimeEnvironment.getApplication(), "1492381"));
        restarted.resetNewAppCounts("u1", counts);
        assertFalse(restarted.isCtimeClipModified("clip7"));

        // a later creation time marks the clip again; another user's seen times do not count
        ctime.put("clip7", "1700000000001");
        assertTrue(restarted.isCtimeClipModified("clip7"));
        restarted.resetNewAppCounts("u2", counts);
        // u2 has seen nothing, so clip7 is new again for u2.
        assertTrue(restarted.isCtimeClipModified("clip7"));

        restarted.reset("u2");
        assertNull(restarted.getAppCounts("u2"));
        // With u2's counts dropped there is nothing to compare, so no clip is new.
        assertFalse(restarted.isCtimeClipModified("clip7"));
    }
}

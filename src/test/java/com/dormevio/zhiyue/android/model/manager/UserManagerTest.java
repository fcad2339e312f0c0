/*
 * Signs a user in and launches the app, then removes the network in Robolectric. It checks that a
 * remote user query fails with NetworkUnusableException while the model keeps its user.
 */
package com.dormevio.zhiyue.android.model.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user asked of the server: a failed request reports its own error, and the user stays readable.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void userQueryWithoutNetworkReportsTheNetwork() throws Exception {
        UserRun.signIn("13800000002", "zhang123");
        UserRun.launch();
        ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity shadow now reports none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            // Asks for the user with ExcuteType.REMOTE; reaching the next line means no exception
            // was thrown, and the test fails.
            model.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, false, false);
            fail("queried without network");
        } catch (NetworkUnusableException e) {
            // the request's own error
        }
        // The failed request must not drop the user signed in earlier.
        assertNotNull(model.getUser());
    }
}

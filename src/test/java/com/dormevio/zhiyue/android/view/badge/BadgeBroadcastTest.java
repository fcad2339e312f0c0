package com.dormevio.zhiyue.android.view.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A badge registered on a view follows the counts that app-local broadcasts change, through the
 * receiver that the application registers at start.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeBroadcastTest {

	@Test
	public void registeredViewFollowsBroadcastCounts() {
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		ImageView grab = new ImageView(app);
		BadgeRegister.registerVipCenterGrab(app, grab);
		assertEquals(View.GONE, grab.getVisibility());
		int launcher = app.getBadgeReceiver().getTree().getCount(BadgeType.laucher, null);

		BadgeBroadcast.broadcast(app, BadgeAction.INCREASE, 1, BadgeType.vip_center_grab, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, grab.getVisibility());
		assertEquals(launcher + 1, app.getBadgeReceiver().getTree().getCount(BadgeType.laucher, null));

		BadgeBroadcast.broadcast(app, BadgeAction.SET, 0, BadgeType.vip_center_grab, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, grab.getVisibility());
	}
}

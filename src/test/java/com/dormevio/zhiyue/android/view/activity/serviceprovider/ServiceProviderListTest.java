package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The service column opens the providers around; a category lists only its own services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceProviderListTest {

	@Test
	public void providersAroundAndTheServicesOfACategory() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		click(UserRun.shown(main.getWindow().getDecorView(), "周边服务"));
		Activity splash = UserRun.next(main);
		assertTrue(String.valueOf(splash), splash instanceof ServiceSplashActivity);
		Activity services = UserRun.next(splash);
		assertTrue(services instanceof ServiceProviderActivity);
		assertNotNull(UserRun.texts(services.getWindow().getDecorView()), UserRun.waitForText(services, "好帮手家政"));
		assertNotNull(UserRun.waitForText(services, "快修师傅"));
		UserRun.shot(services, "service-providers");

		services.findViewById(R.id.tv_category).performClick();
		click(UserRun.waitForText(services, "家电维修"));
		Activity list = UserRun.next(services);
		assertEquals("家电维修", ((android.widget.TextView) list.findViewById(R.id.header_title)).getText().toString());
		assertNotNull(UserRun.texts(list.getWindow().getDecorView()), UserRun.waitForText(list, "空调维修"));
		assertNotNull(UserRun.waitForText(list, "管道疏通"));
		assertNull(UserRun.shown(list.getWindow().getDecorView(), "家电清洗"));
		UserRun.shot(list, "service-category");
	}

	/** Taps a view as a user does: the view, the nearest parent that takes the tap, or the list row it is in. */
	static void click(View v) throws Exception {
		assertNotNull(v);
		while (!v.performClick() && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
			v = (View) v.getParent();
		}
		UserRun.idle();
	}
}

package com.dormevio.zhiyue.android.view.activity.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.server.BackendServer;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen that the splash opens shows the portal's articles, fetched from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameArticlesTest {

	@Test
	public void mainScreenShowsThePortalArticles() throws Exception {
		BackendServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		long end = System.currentTimeMillis() + 20000;
		while (next == null && System.currentTimeMillis() < end) {
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash started no activity", next);

		MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, next).setup().get();
		String shown = "";
		end = System.currentTimeMillis() + 20000;
		while (!shown.contains("城东新公园本周末开放") && System.currentTimeMillis() < end) {
			idle();
			shown = texts(main.getWindow().getDecorView());
		}
		assertTrue("main screen shows: " + shown, shown.contains("城东新公园本周末开放"));
		assertTrue(shown.contains("地铁二号线延长段月底试运行"));
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}

/*
 * Robolectric tests drive the splash flow across two starts. `nextStart` launches the app once,
 * waits for the stored splash name to read "splash@ad", then builds a fresh `SplashActivity`,
 * which the tests expect to hand off to `SplashAdActivity`. The ad's length is the stored splash
 * time in seconds, measured against `SystemClock.uptimeMillis`, so `UserRun.waitUntil` must let
 * that clock run past the end for the timing checks to pass. One test covers the skip path and the
 * other a recreated ad screen, and each counts the screens started afterwards.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The splash ad that the start-up answer names is fetched on one start and shown, full screen, on the next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdTest {

	@Test
	public void nextStartShowsTheSplashAd() throws Exception {
		SplashActivity splash = nextStart();
		Activity ad = UserRun.next(splash);
		assertNotNull(ad);
		assertEquals(SplashAdActivity.class, ad.getClass());
		ImageView image = (ImageView) ad.findViewById(R.id.splash_ad_img);
		// Waits for a decoded `BitmapDrawable` laid out at nonzero size, so the screenshot after
		// it shows the picture and not an empty view.
		assertTrue(UserRun.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && image.getWidth() > 0 && image.getHeight() > 0));
		UserRun.shot(ad, "splash_ad");
	}

	@Test
	public void skipEndsTheAdBeforeItsTime() throws Exception {
		SplashActivity splash = nextStart();
		Activity ad = UserRun.next(splash);
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// Taken before the skip, `end` marks when the ad would stop on its own; a stored time of 3
		// gives now + 3000 ms.
		long end = SystemClock.uptimeMillis() + app.getAppContext().getUserSettings().getStoredSplashTime() * 1000;
		TextView skip = UserRun.entry(ad.getWindow().getDecorView(), ad.getString(R.string.guide_skip));
		assertNotNull(UserRun.texts(ad.getWindow().getDecorView()), skip);
		UserRun.click(skip);
		assertTrue(ad.isFinishing());
		// Robolectric does not pass results back by itself, so the ad's result code and intent are
		// handed to the splash here; `next` then finds the screen the splash started from that
		// result.
		shadowOf(splash).receiveResult(ad.getIntent(), shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
		assertNotNull(UserRun.next(splash));
		// Shows the next screen came from the skip and not the timer, since the clock has not yet
		// reached `end`.
		assertTrue(SystemClock.uptimeMillis() + " " + end, SystemClock.uptimeMillis() < end);
		// the ad's time over: no second main screen
		assertTrue(UserRun.waitUntil(() -> SystemClock.uptimeMillis() > end + 500));
		// Any screen started by the ad's own timer after a skip would show up here.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void turnedAdStartsOneMainScreen() throws Exception {
		SplashActivity splash = nextStart();
		// `nextIntent` only takes the started intent, so the test builds the ad itself with a
		// controller that can recreate it.
		Intent started = UserRun.nextIntent(splash);
		assertNotNull(started);
		ActivityController<SplashAdActivity> ad = Robolectric.buildActivity(SplashAdActivity.class, started).setup();
		// the screen is turned while the ad shows
		ad.recreate();
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// Measured after the recreate, so the wait covers the full ad time of the recreated
		// instance.
		long end = SystemClock.uptimeMillis() + app.getAppContext().getUserSettings().getStoredSplashTime() * 1000;
		assertTrue(UserRun.waitUntil(() -> SystemClock.uptimeMillis() > end + 500));
		// the ad's time over: one main screen, not one for each turn
		Intent main = shadowOf(app).getNextStartedActivity();
		assertNotNull(main);
		// A second started intent would mean both the old and the recreated instance ran out their
		// timers.
		assertNull(String.valueOf(main), shadowOf(app).getNextStartedActivity());
	}

	/** A start that fetches the ad the start-up answer names, then the next start's splash. */
	static SplashActivity nextStart() throws Exception {
		assertNotNull(UserRun.launch());
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// The second splash is built only after this, so it is created once the ad's name is
		// stored.
		assertTrue(UserRun.waitUntil(() -> "splash@ad".equals(app.getAppContext().getUserSettings().getStoredSplashName())));
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}
}

package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start-up as the user sees it: the launcher splash runs its start-up task against the backend replacement and
 * opens the main screen of the default app (a MEDIA app with the MAIN navigation), titled with its first column (头条).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashStartTest {

	@Test
	public void splashOpensTheMainScreenOfTheDefaultApp() throws Exception {
		Activity main = UserRun.launch();
		assertTrue(String.valueOf(main), main instanceof MainFrameActivity);
		TextView title = (TextView) main.findViewById(R.id.header_title);
		// The title counts only once it is shown and laid out; on failure the screen's texts are
		// listed.
		assertTrue(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitUntil(() -> title.isShown() && title.getWidth() > 0));
		assertEquals("头条", title.getText().toString());
		// Thirty idle rounds let delayed start-up work run. The main screen must still be open
		// afterwards.
		for (int i = 0; i < 30; i++)
			UserRun.idle();
		assertFalse(main.isFinishing());
		UserRun.shot(main, "main-screen");
	}
}

package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The row of agreers' avatars: with more agreers than it shows, the last one shown is greyed over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgreeImagesLayoutTest {

	@Test
	public void theLastAvatarShownIsGreyedOverOnceItHasLoaded() throws Exception {
		BackendServer.start();
		AgreeImagesLayout agrees = new AgreeImagesLayout(RuntimeEnvironment.getApplication());
		agrees.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
		// an agreer without an avatar: the default one, greyed over
		agrees.addImages(new ArrayList<String>(Arrays.asList("avatar@u1", "")), 8, 2);
		assertTrue(((ImageView) agrees.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

		agrees.addImages(new ArrayList<String>(Arrays.asList("avatar@u1", "avatar@u4", "avatar@u5")), 8, 2);
		assertEquals(2, agrees.getChildCount());
		ImageView more = (ImageView) agrees.getChildAt(1);
		// the avatar, a full block, lies under the grey to its corners (the loading picture is round)
		assertTrue(UserRun.waitUntil(() -> Color.alpha(corner(more)) == 0xFF));
		int greyed = corner(more);
		agrees.addImages(new ArrayList<String>(Arrays.asList("avatar@u4")), 1, 2);
		ImageView plain = (ImageView) agrees.getChildAt(0);
		assertTrue(UserRun.waitUntil(() -> Color.alpha(corner(plain)) == 0xFF));
		assertNotEquals(corner(plain), greyed);
	}

	static int corner(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}
}

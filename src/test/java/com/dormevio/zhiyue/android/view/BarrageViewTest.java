/*
 * Lays out a BarrageView at 200x100 and draws it, with native graphics, into a fresh bitmap on
 * each of up to 100 frames. The test passes once any drawn pixel is not fully transparent, which
 * shows the scrolling text has entered the view.
 */
package com.dormevio.zhiyue.android.view;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A barrage text, inflated from a layout, starts at the screen's right edge and scrolls into the view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarrageViewTest {

	@Test
	public void inflatedTextScrollsIntoSight() {
		Context context = RuntimeEnvironment.getApplication();
		BarrageView barrage = new BarrageView(context, Robolectric.buildAttributeSet().build());
		barrage.setText("周末一起去新公园");
		// EXACTLY specs fix the size at 200x100 whatever the text wants, and the layout call below
		// uses the same bounds, so draw has a real area to paint in.
		barrage.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		barrage.layout(0, 0, 200, 100);

		boolean shown = false;
		// Each draw may move the text further in from the right edge. The loop stops at the first
		// frame that paints anything, or after 100 frames.
		for (int frame = 0; frame < 100 && !shown; frame++) {
			// A new ARGB_8888 bitmap starts all zero (transparent), so any non-zero pixel must
			// have been painted by this frame's draw.
			Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			barrage.draw(new Canvas(screen));
			for (int x = 0; x < 200 && !shown; x++)
				for (int y = 0; y < 100 && !shown; y++)
					shown = screen.getPixel(x, y) != 0;
		}
		assertTrue(shown);
	}
}

package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dormevio.zhiyue.android.view.widget.imagezoom.CustomImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A gallery page: the zoom image that double-tap zooms, and the pager that leaves a drag to the
 * zoomed image until it reaches its edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomImagePagerTest {

	@Test
	public void doubleTapZoomsInThenBackAndPagerLeavesDragsToZoomedImage() {
		Context context = RuntimeEnvironment.getApplication();
		CustomImageViewTouch image = new CustomImageViewTouch(context);
		image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		image.setImageBitmap(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
		// The view is 200 by 200 and the bitmap is 800 by 800, so fitting to screen starts at
		// scale 1.
		image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 200, 200);
		TouchImageViewPager pager = new TouchImageViewPager(context);

		assertEquals(1f, image.getScale(), 0.001f);
		// Unzoomed, the image has nothing to drag, so the pager keeps the drag for paging.
		assertFalse(pager.canScroll(image, false, 10, 100, 100));

		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
		image.onDoubleTap(tap);
		// the custom view zooms to half its (halved) maximum: 800/200 * 4 / 2 / 2
		assertEquals(image.getMaxScale() / 2, image.getScale(), 0.001f);
		assertEquals(4f, image.getScale(), 0.001f);
		// Zoomed in at the centre, the image can move both ways, so drags of either sign are left
		// to it.
		assertTrue(pager.canScroll(image, false, 10, 100, 100));
		assertTrue(pager.canScroll(image, false, -10, 100, 100));

		// A second double tap returns to the fitted scale, and the pager takes drags again.
		image.onDoubleTap(tap);
		assertEquals(1f, image.getScale(), 0.001f);
		assertFalse(pager.canScroll(image, false, -10, 100, 100));
	}
}

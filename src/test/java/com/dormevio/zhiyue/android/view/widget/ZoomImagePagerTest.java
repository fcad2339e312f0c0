/*
 * Tests two gallery widgets in Robolectric, driving each one by direct calls instead of real
 * gestures. The first test fits a square bitmap into a laid-out zoom view, double-taps it in and
 * out, and after each step asks the pager's canScroll whether a horizontal drag belongs to the
 * image. The second test attaches a gallery to a running activity, moves it to its second page,
 * then replaces its images and checks that the pager, its adapter and its nav row all follow the
 * new list.
 */
package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.widget.imagezoom.CustomImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// Measure and layout give the view its 200 by 200 bounds, so FIT_TO_SCREEN has a size to
		// fit the 800 by 800 bitmap into.
		image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 200, 200);
		TouchImageViewPager pager = new TouchImageViewPager(context);

		assertEquals(1f, image.getScale(), 0.001f);
		// At fit scale the image has nothing off screen to reveal, so canScroll answers false and
		// the pager keeps the drag.
		assertFalse(pager.canScroll(image, false, 10, 100, 100));

		// A single ACTION_DOWN at the view's centre stands in for both double taps, since
		// onDoubleTap is called directly.
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
		image.onDoubleTap(tap);
		// the custom view zooms to half its (halved) maximum: 800/200 * 4 / 2 / 2
		assertEquals(image.getMaxScale() / 2, image.getScale(), 0.001f);
		assertEquals(4f, image.getScale(), 0.001f);
		// Zoomed to 4 about the centre, the image overflows on both sides, so drags of either sign
		// (10 and -10) go to the image.
		assertTrue(pager.canScroll(image, false, 10, 100, 100));
		assertTrue(pager.canScroll(image, false, -10, 100, 100));

		// A second double tap on the zoomed image returns it to its fitted scale.
		image.onDoubleTap(tap);
		assertEquals(1f, image.getScale(), 0.001f);
		assertFalse(pager.canScroll(image, false, -10, 100, 100));
	}

	@Test
	public void galleryTakesAnotherImageListWhileOnALaterPage() {
		// setup() takes the activity through its lifecycle, so the content view set below gets a
		// window.
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		PagerImages gallery = new PagerImages(context, 200, 200,
				new ZhiyueScopedImageFetcher(new ZhiyueImageFetcher(context, (ZhiyueModel) null)), null, new PagerImages.Listerner() {
					public void onPageScrollStateChanged(int state, int position) {
					}

					public void onPageClick(int offset) {
					}

					public void onContactClick() {
					}
				}, true);
		gallery.setData(Arrays.asList(new ImageDraftImpl("/sdcard/a.jpg", true), new ImageDraftImpl("/sdcard/b.jpg", true)));
		View root = gallery.getView();
		context.setContentView(root);   // a pager fills its pages only in a window
		// Idling the main looper runs the posted layout, so the pages exist before the move to
		// page 1.
		shadowOf(Looper.getMainLooper()).idle();
		gallery.setCurrentItem(1);
		ViewPager pages = (ViewPager) root.findViewById(R.id.headline_pager);
		assertEquals(1, pages.getCurrentItem());

		// The list is replaced while page 1 is current; the pager goes back to page 0, and the nav
		// row is rebuilt to three children, one per new image.
		gallery.setData(Arrays.asList(new ImageDraftImpl("/sdcard/c.jpg", true), new ImageDraftImpl("/sdcard/d.jpg", true),
				new ImageDraftImpl("/sdcard/e.jpg", true)));
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(0, pages.getCurrentItem());
		assertEquals(3, ((ViewGroup) root.findViewById(R.id.headline_nav)).getChildCount());
	}
}

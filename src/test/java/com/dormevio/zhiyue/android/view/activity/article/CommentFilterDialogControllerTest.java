package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentFilterDialogControllerTest {

	@Test
	public void pickedOrderGoesToListenerAndShowsOnFilter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView filter = new TextView(activity);
		final List<Integer> picked = new ArrayList<Integer>();
		new CommentFilterDialogController(activity, filter, new CommentFilterDialogController.OnFilterClickListener() {
			@Override
			public void onSelect(int idx) {
				picked.add(idx);
			}
		});
		assertEquals("最新评论", filter.getText().toString());

		filter.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(CommentListViewController.FILTER_OLDEST);

		assertEquals(1, picked.size());
		assertEquals(CommentListViewController.FILTER_OLDEST, (int) picked.get(0));
		assertEquals("最早评论", filter.getText().toString());
	}
}

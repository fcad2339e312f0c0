package com.dormevio.zhiyue.android.view.activity.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user picks another region in the profile: the region list, opened the first time and allowed to locate
 * the device, shows the regions with their distance; its search finds a region by a word of its name, the pick
 * from the search is confirmed, the profile shows the new region and the app's menu reloads with the region's
 * own column.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegionSwitchTest {

	@Test
	public void pickedRegionIsTheUsers() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		// the device's network location: 32.05, 118.78
		UserRun.locate(main, 32.05, 118.78);
		Activity centre = VipCenterTest.userCentre(main);
		UserRun.click(centre.findViewById(R.id.user_avatar));
		Activity profile = UserRun.next(centre);
		UserRun.click(profile.findViewById(R.id.lay_region));
		Activity regions = UserRun.next(profile);
		// asked once whether the app may locate the device: yes
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(ask.getWindow().getDecorView(), "地理位置"));
		UserRun.entry(ask.getWindow().getDecorView(), "是").performClick();
		TextView west = UserRun.waitForText(regions, "城西区");
		assertNotNull("the region list shows: " + UserRun.texts(regions.getWindow().getDecorView()), west);
		View row = west;
		// The loop climbs from the name text to its list row and assumes the text sits inside a
		// view with this id.
		while (row.getId() != R.id.move_area)
			row = (View) row.getParent();
		// its distance from the device, computed from the location the list sent
		assertNotNull(UserRun.texts(row), UserRun.shown(row, "3930米"));
		UserRun.shot(regions, "regions");

		// the user searches for a region: 新 finds 高新区, listed with a size, and picks it
		UserRun.click(UserRun.shown(regions.getWindow().getDecorView(), regions.getString(R.string.region_search)));
		View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The cancel entry shows that the latest dialog is the search dialog and not the
		// permission question.
		assertNotNull(UserRun.texts(search), UserRun.entry(search, regions.getString(R.string.btn_cancel)));
		((EditText) search.findViewById(R.id.edit_key_word)).setText("新");
		UserRun.click(UserRun.entry(search, regions.getString(R.string.nav_fix_search)));
		TextView[] found = new TextView[1];
		assertTrue(UserRun.texts(search), UserRun.waitUntil(() -> (found[0] = UserRun.shown(search, "高新区")) != null));
		UserRun.shot(search, "region_search");
		row = found[0];
		while (row.getId() != R.id.move_area)
			row = (View) row.getParent();
		row.performClick();
		// Pending work is run first so the confirm dialog exists before it is taken as the latest.
		UserRun.idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(UserRun.shown(confirm.getWindow().getDecorView(), "高新区"));
		UserRun.entry(confirm.getWindow().getDecorView(), regions.getString(R.string.region_confirm_btn)).performClick();
		assertTrue(UserRun.waitUntil(regions::isFinishing));

		// Robolectric does not pass a finished screen's result back, so the region list's code and
		// intent are given to the profile by hand.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
				shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
		TextView region = (TextView) profile.findViewById(R.id.text_region);
		assertEquals("高新区", region.getText().toString());
		assertNotNull(UserRun.waitForText(profile, "高新区"));
		UserRun.shot(profile, "region_switched");
		assertTrue(((ZhiyueApplication) main.getApplication()).isRegionChanged());

		// back on the main screen, its menu has the new region's column: the pick reloads the columns in the
		// background (PortalRegionListAdapter's AppClipsLoader) and the main screen's menu takes them when it
		// comes back; a user reading the profile is not back before that reload ends
		assertTrue(UserRun.tasksDone());
		profile.finish();
		// The main screen's menu takes the reloaded columns only on resume, which is called here
		// directly.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertNotNull(UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "高新新闻"));
	}
}

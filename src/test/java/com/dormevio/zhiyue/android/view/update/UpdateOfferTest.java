/*
 * Runs the update check from the settings screen against the backend's published version and
 * follows the dialogs it raises. Each test polls ShadowDialog.getLatestDialog() for the expected
 * text, since the check answers asynchronously. Taking the offer is proved by an install intent
 * for an Android package, and cancelling it is proved by no activity being started. The third test
 * sets the installed version name to the published one so that no offer appears. All three tests
 * reach the check through openSettingsRow.
 */
package com.dormevio.zhiyue.android.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checking for updates in the settings offers the newer published version, and taking it downloads the package and
 * installs it; when the app is the published version already, nothing is offered and the app says it is the newest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateOfferTest {

	@Test
	public void newerVersionIsOfferedAndInstalled() throws Exception {
		Activity settings = openSettingsRow("检查更新");

		TextView[] offer = new TextView[1];
		// The lambda stores the offer's text view in offer[0] as it polls, so its text can be
		// checked after the wait; the title must carry the new version 1.1.0.
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& (offer[0] = UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到新版本")) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(offer[0].getText().toString(), offer[0].getText().toString().contains("1.1.0"));
		assertNotNull(UserRun.shown(dialog.getWindow().getDecorView(), "新增地区切换"));
		UserRun.shot(dialog.getWindow().getDecorView(), "update_offered");
		UserRun.shown(dialog.getWindow().getDecorView(), settings.getString(R.string.perform_update_btn)).performClick();

		Intent[] install = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each poll sees only activities
		// started since the previous call.
		assertTrue(UserRun.waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void cancelledDownloadCanBeTakenAgain() throws Exception {
		Activity settings = openSettingsRow("检查更新");
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到新版本") != null));
		UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.perform_update_btn)).performClick();
		// the user cancels the download in its dialog before it ends
		TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
		// The button must carry the cancel-download label, which shows the latest dialog is now
		// the download dialog and not the offer.
		assertEquals(settings.getString(R.string.update_cancel_download), cancel.getText().toString());
		UserRun.click(cancel);
		// Nothing started after cancelling means no install was launched.
		assertNull(shadowOf(settings).getNextStartedActivity());

		// checking again offers the version again, and taking it now downloads and installs it
		UserRun.clickRow(UserRun.waitForText(settings, "检查更新"));
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到新版本") != null));
		UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.perform_update_btn)).performClick();
		Intent[] install = new Intent[1];
		assertTrue(UserRun.waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void equalVersionIsNotOffered() throws Exception {
		// the installed app is the published version (stubs/server/data/places.json)
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Matching the published 1.1.0 makes the versions equal, which the check treats as nothing
		// newer.
		installed.versionName = "1.1.0";
		Activity settings = openSettingsRow("检查更新");

		TextView[] answer = new TextView[1];
		assertTrue(UserRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& (answer[0] = UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
						settings.getString(R.string.has_no_new_version))) != null));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The no-new-version dialog must not also show the offer's title.
		assertNull(UserRun.shown(dialog, "检测到新版本"));
		assertNotNull(UserRun.shown(dialog, settings.getString(R.string.has_no_new_version_msg)));
		UserRun.shot(dialog, "update_none");
	}

	/** Opens the settings from the main screen and taps the row that says word (检查更新, 扫一扫...). */
	public static Activity openSettingsRow(String word) throws Exception {
		// Launches the main screen; its settings button opens the settings as the next activity.
		Activity main = UserRun.launch();
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = UserRun.next(main);
		ListView list = ((PreferenceActivity) settings).getListView();
		// Scrolls to the last row first, because a ListView creates views only for rows on screen
		// and the wanted row may lie below it.
		list.setSelection(list.getCount() - 1);
		UserRun.clickRow(UserRun.waitForText(settings, word));
		return settings;
	}
}

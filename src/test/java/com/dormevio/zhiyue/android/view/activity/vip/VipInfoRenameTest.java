/*
 * Signs a user in, opens the profile from the user centre's avatar, renames the user on the rename
 * screen and checks that the profile shows the saved name; openProfile is shared with
 * VipChangePasswordTest.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A signed-in user taps the name row of the profile, types a new nickname and saves it; the profile shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipInfoRenameTest {

	@Test
	public void renameFromTheProfileShowsTheNewName() throws Exception {
		Activity info = openProfile("13800000002", "zhang123");
		TextView name = (TextView) info.findViewById(R.id.profile_info_username);
		// The seeded name comes first, so the later check can tell it apart from the new one.
		assertEquals("张三", name.getText().toString());

		UserRun.click(info.findViewById(R.id.username_edit));
		Activity rename = UserRun.next(info);
		EditText field = (EditText) rename.findViewById(R.id.edit_vir_name);
		// The rename field starts out filled with the current name.
		assertEquals("张三", field.getText().toString());
		field.setText("新名字");
		UserRun.shot(rename, "vip-rename");
		UserRun.click(rename.findViewById(R.id.btn_vir_save));
		assertTrue(UserRun.waitUntil(rename::isFinishing));
		// The rename screen's result is handed back to the profile by hand, because Robolectric
		// does not deliver it; the profile refreshes only after this call.
		shadowOf(info).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

		// Comparing with the same TextView proves that the name row itself was updated, not some
		// other view that happens to show the text.
		assertEquals(name, UserRun.waitForText(info, "新名字"));
		UserRun.shot(info, "vip-renamed");
	}

	/** The profile of a signed-in user, opened from the avatar of the user centre. */
	static Activity openProfile(String phone, String password) throws Exception {
		Activity center = VipCenterTest.userCentre(phone, password);
		// The avatar, not the name, is what opens the profile.
		UserRun.click(center.findViewById(R.id.user_avatar));
		Activity info = UserRun.next(center);
		assertTrue(String.valueOf(info), info instanceof VipInfoActivityV2);
		return info;
	}
}

package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * 投稿: the post editor for a TougaoDraft (optionally aimed at a column and tag), the editor of
 * TougaoAutoSaveActivity, which keeps the typed text as it goes.
 */
public class TougaoActivity extends TougaoAutoSaveActivity {

	/**
	 * Back from the login that posting asked for: a successful login (1) opens the editor.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Only result 1 with an action to resume opens the editor; a cancelled login leaves the
		// user where they were.
		if (resultCode == 1 && menuAction != null) {
			menuAction.gotoTougao();
		}
	}
}

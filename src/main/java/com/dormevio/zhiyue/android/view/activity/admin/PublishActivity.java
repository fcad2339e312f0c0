package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * 发布: an administrator's article (ArticleDraft, or ArticlePostDraft for a post), edited in the
 * same editor as TougaoAutoSaveActivity; PublishActivityFactory.getSource tells the two apart.
 */
public class PublishActivity extends TougaoAutoSaveActivity {

	/**
	 * Back from the login that publishing asked for: a successful login (1) opens the editor
	 * again, where the rights are checked.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Any other result code, or no menuAction, leaves things as they are.
		if (resultCode == 1 && menuAction != null) {
			menuAction.gotoPublish();
		}
	}
}

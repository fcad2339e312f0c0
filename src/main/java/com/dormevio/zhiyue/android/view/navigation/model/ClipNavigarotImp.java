/*
 * Resolves a clip id against the application's app clip list and passes the resulting clip to
 * MenuAction, which performs the navigation along with the remote flag.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

public class ClipNavigarotImp implements ClipNavigator{

	private final ZhiyueApplication application;
	private final MenuAction menuAction;

	public ClipNavigarotImp(ZhiyueApplication application,MenuAction menuAction) {
		this.application = application;
		this.menuAction = menuAction;
	}

	@Override
	public void gotoClip(String clipId,boolean isRemote) {
		ZhiyueModel model = application.getZhiyueModel();
		ClipMetaList appClips = model.getAppClips();
		// When the model has no clip list, null is passed on instead of failing, so
		// MenuAction.gotoClip must accept a null clip.
		ClipMeta clip = appClips == null ? null : appClips.getClip(clipId);
		menuAction.gotoClip(clip, isRemote);
	}

	

}

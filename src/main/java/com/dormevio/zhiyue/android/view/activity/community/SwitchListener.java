/*
 * Reacts to a feed choice from the filter dialog: two choices open their own screens, and any
 * other reloads the list in place. A reload shows a cached list from the model when no remote
 * fetch is asked for. Otherwise it starts a REMOTE_FIRST load whose callback drives the same
 * begin, end and set-data steps on the SwitchContext. Both paths set the header title from the
 * chosen type before the data is shown.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Intent;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;

/**
 * 信息流切换监听器.
 * 
 */
public class SwitchListener implements CommunityFilterDialogController.OnSwitchListener {

	final CommunityItemView.Context context;
	final ContribListLoader contribListLoader;
	final SwitchContext switcher;
	final String userId;
	
	public SwitchListener(String userId, SwitchContext switcher, CommunityItemView.Context context,
			ContribListLoader contribListLoader) {
		this.switcher = switcher;
		this.context = context;
		this.contribListLoader = contribListLoader;
		this.userId = userId;
	}
	
	@Override
	public void onSwitch(ContribProvider.ContribType contribType, boolean isRemote) {
		switch (contribType) {
		case ALL_MESSAGE:
			ContribMessageActivity.start(context.context);
			break;
		case BLACK_LIST:
			Intent intent = new Intent(context.context, BlockListActivity.class);
			context.context.startActivity(intent);
			break;
		default:
			reload(contribType, isRemote);
			break;
		}
		
	}

	private void reload(ContribProvider.ContribType contribType, boolean isRemote) {
		ContribList contribList = context.getZhiyueModel().getContribManagers().getContribList(contribType);
		// On the memory path, begin and end run back to back, so the refresh indicator only
		// flashes before the cached list is set. A null cache falls through to a remote load even
		// when isRemote is false.
		if (!isRemote && contribList != null) {
			switcher.beginSwitch();
			onEndSwitch(contribType);
			onSuccess(ContentProviderTemplateMethod.ExcuteType.MEMORY, contribType, contribList);
		} else
			contribListLoader.loadNew(userId, ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, contribType,
					new LoaderCallback(contribType));
	}

	class LoaderCallback implements ContribListLoader.Callback {

		final ContribProvider.ContribType contribType;

		public LoaderCallback(ContribProvider.ContribType contribType) {
			this.contribType = contribType;
		}

		@Override
		public void handle(ContentProviderTemplateMethod.ExcuteType ioType, ContribListLoader.Result result) {

			// Ending first means the title is updated and the refresh stops on failure as well as
			// on success. On failure the exception is shown as a notice and no data is set.
			onEndSwitch(contribType);

			if (result.e != null) {
				Notice.noticeException(context.context, result.e);
			} else {
				onSuccess(ioType, contribType, result.contribList);
			}

		}

		@Override
		public void onBeginLoadContrib() {
			switcher.beginSwitch();
		}

	}

	private void onSuccess(ContentProviderTemplateMethod.ExcuteType ioType, ContribProvider.ContribType contribType,
			ContribList contribList) {
		switcher.setData(contribType, contribList);
		// 更新刷新时间
		switcher.updateRefreshTime();
	}

	private void onEndSwitch(ContribProvider.ContribType contribType) {
		// The header text comes from mapFilterName for the type and the context's getSupperTitle.
		switcher.setHeadTitle(CommunityFilterDialogController.mapFilterName(contribType, context.getSupperTitle()));
		switcher.endSwitch();
	}
	
}

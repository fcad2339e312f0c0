package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Makes sure the model holds what every screen needs (build parameters and columns, and the user
 * when one is stored) before a screen is built. When something is missing it is loaded from the
 * store first and the server after, behind a loading dialog when a callback waits for it.
 */
public class LoadingEssentialDialog {

	public interface Callback {
		void onLoadingFinished(boolean success);
	}

	static boolean hasEssential(ZhiyueModel model) {
		return model.getBuildParam() != null && model.getAppClips() != null;
	}

	/**
	 * Loads what is missing; true when build parameters and columns are there afterwards.
	 */
	static boolean load(ZhiyueApplication application) {
		ZhiyueModel model = application.getZhiyueModel();
		ContentProviderTemplateMethod.ExcuteType type = ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST;
		try {
			if (model.getBuildParam() == null) {
				model.loadBuildParam(type);
			}
		} catch (Exception e) {
		}
		try {
			if (model.getAppClips() == null) {
				model.queryAppClips(type, application.isNav(), application.isFixNav());
			}
		} catch (Exception e) {
		}
		try {
			if (model.getUser() == null) {
				model.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.isNav(),
						application.isFixNav());
			}
		} catch (Exception e) {
		}
		return hasEssential(model);
	}

	/**
	 * Answers at once when everything is there; otherwise shows a loading dialog while it loads.
	 */
	public static void checkAndLoad(final Activity activity, final Callback callback) {
		final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		if (hasEssential(application.getZhiyueModel())) {
			callback.onLoadingFinished(true);
			return;
		}
		final Dialog dialog = CuttDialog.createLoadingDialog(activity, activity.getLayoutInflater(), "正在加载...");
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return load(application);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (!activity.isFinishing()) {
					dialog.dismiss();
				}
				callback.onLoadingFinished(success);
			}
		}.execute();
	}

	/**
	 * Loads what is missing in the background, without waiting or showing anything.
	 */
	public static void asyncCheckAndLoad(Activity activity) {
		final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		if (hasEssential(application.getZhiyueModel())) {
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return load(application);
			}
		}.execute();
	}
}

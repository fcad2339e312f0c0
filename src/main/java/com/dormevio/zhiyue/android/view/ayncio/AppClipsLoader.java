/*
 * Gets the app's column list from ZhiyueModel on a background thread and passes it, or the
 * exception it caught, to the callback on the main thread. The constructor's excuteType and nav
 * flags are passed unchanged to the model's calls. The reload flag picks between fetching the
 * columns anew and calling the model's queryAppClips.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * Loads the app's columns through the model. Normally the model's columns are kept when it has
 * them; with reload the columns are fetched again in the given order and replace them (after a
 * region change).
 */
public class AppClipsLoader extends AsyncTask<Void, Void, AppClipsLoader.Result> {

	public interface Callback {
		void handle(Exception e, ClipMetaList appClips);
	}

	static class Result {
		Exception e;
		ClipMetaList appClips;
	}

	final ZhiyueModel zhiyueModel;
	final ContentProviderTemplateMethod.ExcuteType excuteType;
	final boolean isNav;
	final boolean isFixNav;
	final boolean reload;
	Callback callback;

	public AppClipsLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType excuteType,
			boolean isNav, boolean isFixNav, boolean reload) {
		this.zhiyueModel = zhiyueModel;
		this.excuteType = excuteType;
		this.isNav = isNav;
		this.isFixNav = isFixNav;
		this.reload = reload;
	}

	public AppClipsLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			// On reload, a null fetch leaves the manager's columns untouched, and the result is
			// then read back from the model. The caller therefore gets the new list or, failing
			// that, the one held before.
			if (reload) {
				ClipMetaList fresh = zhiyueModel.getAppClips(excuteType, isNav, isFixNav);
				if (fresh != null) {
					zhiyueModel.getAppClipManager().setAppClips(fresh);
				}
				result.appClips = zhiyueModel.getAppClips();
			} else {
				result.appClips = zhiyueModel.queryAppClips(excuteType, isNav, isFixNav);
			}
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		// A cancelled task never reaches the callback, so its result is dropped.
		if (callback != null && !isCancelled()) {
			callback.handle(result.e, result.appClips);
		}
	}
}

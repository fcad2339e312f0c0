package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * Loads the app's columns from the local store on the calling thread and makes them the model's
 * columns when it has none yet (the splash uses it before, or instead of, start-up).
 */
public class LocalAppClipLoader {

	public static class Result {
		public ClipMetaList appClips;
		public Exception e;
	}

	final ZhiyueApplication application;

	public LocalAppClipLoader(ZhiyueApplication application) {
		this.application = application;
	}

	/**
	 * Runs on the calling thread; nothing here moves the local read elsewhere.
	 */
	public Result syncLoad() {
		Result result = new Result();
		ZhiyueModel model = application.getZhiyueModel();
		try {
			ClipMetaList local = model.getAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL,
					application.isNav(), application.isFixNav());
			// Reached only when the local read returned, so a throw leaves the model's columns as
			// they were.
			model.setComplierAppClips(local);
			result.appClips = local;
		} catch (Exception e) {
			// Errors come back in the result, not thrown; appClips then stays null.
			result.e = e;
		}
		return result;
	}
}

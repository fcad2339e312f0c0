/*
 * Loads the street listing for a type, page, size and location through ZhiyueService and parses it
 * into a StreetMeta, running ContentProviderTemplateMethod with the caller's ExcuteType. An
 * optional ExcuteTrace records whether the network hook or the local hook ran.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.StreetStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class StreetProvider {

	private static final String TAG = "StreetProvider";
	private final SystemManagers systemManagers;
	private final StreetStorage streetStorage;

	public StreetProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		// The "street" folder under the app cache is created whenever the storage asks for its
		// root and finds it missing.
		streetStorage = new StreetStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File ret = new File(systemManagers.getAppCacheDir(), "street");
				if (!ret.exists()) {
					ret.mkdirs();
				}
				return ret;
			}

			@Override
			public int getMaxItems() {
				return 30;
			}
		});
	}

	/**
	 * Of the seven parameters, all but executeType and status are captured by the anonymous hooks
	 * and passed unchanged to the service call, with isSell forwarded as a flag.
	 */
	public StreetMeta getAppStreet(final String type,
			final String offset, final String size, final String lbs,
			final ExcuteType executeType, final ExcuteTrace status,
			final boolean isSell) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getAppStreet " + executeType);

		// init receives the requested type before execute, and the network and local hooks set
		// excuteRemote and excuteLocal when invoked, leaving the caller a record of the path
		// taken.
		if (status != null)
			status.init(executeType);

		return new ContentProviderTemplateMethod<StreetMeta>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				if (status != null)
					status.excuteRemote = true;
				return ZhiyueService.getInstance().getAppStreet(type,
						offset, size, lbs, isSell);
			}

			@Override
			protected StreetMeta parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				// Parsing goes through the service's shared meta parser into StreetMeta.
				return ZhiyueService.getInstance().getMetaParser()
						.toStreetMeta(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);

			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				if (status != null)
					status.excuteLocal = true;
				return "";
			}

			@Override
			protected String getFileType() {
				return "street";
			}
		}.execute(executeType);
	}
}

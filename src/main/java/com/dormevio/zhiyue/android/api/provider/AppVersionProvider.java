/*
 * Supplies app version information by pairing a network fetch through ZhiyueService with a disk
 * cache in AppVersionStorage under the "app_version" folder of the app cache directory. The
 * constructor builds the storage once, and each appVerion call creates a new anonymous
 * ContentProviderTemplateMethod whose hooks fetch, parse with toVersionInfo, store and read the
 * raw content. The ExcuteType passed in picks the order of network and cache. The cached value is
 * the raw response string, so a local read parses it again.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppVersionStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppVersionProvider {

	private static final String TAG = "AppVersionProvider";

	private final AppVersionStorage storage;
	private final SystemManagers systemManagers;

	public AppVersionProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		this.storage = new AppVersionStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				// Called each time the storage asks for its root, so a removed cache folder is
				// recreated; mkdirs also creates missing parents.
				File rootDir = new File(systemManagers.getAppCacheDir(), "app_version");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 1; // 只存储一个版本
			}
		});
	}

	/**
	 * With LOCAL the result is null when the cache holds only blank content, and with REMOTE_ONLY
	 * nothing is written to the cache.
	 */
	public AppVersion appVerion(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		Log.d(TAG, "getAppShareText " + type);
		return new ContentProviderTemplateMethod<AppVersion>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().appVerion();
			}

			@Override
			protected AppVersion parseContent(String content) throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser().toVersionInfo(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);
				// The template reaches this only after the response has parsed, so an unparseable
				// response never replaces the stored version.
				storage.store(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return storage.read();
			}

			@Override
			protected String getFileType() {
				// This label is passed to ZhiyueEventTrace when a cache read or write fails.
				return "";
			}

		}.execute(type);
	}

}

/*
 * Supplies the app's share text by pairing a network fetch through ZhiyueService with a disk cache
 * in AppShareTextStorage under the "app_share" folder of the app cache directory. The constructor
 * builds the storage once, and each getAppShareText call creates a new anonymous
 * ContentProviderTemplateMethod whose hooks fetch, parse, store and read the raw content. The
 * ExcuteType passed in decides which hooks run and in what order. The cache holds the raw response
 * string rather than the parsed object, so every local read is parsed again.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppShareTextStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppShareTextProvider {

	private static final String TAG = "AppShareTextProvider";

	private final AppShareTextStorage storage;
	private final SystemManagers systemManagers;

	public AppShareTextProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		this.storage = new AppShareTextStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				// Called each time the storage asks for its root, so a cache folder deleted at
				// runtime is recreated; mkdirs also creates any missing parent folders.
				File rootDir = new File(systemManagers.getAppCacheDir(), "app_share");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 0;
			}
		});
	}

	/**
	 * Each ExcuteType has its own failure mode: REMOTE_FIRST can fall back to the cache, while
	 * LOCAL can return null when nothing is cached.
	 */
	public AppShareText getAppShareText(ContentProviderTemplateMethod.ExcuteType type) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		Log.d(TAG, "getAppShareText " + type);
		return new ContentProviderTemplateMethod<AppShareText>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().appShareText();
			}

			@Override
			protected AppShareText parseContent(String content) throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser().toAppShareText(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);
				// The template reaches this only after a non-blank response has parsed, so content
				// that fails to parse is not written to the cache.
				storage.store(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return storage.read();
			}

			@Override
			protected String getFileType() {
				// This label is what the template reports to ZhiyueEventTrace when a cache read or
				// write fails for this provider.
				return "";
			}

		}.execute(type);
	}

}

/*
 * Fetches a user's activity list for a given type and page from ZhiyueService, caches the raw JSON
 * per user and type in a "useractivities" cache folder, and parses it into ItemTypeMetas.
 * ContentProviderTemplateMethod runs these hooks with the caller's ExcuteType, except that pages
 * after the first are forced to remote only.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserActivitysStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class UserActivitysProvider {

	private SystemManagers systemManagers;
	private UserActivitysStorage userActivitysStorage;

	public UserActivitysProvider(final SystemManagers systemManagers) {
		super();
		this.systemManagers = systemManagers;
		userActivitysStorage = new UserActivitysStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"useractivities");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 5;
			}
		});
	}

	/**
	 * offset and size are numeric here and converted with String.valueOf for the service call, so
	 * offset 20 and size 10 are sent as "20" and "10".
	 */
	public ItemTypeMetas getUserActivitys(final String userId,
			final String type, final long offset, final int size,
			ExcuteType executeType) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {

		// only the first page may come from the local cache
		if (offset != 0) {
			// For example offset 20 replaces any caller type with REMOTE_ONLY while offset 0 keeps
			// it, because the store keeps one entry per user and type with no page in its key.
			executeType = ExcuteType.REMOTE_ONLY;
		}

		return new ContentProviderTemplateMethod<ItemTypeMetas>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().userActivitys(userId, type,
						String.valueOf(offset), String.valueOf(size));
			}

			@Override
			protected void storeContent(String content) throws IOException {
				userActivitysStorage.storeUserActivitys(userId, type, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userActivitysStorage.readUserActivitys(userId, type);
			}

			@Override
			protected ItemTypeMetas parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toItemTypeMetas(content);
			}

			@Override
			protected String getFileType() {
				// The file type carries the offset, giving "activitys_0" for the first page.
				return "activitys_" + offset;
			}
		}.execute(executeType);
	}
}

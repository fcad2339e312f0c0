/*
 * Keeps a per-user string in a "reverse" cache folder and turns it back into a HashSet of strings
 * through the shared meta parser. Writes take the string as given; reads return null when there is
 * nothing to parse.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserArticleReverseStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class UserArticleReverseProvider {
	private static final String LOG_TAG = UserArticleReverseProvider.class
			.getName();

	private UserArticleReverseStorage userArticleReverseStorage;

	public UserArticleReverseProvider(final SystemManagers systemManagers) {
		userArticleReverseStorage = new UserArticleReverseStorage(
				new StorageConfig() {
					@Override
					public File getRootDir() {
						File dir = new File(systemManagers.getAppCacheDir(),
								"reverse");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						return dir;
					}

					@Override
					public int getMaxItems() {
						return 5;
					}
				});
	}

	/**
	 * The string is stored as is under userId, with no parsing or checking at write time.
	 */
	public void storeUserArticleReverse(String userId,
			String userArticleReverse) throws IOException {
		userArticleReverseStorage.store(userId, userArticleReverse);
	}

	public HashSet<String> getUserArticleReverse(String userId)
			throws DataParserException, IOException {
		// A blank userId skips the read and a blank stored value skips parsing; both paths fall
		// through to the null return, so callers must handle null as well as a DataParserException
		// from the parser.
		if (!StringUtils.isBlank(userId)) {
			String userArticleReverse = userArticleReverseStorage
					.read(userId);

			if (StringUtils.isNotBlank(userArticleReverse)) {

				return ZhiyueService
						.getInstance()
						.getMetaParser()
						.toHashSetString(userArticleReverse);

			}

		}
		return null;
	}

}

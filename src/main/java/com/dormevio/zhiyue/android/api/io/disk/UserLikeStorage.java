/*
 * Caches a user's liked articles as a string in "<userId>_user-like", or in the shared "user-like"
 * file when the user id is blank. Blank content is not written, so a read before the first
 * non-blank store throws FileNotFoundException.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class UserLikeStorage extends StringStorage {

	public static final String FILE_NAME = "user-like";

	public UserLikeStorage(StorageConfig config) {
		super(config);
	}

	/**
	 * 我赞过的article
	 * 
	 * @param userId
	 * @return
	 * @throws IOException
	 */
	public String readUserLike(String userId) throws IOException {
		return readStoredFileToString(StringUtils.isBlank(userId) ? FILE_NAME
				: userId + "_" + FILE_NAME);
	}

	public void storeUserLike(String userId, String content) throws IOException {
		if (StringUtils.isNotBlank(content))
			storeStringToFile(content,
					StringUtils.isBlank(userId) ? FILE_NAME : userId + "_"
							+ FILE_NAME);
	}
}

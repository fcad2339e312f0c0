/*
 * Reads and writes the posts of a user as one string file through the StringStorage base class.
 * The file is named FILE_NAME, with the user id and an underscore in front when an id is given.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class UserPostsStorage extends StringStorage {

	public static final String FILE_NAME = "user-posts";

	public UserPostsStorage(StorageConfig storageConfig) {
		super(storageConfig);
	}

	public String readUserPosts(String userId) throws IOException {
		// A blank or null userId falls back to the shared file name, so every call without a user
		// reads the same "user-posts" file.
		String target = StringUtils.isBlank(userId) ? FILE_NAME : userId + "_"
				+ FILE_NAME;
		return readStoredFileToString(target);
	}

	public void storeUserPosts(String userId, String vo) throws IOException {
		// Blank content is skipped, so an empty value never replaces a file stored earlier.
		if (StringUtils.isNotBlank(vo)) {
			String target = StringUtils.isBlank(userId) ? FILE_NAME : userId
					+ "_" + FILE_NAME;
			storeStringToFile(vo, target);
		}
	}

}

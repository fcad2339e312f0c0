/*
 * Caches follow data under a name built from an optional user id and an optional FollowMe value.
 * Store and read share the name builder, so the same pair always maps to the same file.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class UserFollowStorage extends StringStorage {

	public static final String USER_FOLLOW_FILE_NAME = "user_follow_";

	public UserFollowStorage(StorageConfig config) {
		super(config);
	}

	public void store(String userId, String FollowMe, String content)
			throws IOException {
		String fileName = getFileName(userId, FollowMe);
		// Writes content as given; unlike the sibling classes, there is no blank check.
		this.storeStringToFile(content, fileName);
	}

	public String read(String userId, String FollowMe) throws IOException {
		String fileName = getFileName(userId, FollowMe);
		return readStoredFileToString(fileName);
	}

	private String getFileName(String userId, String FollowMe) {
		// User "42" with FollowMe "1" gives "user_follow_42_1"; when both are blank the name is
		// just "user_follow_".
		String filename = USER_FOLLOW_FILE_NAME;
		if (StringUtils.isNotBlank(userId)) {
			filename += userId;
			filename += "_";
		}
		if (StringUtils.isNotBlank(FollowMe)) {
			filename += FollowMe;
		}
		return filename;
	}
}

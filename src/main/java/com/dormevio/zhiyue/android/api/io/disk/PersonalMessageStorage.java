/*
 * Stores a message-list string per type and optional user, in files named "message_<type>" or
 * "message_<type>_<userId>". Blank lists are not written, and read goes through StringStorage, so
 * a missing file throws FileNotFoundException.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class PersonalMessageStorage extends StringStorage {

	public static final String PMLIST_FILE_NAME = "message";

	public PersonalMessageStorage(StorageConfig config) {
		super(config);
	}

	public void store(String type, String pmlist, String userId)
			throws IOException {
		if (StringUtils.isBlank(pmlist)) {
			return;
		}
		this.storeStringToFile(pmlist, getFileName(type, userId));
	}

	public String read(String type, String userId) throws IOException {
		return readStoredFileToString(getFileName(type, userId));
	}

	private String getFileName(String type, String userId) {
		// Type "inbox" with a blank user gives "message_inbox"; with user "42" it gives
		// "message_inbox_42".
		return StringUtils.isBlank(userId) ? PMLIST_FILE_NAME + "_" + type
				: PMLIST_FILE_NAME + "_" + type + "_" + userId;
	}
}

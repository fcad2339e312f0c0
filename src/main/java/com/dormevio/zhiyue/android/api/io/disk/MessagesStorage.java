/*
 * Saves and loads one message string per user and number, each in its own file. Store and read
 * share the same name builder, so they always refer to the same file.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class MessagesStorage extends StringStorage {

	public static final String MESSAGE_FILE_PREFIX = "msg_";

	public MessagesStorage(StorageConfig config) {
		super(config);
	}

	public void store(String userId, String number, String msg)
			throws IOException {
		// Blank messages are skipped, so a later read of that pair can throw
		// FileNotFoundException.
		if (StringUtils.isBlank(msg)) {
			return;
		}
		this.storeStringToFile(msg, getFileName(userId, number));
	}

	public String read(String userId, String number) throws IOException {
		return readStoredFileToString(getFileName(userId, number));
	}

	private String getFileName(String userId, String number) {
		// The prefix already ends in an underscore, so user "42" with number "3" maps to
		// "42_msg__3".
		return userId + "_" + MESSAGE_FILE_PREFIX + "_" + number;
	}
}

/*
 * Keeps two kinds of per-user string files: a chatting list under "mptask_<userId>", and a list
 * keyed by task and user. Blank input is never written, so reads of data that was never stored
 * throw FileNotFoundException from getStoredFile.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class MpListStorage extends StringStorage {

	public static final String MPLIST_FILE_NAME = "mplist";
	public static final String MPTASK_FILE_NAME = "mptask";

	public MpListStorage(StorageConfig config) {
		super(config);
	}

	/**
	 * 保存个人信件列表
	 * 
	 * @param userId
	 * @param chattinglist
	 * @throws IOException
	 */
	public void storeChattingList(String userId, String chattinglist)
			throws IOException {
		if (StringUtils.isBlank(chattinglist)) {
			return;
		}
		this.storeStringToFile(chattinglist, MPTASK_FILE_NAME + "_" + userId);
	}

	/**
	 * 获取个人信件列表
	 * 
	 * @param userId
	 * @return
	 * @throws IOException
	 */
	public String readChattingList(String userId) throws IOException {
		return readStoredFileToString(MPTASK_FILE_NAME + "_" + userId);
	}

	public void store(String taskId, String mplist, String userId)
			throws IOException {
		if (StringUtils.isBlank(mplist)) {
			return;
		}
		this.storeStringToFile(mplist, getFileName(taskId, userId));
	}

	public String read(String taskId, String userId) throws IOException {
		return readStoredFileToString(getFileName(taskId, userId));
	}

	private String getFileName(String taskId, String userId) {
		// A task id of "0" counts as no task: task "0" with user "42" gives "mplist_42", and task
		// "7" with user "42" gives "7_mplist_42".
		if (StringUtils.isBlank(taskId) || StringUtils.equals(taskId, "0")) {
			return StringUtils.isBlank(userId) ? MPLIST_FILE_NAME
					: MPLIST_FILE_NAME + "_" + userId;
		}
		return StringUtils.isBlank(userId) ? taskId + "_" + MPLIST_FILE_NAME
				: taskId + "_" + MPLIST_FILE_NAME + "_" + userId;
	}
}

/*
 * Caches a user's joined-activities string per user and task id. With a blank user id both methods
 * use the shared "user_activitys" file and ignore taskId. Otherwise the name is
 * "<userId>_<taskId>_user_activitys". Blank content is not written.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class UserActivitysStorage extends StringStorage {

	public static final String FILE_NAME = "user_activitys";

	public UserActivitysStorage(StorageConfig config) {
		super(config);
	}

	/**
	 * 我已参与的活动
	 * 
	 * @param userId
	 * @return
	 * @throws IOException
	 */
	public String readUserActivitys(String userId, String taskId) throws IOException {
		return readStoredFileToString(StringUtils.isBlank(userId) ? FILE_NAME : userId + "_" + taskId +"_"+FILE_NAME);
	}

	public void storeUserActivitys(String userId, String taskId, String content) throws IOException {
		if (StringUtils.isNotBlank(content))
			storeStringToFile(content, StringUtils.isBlank(userId) ? FILE_NAME : userId + "_" + taskId +"_"
					+ FILE_NAME);
	}
}

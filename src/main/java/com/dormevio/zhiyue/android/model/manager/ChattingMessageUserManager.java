/*
 * Hands out the ChattingMessageManagers for a user id, building it with the shared api instance
 * and the upload and directory settings. Only the most recent user's managers are kept.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.HashMap;

public class ChattingMessageUserManager {

	final QiniuUploadManager qiniuUploadManager;
	final String audioDir, imgDir;
	final HashMap<String, ChattingMessageManagers> userManagers;

	public ChattingMessageUserManager(QiniuUploadManager qiniuUploadManager, String audioDir, String imgDir) {
		this.qiniuUploadManager = qiniuUploadManager;
		this.audioDir = audioDir;
		this.imgDir = imgDir;
		this.userManagers = new HashMap<String, ChattingMessageManagers>(1);
	}

	/**
	 * Returns null for a null id. Asking for a new id drops the previous user's managers and all
	 * of their cached lists.
	 */
	public ChattingMessageManagers getManagers(String userId) {
		if (userId == null)
			return null;
		ChattingMessageManagers cmm = userManagers.get(userId);
		if (cmm == null) {
			// 保证只存1个
			userManagers.clear();
			cmm = new ChattingMessageManagers(ZhiyueApi.getInstance(), qiniuUploadManager,
					audioDir, imgDir, userId);
			userManagers.put(userId, cmm);
		}
		return cmm;
	}

}

/*
 * Caches string data in fixed-name files: the full list, the expire list, and per-id status and
 * detail files. Every store method returns early on blank input, so it never overwrites existing
 * data with an empty value. Reads go through StringStorage and throw FileNotFoundException when
 * the file was never written. Status and detail use separate prefixes, so for one id they never
 * share a file.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class SpStorage extends StringStorage {

	public static final String SP_LIST_FILE_NAME = "sp_list";
	public static final String SP_FILE_NAME_BASE = "sp_normal_";
	public static final String SP_EXPIRE_LIST_FILE_NAME = "sp_expire_list";
	public static final String SP_STATUS_NAME_BASE = "sp_status_";

	public SpStorage(StorageConfig config) {
		super(config);
	}

	/**
	 * 保存商家列表
	 * 
	 * @param splist
	 * @throws IOException
	 */
	public void storeSpList(String splist) throws IOException {
		if (StringUtils.isBlank(splist)) {
			return;
		}
		this.storeStringToFile(splist, SP_LIST_FILE_NAME);
	}

	public String readSpList() throws IOException {
		return readStoredFileToString(SP_LIST_FILE_NAME);
	}

	public void storeSpExpireList(String splist) throws IOException {
		if (StringUtils.isBlank(splist)) {
			return;
		}
		this.storeStringToFile(splist, SP_EXPIRE_LIST_FILE_NAME);
	}

	public String readSpExpireList() throws IOException {
		return readStoredFileToString(SP_EXPIRE_LIST_FILE_NAME);
	}

	/**
	 * Both the id and the status must be non-blank, or nothing is written.
	 */
	public void storeSpStatus(String spid, String status) throws IOException {
		if (StringUtils.isBlank(spid) || StringUtils.isBlank(status)) {
			return;
		}
		this.storeStringToFile(status, getSpStatusFileName(spid));
	}

	public String readSpStatus(String spid) throws IOException {
		return readStoredFileToString(getSpStatusFileName(spid));
	}

	private String getSpStatusFileName(String spid) {
		// Id "12" maps to "sp_status_12".
		return SP_STATUS_NAME_BASE + spid;
	}

	/**
	 * Writes the second argument into the "sp_normal_" file for the id; that file is separate from
	 * the status file.
	 */
	public void storeSpDetail(String spid, String status) throws IOException {
		if (StringUtils.isBlank(spid) || StringUtils.isBlank(status)) {
			return;
		}
		this.storeStringToFile(status, getSpFileName(spid));
	}

	public String readSpDetail(String spid) throws IOException {
		return readStoredFileToString(getSpFileName(spid));
	}

	private String getSpFileName(String spid) {
		// Id "12" maps to "sp_normal_12".
		return SP_FILE_NAME_BASE + spid;
	}
}

/*
 * Caches three fixed string blobs, each in its own file: portal apps, the full portal list and
 * bookmarked apps. Each store method writes only non-blank input and returns the file name it
 * wrote, or an empty string when it skipped the write. The matching read method throws
 * FileNotFoundException when nothing was ever stored.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class PortalAppStorage extends StringStorage {

	public static final String PORTAL_APPS = "portal_apps";
	public static final String PORTAL_ALL = "portal_all";
	public static final String BOOKMARK_APPS = "bookmark_apps";

	public PortalAppStorage(StorageConfig config) {
		super(config);
	}

	public String read() throws IOException {
		return readStoredFileToString(PORTAL_APPS);
	}

	public String store(String portalApps) throws IOException {
		// The empty result tells the caller that nothing was written.
		String fileName = "";
		if (!StringUtils.isBlank(portalApps)) {
			storeStringToFile(portalApps, PORTAL_APPS);
			fileName = PORTAL_APPS;
		}
		return fileName;
	}

	public String readPortalAll() throws IOException {
		return readStoredFileToString(PORTAL_ALL);
	}

	public String storePortalAll(String portalApps) throws IOException {
		String fileName = "";
		if (!StringUtils.isBlank(portalApps)) {
			storeStringToFile(portalApps, PORTAL_ALL);
			fileName = PORTAL_ALL;
		}
		return fileName;
	}

	public String readBookmark() throws IOException {
		return readStoredFileToString(BOOKMARK_APPS);
	}

	public String storeBookmark(String bookmarkApps) throws IOException {
		String fileName = "";
		if (!StringUtils.isBlank(bookmarkApps)) {
			storeStringToFile(bookmarkApps, BOOKMARK_APPS);
			fileName = BOOKMARK_APPS;
		}
		return fileName;
	}
}

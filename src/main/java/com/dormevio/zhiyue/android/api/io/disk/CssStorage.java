/*
 * Writes stylesheet text to "cutt_new.css" through StringStorage and skips blank input. newFile
 * hands callers a File built from the same name.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class CssStorage extends StringStorage {

	public static final String CSS_FILE_NAME = "cutt_new.css";


    public CssStorage(StorageConfig config) {
        super(config);
    }

	public void storeCss(String cssContent) throws IOException {
		if (!StringUtils.isBlank(cssContent)) {
			storeStringToFile(cssContent, CSS_FILE_NAME);
		}
	}

	public File newFile() {
		return newFile(CSS_FILE_NAME);
	}

}

/*
 * Adds string reading and writing on top of Storage. Reads resolve through getStoredFile, so
 * missing files throw. Writes go straight to the root directory and do not call checkSpace.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class StringStorage extends Storage {

	public StringStorage(StorageConfig config) {
		super(config);
	}

	public String readStoredFileToString(String fileName) throws IOException {
		File f = getStoredFile(fileName);
		return FileUtils.readFileToString(f);
	}

	public String storeStringToFile(String data, String fileName)
			throws IOException {
		File f = new File(getStorageConfig().getRootDir(), fileName);
		FileUtils.writeStringToFile(data, f);
		// Returns the absolute path so callers can find the written file.
		return f.getAbsolutePath();
	}

}

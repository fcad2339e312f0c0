/*
 * Base for all disk caches here: it resolves file names against the configured root directory and
 * limits how many files that directory holds. Readers use getStoredFile, which rejects blank names
 * and missing files. Writers call checkSpace, which deletes the oldest tenth of the files chosen
 * by needEvictFiles once the directory reaches the configured maximum.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public class Storage {

	private static final String LOG_TAG = Storage.class.getName();

	private StorageConfig config;

	public Storage(StorageConfig config) {
		this.config = config;
	}

	/**
	 * Blank names throw IllegalArgumentException, and absent files throw FileNotFoundException;
	 * subclasses let these reach their callers.
	 */
	public File getStoredFile(String fileName) throws FileNotFoundException,
			IllegalArgumentException {
		if (StringUtils.isBlank(fileName)) {
			throw new IllegalArgumentException("fileName can not be none!");
		}
		File f = new File(config.getRootDir(), fileName);
		if (!f.exists()) {
			throw new FileNotFoundException("file " + fileName
					+ " not found at dir " + config.getRootDir().getName());
		} else {
			return f;
		}
	}

	/**
	 * Checks only for a blank name; whether a missing file is an error is left to
	 * FileUtils.deleteFile.
	 */
	public void removeStoredFile(String fileName) throws IllegalArgumentException, IOException {
		if (StringUtils.isBlank(fileName)) {
			throw new IllegalArgumentException("fileName can not be none!");
		}
		File f = new File(config.getRootDir(), fileName);
		FileUtils.deleteFile(f);
	}
	
	protected StorageConfig getStorageConfig() {
		return config;
	}

	public void checkSpace(FileFilter filter) {
		File[] files = config.getRootDir().listFiles();
		// The count includes every file, but the files evicted are chosen from those that pass the
		// filter. With a maximum of 100 and 100 files, 10 oldest files are deleted.
		if (files != null && files.length >= config.getMaxItems()) {
			// need to remove some items
			File[] needToRemoveFiles = needEvictFiles(filter);
			if (needToRemoveFiles != null && needToRemoveFiles.length > 0) {
				for (File f : needToRemoveFiles) {
					try {
						FileUtils.deleteFile(f);
					} catch (IOException e) {
						// A failed delete is logged, and the loop goes on to the next file.
						Log.e(LOG_TAG, e);
					}
				}
			}
		}
	}

	protected File[] needEvictFiles(FileFilter filter) {
		File[] fs = config.getRootDir().listFiles(filter);
		int l = fs.length;
		// Integer division, so 25 files give 2 victims and fewer than 10 give an empty array.
		int r = l / 10;
		File[] target = new File[r];
		// Each pass bubbles the file with the oldest modification time to position l - i, so r
		// passes collect the r oldest files without sorting the whole list.
		for (int i = 1; i <= r; ++i) {
			for (int j = 0; j < l - i; ++j) {
				if (fs[j].lastModified() < fs[j + 1].lastModified()) {
					File t = fs[j + 1];
					fs[j + 1] = fs[j];
					fs[j] = t;
				}
			}
			target[i - 1] = fs[l - i];
			// oldest ten percent
		}
		return target;
	}

	public File newFile(String fileName) {
		// A blank name gets a random UUID, so repeated calls do not collide.
		return new File(config.getRootDir(), StringUtils.isNotBlank(fileName) ? fileName
				: UUID.randomUUID().toString());
	}
}

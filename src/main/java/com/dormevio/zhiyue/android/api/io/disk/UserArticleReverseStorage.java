/*
 * Caches one string per article in "<articleId>_article_reverse". Blank content is not written.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class UserArticleReverseStorage extends StringStorage {

	public static final String ARTICLE_REVERSE_FILE_PREFIX = "article_reverse";

	public UserArticleReverseStorage(StorageConfig config) {
		super(config);
	}

	public void store(String articleId, String pmlist) throws IOException {
		if (StringUtils.isBlank(pmlist)) {
			return;
		}
		this.storeStringToFile(pmlist, getFileName(articleId));
	}

	public String read(String articleId) throws IOException {
		if (StringUtils.isBlank(articleId)) {
			// A blank id returns null and does not throw, unlike other readers built on
			// StringStorage.
			return null;
		}
		return readStoredFileToString(getFileName(articleId));
	}

	private String getFileName(String articleId) {
		return articleId + "_" + ARTICLE_REVERSE_FILE_PREFIX;
	}
}

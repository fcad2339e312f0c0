/*
 * Keeps one draft JSON per DraftType in a file named "draft_" plus the enum constant's name, so
 * drafts of the same type share one file. storeDraft returns that name, or "" for blank JSON. Both
 * methods need a non-null draftType because they call name() on it.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class DraftStorage extends StringStorage {

	public static final String DRAFT_FILE_PREFIX = "draft_";


    public DraftStorage(StorageConfig config) {
        super(config);
    }

	public String readUserDraft(DraftType draftType) throws IOException {
		return readStoredFileToString(DRAFT_FILE_PREFIX + draftType.name());
	}

	public String storeDraft(String draftJson, DraftType draftType) throws IOException {
		if (StringUtils.isBlank(draftJson)) {
			return "";
		} else {
			String filename = DRAFT_FILE_PREFIX + draftType.name();
			storeStringToFile(draftJson, filename);
			return filename;
		}
	}

}

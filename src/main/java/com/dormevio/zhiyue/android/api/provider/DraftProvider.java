/*
 * Keeps drafts on disk in a DraftStorage under the cache's "draft" folder with a limit of 1 item,
 * saving and reading a draft per DraftType. Both methods pass straight through to the storage with
 * no network step; getDraftHistory returns the stored text for a type.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.DraftStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

public class DraftProvider {

	private final DraftStorage draftStorage;

	public DraftProvider(SystemManagers systemManagers) {
		draftStorage = new DraftStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"draft");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 1;
			}
		});
	}

	public void storeDraft(String resultContent,DraftType type) throws IOException {
		draftStorage.storeDraft(resultContent,type);
	}

	public String getDraftHistory(DraftType type) throws IOException {
		return draftStorage.readUserDraft(type);
	}

}

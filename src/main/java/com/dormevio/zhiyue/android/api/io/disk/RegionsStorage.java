package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;

/**
 * Keeps the selected region as JSON in UserSettings and not in a file, even though the class
 * extends StringStorage. Blank JSON is ignored, so the last stored region stays in place.
 */
public class RegionsStorage extends StringStorage {

	final private UserSettings userSettings;

	public RegionsStorage(StorageConfig config, UserSettings userSettings) {
		super(config);
		this.userSettings = userSettings;
	}

	public void storeSelected(String jsonData) throws IOException {
		if (StringUtils.isBlank(jsonData)) {
			return;
		}
		this.userSettings.setSelectedRegion(jsonData);

	}

	public String readSelected() throws IOException {
		return this.userSettings.getSelectedRegion();
	}
}

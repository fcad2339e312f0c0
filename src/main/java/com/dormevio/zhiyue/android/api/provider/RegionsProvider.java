/*
 * Persists the user's chosen PortalRegion as JSON in a "region" folder under the app cache
 * directory and reads it back, through a RegionsStorage that also receives the user settings.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.RegionsStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;

public class RegionsProvider {

	private static final String TAG = "SpProvider";

	private final SystemManagers systemManagers;

	private final RegionsStorage storage;

	public RegionsProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		storage = new RegionsStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File ret = new File(systemManagers.getAppCacheDir(), "region");
				if (!ret.exists()) {
					ret.mkdirs();
				}
				return ret;
			}

			@Override
			public int getMaxItems() {
				return 3;
			}
		}, systemManagers.getUserSettings());
	}

	public void storeSelected(PortalRegion portalRegion) {
		// Serialization and write failures are caught and dropped, so the method returns normally
		// either way and the caller gets no error.
		try {
			String json = JsonWriter.writeValue(portalRegion);
			storage.storeSelected(json);
		} catch (Exception e) {
		}
	}

	public PortalRegion readSelected() {
		PortalRegion ret = null;
		try {
			String json = storage.readSelected();
			// A blank stored string, or any read or parse exception, leaves ret null, so callers
			// get null both when nothing was saved and when the saved JSON cannot be parsed.
			ret = StringUtils.isBlank(json) ? null : JsonParser.getValueEx(
					json, PortalRegion.class);
		} catch (Exception e) {
		}
		return ret;
	}
}

/*
 * Stores and loads two kinds of per-app configuration, build parameters and app resources, as JSON
 * strings kept in BuildParamStorage under an app id. The store and storeAppRes overloads accept
 * either raw JSON or an object that JsonWriter serializes first. load and loadAppResource run
 * ContentProviderTemplateMethod, and their storeContent hooks call those same store methods. As a
 * result, a freshly fetched response and a later cached read use the same app id key.
 * BuildParamStorage is built once in the constructor with the given UserSettings.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.BuildParamStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 客户端配置信息
 */

public class BuildParamProvider {

	private final String TAG = "BuildParamProvider";

	private final BuildParamStorage storage;
	protected final SystemManagers systemManager;

	public BuildParamProvider(final SystemManagers systemManager, UserSettings userSettings) {
		this.systemManager = systemManager;
		// The StorageConfig returns a null root directory and a limit of 0; BuildParamStorage
		// receives these together with userSettings.
		this.storage = new BuildParamStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				return null;
			}

			@Override
			public int getMaxItems() {
				return 0;
			}
		}, userSettings);
	}

	/**
	 * 存储配置信息
	 * 
	 * @param appId 应用id
	 * @param content 配置信息
	 */
	public void store(String appId, String content) {
		storage.store(appId, content);
	}

	/**
	 * 存储配置信息
	 * 
	 * @param buildParam 配置信息
	 * @throws JsonFormaterException
	 */
	public void store(BuildParam buildParam) throws JsonFormaterException {
		// A null buildParam is ignored without an error, and a serialization failure throws before
		// anything is stored.
		if (buildParam != null) {
			String content = JsonWriter.writeValue(buildParam);
			Log.d(TAG, content);
			// Concatenating with "" turns the id into the string key. A value saved here can then
			// be read by load or content with that same id as appId.
			store(buildParam.getId() + "", content);
		}
	}

	/**
	 * 存储配置信息
	 * 
	 * @param appId 应用id
	 * @param content 配置信息
	 */
	public void storeAppRes(String appId, String content) {
		storage.storeAppRes(appId, content);
	}

	/**
	 * 存储配置信息
	 * 
	 * @param appId 应用id
	 * @param appResource 配置信息
	 * @throws JsonFormaterException
	 */
	public void storeAppRes(String appId, AppResourceBvo appResource) throws JsonFormaterException {
		// A null appResource stores nothing; otherwise the object is serialized and routed through
		// the raw-string overload, so both paths write the same way.
		if (appResource != null) {
			String content = JsonWriter.writeValue(appResource);
			storeAppRes(appId, content);
		}
	}

	/**
	 * 加载应用相关配置
	 * 
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws IOException
	 * @throws NetworkUnusableException
	 */
	public AppResourceBvo loadAppResource(ContentProviderTemplateMethod.ExcuteType type, final String appId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		return new ContentProviderTemplateMethod<AppResourceBvo>(systemManager) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().getAppRes();
			}

			@Override
			protected AppResourceBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toAppRes(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Routed through storeAppRes so that remote results and manual storeAppRes calls
				// write to the same slot that readAppRes reads.
				storeAppRes(appId, content);

			}

			@Override
			protected String readContentFromStore() throws IOException {
				// A blank or null value here makes the template treat the cache as empty, so LOCAL
				// returns null and LOCAL_FIRST goes on to the network.
				return storage.readAppRes(appId);
			}

			@Override
			protected String getFileType() {
				return "";
			}
		}.execute(type);
	}

	/**
	 * 获取全局配置信息
	 * 
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws IOException
	 * @throws NetworkUnusableException
	 */
	public BuildParam load(ContentProviderTemplateMethod.ExcuteType type, final String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
		return new ContentProviderTemplateMethod<BuildParam>(systemManager) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().getBuildParam(appId);
			}

			@Override
			protected BuildParam parseContent(String content) throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser().toBuildParam(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);
				// Uses store(appId, content) so that cached values written here match those
				// written by the public store methods.
				store(appId, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return storage.content(appId);
			}

			@Override
			protected String getFileType() {
				return "";
			}
		}.execute(type);
	}

}

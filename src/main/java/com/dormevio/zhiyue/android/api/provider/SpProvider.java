/*
 * Fetches and caches the data behind the sp screens: the category list, per-category item lists,
 * per-category like status and the liked-item list. Each getter builds a
 * ContentProviderTemplateMethod whose hooks fetch raw JSON through ZhiyueService, parse it with
 * the shared meta parser, and save or load the raw string in SpStorage under an "sp" cache folder,
 * and hands the caller's ExcuteType to execute. The update methods serialize already-parsed
 * objects back to JSON and write them under the same storage keys the getters' hooks use.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.SpStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpCats;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

public class SpProvider {

	private static final String TAG = "SpProvider";
	private final SystemManagers systemManagers;
	private final SpStorage spStorage;

	public SpProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		// The directory is created on demand each time the storage asks for its root, so it
		// reappears if the cache folder was removed while the app runs.
		spStorage = new SpStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File ret = new File(systemManagers.getAppCacheDir(), "sp");
				if (!ret.exists()) {
					ret.mkdirs();
				}
				return ret;
			}

			@Override
			public int getMaxItems() {
				return 30;
			}
		});
	}

	public SpCatList getSpCatList(final ExcuteType type)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getSpCatList " + type);
		return new ContentProviderTemplateMethod<SpCatList>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().getSpCats();
			}

			@Override
			protected SpCatList parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				SpCats spCats = ZhiyueService.getInstance().getMetaParser()
						.toSpCats(content);
				// A null SpCats from the parser becomes a null result rather than an empty
				// SpCatList.
				return spCats == null ? null : new SpCatList(spCats);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				// The raw response text is cached, not the parsed list.
				spStorage.storeSpList(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return spStorage.readSpList();
			}

			@Override
			protected String getFileType() {
				return "sp-list";
			}
		}.execute(type);
	}

	public void storeSpExpireList(List<String> catIds) {
		// Failures while serializing or writing are swallowed, so the caller gets no error if the
		// expire list is not saved.
		try {
			String json = JsonWriter.writeValue(catIds);
			spStorage.storeSpExpireList(json);
		} catch (Exception e) {
		}
	}

	public List<String> readSpExpireList() {
		List<String> ret;
		try {
			String json = spStorage.readSpExpireList();
			// Any exception from reading or parsing yields a new empty ArrayList instead of an
			// error.
			ret = JsonParser.getArrayEx(json, String.class);
		} catch (Exception e) {
			ret = new ArrayList<String>();
		}
		return ret;
	}

	public void updateSpItemList(final String catId, SpItemList spItemList)
			throws JsonFormaterException, IOException {
		// Writes under the same catId key that getSpItemList's storeContent and
		// readContentFromStore hooks use for that category.
		String json = JsonWriter.writeValue(spItemList);
		spStorage.storeSpDetail(catId, json);
	}

	public SpItemList getSpItemList(final ExcuteType type,
			final ExcuteTrace trace, final String catId, final String offset)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		// The trace is initialised with the requested type before execute; the remote and local
		// hooks then set excuteRemote and excuteLocal only when they actually run, so the caller
		// can tell afterwards where the data came from.
		if (trace != null)
			trace.init(type);

		Log.d(TAG, "getSpItemList " + type);

		return new ContentProviderTemplateMethod<SpItemList>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				if (trace != null)
					trace.excuteRemote = true;
				Log.d(TAG, "getContentFromInternet");
				// offset selects the page; the third argument is passed as null.
				return ZhiyueService.getInstance().getSpList(catId, offset,
						null);
			}

			@Override
			protected SpItemList parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser()
						.toSpItemList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				spStorage.storeSpDetail(catId, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				if (trace != null)
					trace.excuteLocal = true;
				Log.d(TAG, "readContentFromStore");
				return spStorage.readSpDetail(catId);
			}

			@Override
			protected String getFileType() {
				return "sp-item-list";
			}
		}.execute(type);

	}

	/**
	 * The cache key is catId while the request is built only from ids, so the cached status
	 * belongs to the category and not to a particular set of ids.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getSpStatus(final ExcuteType type,
			final String catId, final List<String> ids)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getSpStatus " + type);
		return new ContentProviderTemplateMethod<Map<String, String>>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().getSpLikeStatus(ids);
			}

			@Override
			protected Map<String, String> parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				// The status response is parsed into a plain String-to-String map.
				return ZhiyueService.getInstance().getMetaParser()
						.toMap(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				spStorage.storeSpStatus(catId, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return spStorage.readSpStatus(catId);
			}

			@Override
			protected String getFileType() {
				return "sp-liked-status";
			}

		}.execute(type);
	}

	public void updateSpLikedList(SpItemList list) throws JsonFormaterException,
			IOException {
		String json = JsonWriter.writeValue(list);
		// The literal "liked" is the detail key for the liked list, the same one getSpLikedList's
		// hooks use; it shares the storeSpDetail key space with category ids.
		spStorage.storeSpDetail("liked", json);
	}

	public void updateSpStatus(final String catId,
			Map<String, String> spStatusMap) throws JsonFormaterException,
			IOException {
		// Writes under the catId key that getSpStatus's store and read hooks use.
		String json = JsonWriter.writeValue(spStatusMap);
		spStorage.storeSpStatus(catId, json);
	}

	public SpItemList getSpLikedList(final ExcuteType type, final String offset)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getSpItemList " + type);
		return new ContentProviderTemplateMethod<SpItemList>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				// Unlike getSpItemList there is no trace and no category here; offset is the only
				// paging input and the second argument is null.
				return ZhiyueService.getInstance()
						.getSpLikeList(offset, null);
			}

			@Override
			protected SpItemList parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser()
						.toSpItemList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				spStorage.storeSpDetail("liked", content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return spStorage.readSpDetail("liked");
			}

			@Override
			protected String getFileType() {
				return "sp-liked-list";
			}
		}.execute(type);
	}

}

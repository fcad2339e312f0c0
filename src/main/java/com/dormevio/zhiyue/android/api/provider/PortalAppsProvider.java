/*
 * Supplies the portal's app listings, bookmarked apps and combined portal data, plus a direct app
 * search. The three getters run ContentProviderTemplateMethod with hooks over a PortalAppStorage
 * under the app cache's portal directory, and each getter has its own store and read pair. The two
 * store methods let callers write JSON into that cache directly. searchApp skips both the cache
 * and the template.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.PortalAppStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.model.meta.app.BookmarkApps;
import com.dormevio.zhiyue.android.model.meta.app.PortalAll;
import com.dormevio.zhiyue.android.model.meta.app.PortalApps;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpException;

public class PortalAppsProvider {

	private static final String TAG = "AppClipProvider";
	private final SystemManagers systemManagers;

	private final PortalAppStorage portalAppsStorage;

	public PortalAppsProvider(final SystemManagers systemManagers) {
		super();
		this.systemManagers = systemManagers;

		this.portalAppsStorage = new PortalAppStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File cacheDir = new File(systemManagers.getAppCacheDir(), "portal");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}

				return cacheDir;
			}

			@Override
			public int getMaxItems() {
				// This provider gives 30 as the item limit, unlike the 20 used by the message
				// providers.
				return 30;
			}

		});
	}

	public List<AppInfo> searchApp(String word, String offset) throws HttpException, DataParserException,
			UnsupportedEncodingException {

		String output = ZhiyueService.getInstance().appSearch(word, offset);
		// A null reply gives null rather than an empty list; a parse failure throws
		// DataParserException.
		return output != null ? ZhiyueService.getInstance().getMetaParser().toAppInfoList(output) : null;
	}

	public void storePortalApps(String json) throws IOException {
		portalAppsStorage.store(json);
	}

	/**
	 * offset and size are used only in the request; the storage calls take no key, so the cached
	 * copy is not kept per offset or size.
	 */
	public PortalApps getPortalApps(ExcuteType excuteType, final String offset, final String size)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		Log.d(TAG, "getPortalApps " + excuteType);
		ContentProviderTemplateMethod<PortalApps> methodbyId = new ContentProviderTemplateMethod<PortalApps>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				return ZhiyueService.getInstance().getPortalAppsContent(offset, size);
			}

			@Override
			protected PortalApps parseContent(String content) throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser().toPortalApps(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);
				portalAppsStorage.store(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return portalAppsStorage.read();
			}

			@Override
			protected String getFileType() {
				return "";
			}

		};
		return methodbyId.execute(excuteType);
	}

	public BookmarkApps getBookmarkApps(ExcuteType excuteType) throws IOException, NetworkUnusableException,
			DataParserException, HttpException {
		Log.d(TAG, "getBookmarkApps " + excuteType);
		ContentProviderTemplateMethod<BookmarkApps> methodbyId = new ContentProviderTemplateMethod<BookmarkApps>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				// Bookmarks are not fetched from the server: this hook makes no request and
				// returns an empty string, and storeBookmarks writes the cached copy directly.
				return "";
			}

			@Override
			protected BookmarkApps parseContent(String content) throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser().toBookmarkApps(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);
				portalAppsStorage.storeBookmark(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return portalAppsStorage.readBookmark();
			}

			@Override
			protected String getFileType() {
				return "";
			}

		};
		return methodbyId.execute(excuteType);
	}

	/**
	 * This writes the same bookmark entry that getBookmarkApps reads through readBookmark.
	 */
	public void storeBookmarks(String json) throws IOException {
		portalAppsStorage.storeBookmark(json);
	}

	public PortalAll getPortalAll(ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		Log.d(TAG, "getBookmarkApps " + excuteType);
		ContentProviderTemplateMethod<PortalAll> methodbyId = new ContentProviderTemplateMethod<PortalAll>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().getPortalAll();
			}

			@Override
			protected PortalAll parseContent(String content) throws DataParserException {
				Log.d(TAG, "parseContent");
				// The parser's result is wrapped in a new PortalAll before it is returned.
				return new PortalAll(ZhiyueService.getInstance().getMetaParser().toPortalAll(content));
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent " + content);
				// The portal data has its own store and read pair, separate from the app listing
				// and the bookmarks.
				portalAppsStorage.storePortalAll(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return portalAppsStorage.readPortalAll();
			}

			@Override
			protected String getFileType() {
				return "";
			}

		};
		return methodbyId.execute(excuteType);
	}

}

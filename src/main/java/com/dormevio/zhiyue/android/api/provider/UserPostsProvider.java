/*
 * Fetches a user's posts as VoArticles through ContentProviderTemplateMethod, storing them with
 * UserPostsStorage under "userposts" in the app cache dir. Both overloads build the same template;
 * the first sends null for the page size and the second forwards size. Only first-page requests,
 * with offset null or "0", keep the caller's excuteType; others go REMOTE_ONLY, because the stored
 * entry is keyed by uid alone.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserPostsStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class UserPostsProvider {

	private UserPostsStorage userPostsStorage;

	private SystemManagers systemManagers;

	public UserPostsProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		userPostsStorage = new UserPostsStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"userposts");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 5;
			}
		});
	}

	public VoArticles getUserPosts(
			final String uid, final String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType,final String type)
			throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		// Example: offset "0" or null keeps the caller's mode, while offset "10" becomes
		// REMOTE_ONLY, since readUserPosts(uid) has no page argument to pick the matching page.
		if (offset != null && !offset.equals("0"))
			excuteType = ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<VoArticles>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().userPosts(uid, offset, null, type);
			}

			@Override
			protected VoArticles parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toVoArticles(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Both overloads write this per-uid entry, and neither type nor size is part of
				// the key, so the last first page stored for a uid is kept whatever its type.
				userPostsStorage.storeUserPosts(uid, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userPostsStorage.readUserPosts(uid);
			}

			@Override
			protected String getFileType() {
				// The tag changes with offset, though the stored entry does not.
				return "posts-" + offset;
			}

		}.execute(excuteType);
	}

	/**
	 * Behaves like the overload above except that size reaches the request; caching is the same.
	 */
	public VoArticles getUserPosts(
			final String uid, final String offset,final String size,
			ContentProviderTemplateMethod.ExcuteType excuteType,final String type)
			throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		if (offset != null && !offset.equals("0"))
			excuteType = ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<VoArticles>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().userPosts(uid, offset, size, type);
			}

			@Override
			protected VoArticles parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toVoArticles(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Same entry as the other overload, so a page fetched with any size replaces one
				// fetched with another.
				userPostsStorage.storeUserPosts(uid, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userPostsStorage.readUserPosts(uid);
			}

			@Override
			protected String getFileType() {
				return "posts-" + offset;
			}

		}.execute(excuteType);
	}
}

/*
 * Fetches pages of clip items for a user, covering both liked items and commented articles,
 * through ContentProviderTemplateMethod. Liked pages share one UserLikeStorage entry per uid under
 * "userlikes" in the app cache dir. Only a first-page request, with offset null or "0", keeps the
 * caller's excuteType; any other offset is forced to REMOTE_ONLY. Comment-article pages are never
 * stored: the store callback does nothing and the read callback returns an empty string.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserLikeStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class UserLikedProvider {
	private UserLikeStorage userLikeStorage;
	private SystemManagers systemManagers;

	public UserLikedProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		userLikeStorage = new UserLikeStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"userlikes");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// Limit handed to UserLikeStorage; the posts provider uses the same value.
				return 5;
			}
		});
	}

	public ClipItemPage getMyLiked(final String uid, final String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		// Example: offset "0" or null keeps the caller's mode, while offset "20" becomes
		// REMOTE_ONLY. The stored entry is keyed by uid alone, so a read for page "20" would
		// return whatever page was last saved for that uid.
		if (offset != null && !offset.equals("0"))
			excuteType = ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<ClipItemPage>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// The request carries only offset; uid is used just to pick the storage entry.
				return ZhiyueService.getInstance().getMyLikedContent(offset);
			}

			@Override
			protected ClipItemPage parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toClipItems(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// getUserLiked writes the same entry, so the stored page for a uid may come from
				// either method, whatever type getUserLiked was called with.
				userLikeStorage.storeUserLike(uid, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userLikeStorage.readUserLike(uid);
			}

			@Override
			protected String getFileType() {
				return "liked-" + offset;
			}

		}.execute(excuteType);

	}

	public ClipItemPage getUserLiked(final String uid,
			final String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType,final String type)
			throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		if (offset != null && !offset.equals("0"))
			excuteType = ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<ClipItemPage>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// null fills the size argument of the request.
				return ZhiyueService.getInstance().userLiked(uid, offset, null,type);
			}

			@Override
			protected ClipItemPage parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toClipItems(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// type is not part of the key, so liked pages of different types for one uid
				// overwrite each other.
				userLikeStorage.storeUserLike(uid, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userLikeStorage.readUserLike(uid);
			}

			@Override
			protected String getFileType() {
				return "liked-" + offset;
			}

		}.execute(excuteType);
	}

	public ClipItemPage getUserCommentArticles(final String uid,
			final String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType,final String type)
			throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		if (offset != null && !offset.equals("0"))
			excuteType = ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<ClipItemPage>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().userCommentArticles(uid, offset, null,type);
			}

			@Override
			protected ClipItemPage parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toClipItems(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return "";
			}

			@Override
			protected String getFileType() {
				// Shares the "liked-" prefix with the liked lists for the same offset.
				return "liked-" + offset;
			}

		}.execute(excuteType);
	}
}

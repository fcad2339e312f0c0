/*
 * Serves one user's follow list through ContentProviderTemplateMethod. The method gives it a
 * network fetch, a parser, and a read and write on UserFollowStorage, then runs
 * execute(excuteType). Stored entries are split by uid and list type, and by offset for any page
 * with a non-empty offset. The follow and unfollow actions call ZhiyueService directly and do not
 * write the stored lists.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserFollowStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Wraps the follow-list endpoint with a disk cache under the app cache dir, keyed by uid, type and
 * offset.
 */
public class UserFollowProvider {
	
	private SystemManagers systemManagers;
	private UserFollowStorage storage;
	public UserFollowProvider(final SystemManagers systemManagers){
		this.systemManagers = systemManagers;
		storage = new UserFollowStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				// Recreates the "uf" folder under the app cache dir whenever it is missing at the
				// time of the call.
				File rootDir = new File(systemManagers.getAppCacheDir(), "uf");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}
			@Override
			public int getMaxItems(){
				// UserFollowStorage is given 0 here, whereas the liked and posts providers pass 5
				// and user info passes 20.
				return 0;
			}
		});
	}
	/**
	 * Writes under the bare type, the same key cacheKey builds for a null or empty offset, so
	 * content stored here is what getUserFollowMetaList reads back when it is asked for the first
	 * page.
	 */
	public void store(String uid, String type, String raw) throws IOException {
		storage.store(uid, type, raw);
	}

	/**
	 * Example: type "fans" with offset "40" gives "fans-40"; offset null or "" gives just "fans".
	 */
	private static String cacheKey(String type, String offset) {
		return (offset == null || offset.length() == 0) ? type : type + "-" + offset;
	}
	
	/**
	 * Each override closes over the final parameters, so the anonymous template reads and writes
	 * only the entry for this uid, type and offset.
	 */
	public UserFollowMetaList getUserFollowMetaList(final String uid, final String type, final String offset, final int count, ContentProviderTemplateMethod.ExcuteType excuteType) throws HttpException, DataParserException, NetworkUnusableException, IOException{
		return new ContentProviderTemplateMethod<UserFollowMetaList>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().getUserFollowsContent(uid, type, offset, count);
			}

			@Override
			protected UserFollowMetaList parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toUserFollowMetaList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// The cache key includes a non-empty offset, so each page is stored separately
				// for this uid and type; count is not part of the key.
				storage.store(uid, cacheKey(type, offset), content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return storage.read(uid, cacheKey(type, offset));
			}

			@Override
			protected String getFileType() {
				// The tag varies by uid only, so every type and page of one user shares it.
				return "uf-" + uid; 
			}

		}.execute(excuteType);
	}
	/**
	 * Sends the action straight to the service with no storage step, so any stored follow list for
	 * this user is not changed by this call.
	 */
	public ActionMessage userFollow(final String type, final String targetId)
			throws DataParserException, HttpException {
		return ZhiyueService.getInstance().userFollow(type, targetId);
	}

	public ActionMessage userUnFollow(final String type, final String targetId)
			throws DataParserException, HttpException {
		return ZhiyueService.getInstance().userUnFollow(type, targetId);
	}
}

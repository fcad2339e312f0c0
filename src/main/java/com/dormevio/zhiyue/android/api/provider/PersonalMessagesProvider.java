/*
 * Fetches the comments and messages addressed to the current user and caches each reply as raw
 * text in a PersonalMessageStorage under the app cache's pmlist directory. Both methods build a
 * ContentProviderTemplateMethod whose hooks fetch from ZhiyueService, parse into the list type,
 * and store or read the cache keyed by file type and user id. The caller's ExcuteType is passed to
 * execute.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.PersonalMessageStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class PersonalMessagesProvider {

	final SystemManagers systemManagers;
	final PersonalMessageStorage storage;

	public PersonalMessagesProvider(final SystemManagers systemManagers) {
		super();
		this.systemManagers = systemManagers;

		this.storage = new PersonalMessageStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				// The directory is created on demand, and 20 is given to the storage as its item
				// limit.
				File cacheDir = new File(systemManagers.getAppCacheDir(), "pmlist");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				return cacheDir;
			}

			@Override
			public int getMaxItems() {
				return 20;
			}
		});
	}

	public CommentMessageListBvo getComments2Me(ExcuteType excuteType, final String next, final int limit,
			final String userId) throws DataParserException, HttpException, IOException, NetworkUnusableException {
		ContentProviderTemplateMethod<CommentMessageListBvo> method = new ContentProviderTemplateMethod<CommentMessageListBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// limit is sent as a string, so 20 becomes "20"; userId is not sent and only keys
				// the cache.
				return ZhiyueService.getInstance().getComment2Me(next, "" + limit);
			}

			@Override
			protected CommentMessageListBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toCommentMessageListBvo(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Store and read both go through getFileType, so "comment" here and "message"
				// below keep the two lists apart for the same user.
				storage.store(getFileType(), content, userId);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return storage.read(getFileType(), userId);
			}

			@Override
			protected String getFileType() {
				return "comment";
			}
		};
		return method.execute(excuteType);
	}

	public Message2MeListBvo getMessages2Me(ExcuteType excuteType, final String next, final int limit,
			final String userId) throws DataParserException, HttpException, IOException, NetworkUnusableException {
		ContentProviderTemplateMethod<Message2MeListBvo> method = new ContentProviderTemplateMethod<Message2MeListBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// This method differs from getComments2Me only in its endpoint, its parser and the
				// "message" file type.
				return ZhiyueService.getInstance().getMessages2Me(next, "" + limit);
			}

			@Override
			protected Message2MeListBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toMessages2MeList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				storage.store(getFileType(), content, userId);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return storage.read(getFileType(), userId);
			}

			@Override
			protected String getFileType() {
				return "message";
			}
		};
		return method.execute(excuteType);
	}

}

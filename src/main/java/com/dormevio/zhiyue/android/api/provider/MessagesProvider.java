/*
 * Loads a user's messages of a given type through ContentProviderTemplateMethod, backed by a
 * MessagesStorage cache in the app cache's msg directory. userMessages supplies the hooks: the
 * network fetch via ZhiyueService, parsing into Messages, and storing and reading the raw text
 * keyed by uid and type. The caller's ExcuteType is passed straight to execute.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.MessagesStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class MessagesProvider {

	final SystemManagers systemManagers;
	final MessagesStorage stoarage;

	public MessagesProvider(final SystemManagers systemManagers) {
		super();
		this.systemManagers = systemManagers;

		this.stoarage = new MessagesStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				// The directory is recreated on each call if it was removed, and 20 is given to
				// the storage as its item limit.
				File cacheDir = new File(systemManagers.getAppCacheDir(), "msg");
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

	public Messages userMessages(ExcuteType excuteType, final String uid, final String type, final String offset,
			final String size) throws HttpException, NetworkUnusableException, DataParserException, IOException {
		ContentProviderTemplateMethod<Messages> method = new ContentProviderTemplateMethod<Messages>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				// uid is not sent in the request; it only keys the cached copy, while type both
				// goes to the server and keys the cache.
				return ZhiyueService.getInstance().userMessages(type, offset, size);
			}

			@Override
			protected Messages parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toUserMessage(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				stoarage.store(uid, type, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return stoarage.read(uid, type);
			}

			@Override
			protected String getFileType() {
				return type;
			}

		};

		return method.execute(excuteType);
	}
}

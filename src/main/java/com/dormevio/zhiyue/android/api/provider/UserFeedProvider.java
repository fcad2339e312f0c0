/*
 * Loads the user's feed page by offset from ZhiyueService, parses it into VoUserFeeds and caches
 * the raw JSON in a "feeds" folder under the app cache, running ContentProviderTemplateMethod with
 * the caller's ExcuteType. An optional ExcuteTrace records which hooks ran, and storeUserFeed lets
 * callers write the cached feed directly.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.FeedStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class UserFeedProvider {
	private SystemManagers systemManagers;
	private FeedStorage feedStorage;

	public UserFeedProvider(final SystemManagers systemManagers) {
		super();
		this.systemManagers = systemManagers;
		feedStorage = new FeedStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"feeds");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 10;
			}
		});
	}

	/**
	 * Writes the same single feed slot that the storeContent hook fills and readContentFromStore
	 * reads.
	 */
	public void storeUserFeed(String content) throws IOException {
		feedStorage.storeUserFeed(content);
	}

	public VoUserFeeds getUserFeed(final String offset, ExcuteType executeType,
			final ExcuteTrace status) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		// init gets the requested type before execute; the hooks then set excuteRemote or
		// excuteLocal as they run.
		if (status != null)
			status.init(executeType);

		return new ContentProviderTemplateMethod<VoUserFeeds>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				if (status != null)
					status.excuteRemote = true;
				// The second argument is always true for this call.
				return ZhiyueService.getInstance().getUserFeedsContent(offset,
						true);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				feedStorage.storeUserFeed(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				if (status != null)
					status.excuteLocal = true;
				// The read takes no offset, so every offset shares one cached feed.
				return feedStorage.readUserFeed();
			}

			@Override
			protected VoUserFeeds parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toUserFeeds(content);
			}

			@Override
			protected String getFileType() {
				// The file type includes the offset, giving "feed-0" for offset "0".
				return "feed-" + offset;
			}
		}.execute(executeType);
	}
}

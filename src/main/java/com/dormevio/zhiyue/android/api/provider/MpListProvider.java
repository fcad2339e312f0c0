/*
 * Caches and fetches chat task lists and message lists, and uploads text, audio and sticker
 * messages. Lists are kept as raw JSON in an MpListStorage under the app cache's mplist directory,
 * keyed by user id and, for messages, also by task id. getMpList runs
 * ContentProviderTemplateMethod with network, parse, store and read hooks. The three upload
 * methods supply only a network call and a parser, and each runs REMOTE_ONLY with cache hooks that
 * do nothing.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.MpListStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class MpListProvider {

	private static final String TAG = "MpListProvider";
	final SystemManagers systemManagers;
	final MpListStorage storage;

	public MpListProvider(final SystemManagers systemManagers) {
		super();
		this.systemManagers = systemManagers;

		this.storage = new MpListStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				// The directory is recreated on demand if deleted, and 20 is given to the storage
				// as its item limit.
				File cacheDir = new File(systemManagers.getAppCacheDir(), "mplist");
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

	public void storeChattingList(final String userId, String chattingList) throws IOException {
		storage.storeChattingList(userId, chattingList);
	}

	/**
	 * A blank cached string yields an empty ChattingTasksWithDiscover instead of null, so callers
	 * get an object even before anything was stored.
	 */
	public ChattingTasksWithDiscover readChattingList(final String userId) throws IOException, DataParserException {
		String sites = storage.readChattingList(userId);
		ChattingTasksWithDiscover tasks = null;
		if (StringUtils.isBlank(sites)) {
			tasks = new ChattingTasksWithDiscover();
		} else {
			tasks = ZhiyueService.getInstance().getMetaParser().toChattingTask(sites);
		}
		return tasks;
	}

	/** 存储聊爆内容 */
	public void storeMpList(final String taskId, MpMessageListBvo msgList, final String userId)
			throws JsonFormaterException, IOException {
		// A null list is skipped silently. Otherwise it is serialised to JSON and stored with
		// taskId then userId, the same key order getMpList's hooks use, so it can be read back
		// there.
		if (msgList != null) {
			String json = JsonWriter.writeValue(msgList);
			storage.store(taskId, json, userId);
		}
	}

	public MpMessageListBvo getMpList(ExcuteType excuteType, final String next, final String direction, final int limit,
			final String userId, final String taskId) throws DataParserException, HttpException, IOException,
			NetworkUnusableException {
		ContentProviderTemplateMethod<MpMessageListBvo> method = new ContentProviderTemplateMethod<MpMessageListBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// The request sends direction, next, limit and taskId; userId only keys the cache.
				return ZhiyueService.getInstance().getMpList(direction, next, limit, taskId);
			}

			@Override
			protected MpMessageListBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toChattingMessageList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				storage.store(taskId, content, userId);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return storage.read(taskId, userId);
			}

			@Override
			protected String getFileType() {
				// TAG serves as the file type for every cached message list.
				return TAG;
			}
		};
		return method.execute(excuteType);
	}

	public MpMessageBvo uploadMpText(final String text, final String next, final String taskId)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		ContentProviderTemplateMethod<MpMessageBvo> method = new ContentProviderTemplateMethod<MpMessageBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().uploadMpText(text, next, taskId);
			}

			@Override
			protected MpMessageBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toChattingMessage(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// do nothing
			}

			@Override
			protected String readContentFromStore() throws IOException {
				// do nothing
				return null;
			}

			@Override
			protected String getFileType() {
				// do nothing
				return null;
			}

		};
		// The store and read hooks do nothing and the read hook returns null, so the upload reply
		// is parsed into one message and returned, never cached.
		return method.execute(ExcuteType.REMOTE_ONLY);
	}

	public MpMessageBvo uploadMpAudio(final String audioFilename, final int len, final String next, final String taskId)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		ContentProviderTemplateMethod<MpMessageBvo> method = new ContentProviderTemplateMethod<MpMessageBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// len travels with the audio file name, and the reply is parsed as a single
				// message, as in the text upload.
				return ZhiyueService.getInstance().uploadMpAudio(audioFilename, len, next, taskId);
			}

			@Override
			protected MpMessageBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toChattingMessage(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// do nothing
			}

			@Override
			protected String readContentFromStore() throws IOException {
				// do nothing
				return null;
			}

			@Override
			protected String getFileType() {
				// do nothing
				return null;
			}

		};
		return method.execute(ExcuteType.REMOTE_ONLY);
	}

	public MpMessageBvo uploadMpSticker(final String next, final String taskId, final Sticker sticker)
			throws HttpException, NetworkUnusableException, DataParserException, IOException {

		ContentProviderTemplateMethod<MpMessageBvo> method = new ContentProviderTemplateMethod<MpMessageBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// The Sticker object is passed whole to the service; as with the other uploads,
				// nothing is cached.
				return ZhiyueService.getInstance().uploadMpSticker(next, taskId, sticker);
			}

			@Override
			protected MpMessageBvo parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser().toChattingMessage(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// do nothing
			}

			@Override
			protected String readContentFromStore() throws IOException {
				// do nothing
				return null;
			}

			@Override
			protected String getFileType() {
				// do nothing
				return null;
			}

		};
		return method.execute(ExcuteType.REMOTE_ONLY);
	}

}

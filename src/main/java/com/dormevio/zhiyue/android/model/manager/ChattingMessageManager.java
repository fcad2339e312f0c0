/*
 * Holds and pages the message list of one chat task. It loads the list from local storage and from
 * the server through the api, saves it back, and sends text, sticker, image and audio messages.
 * The loaded ChattingMessages is shared state behind a read-write lock: query takes the write lock
 * to create or extend it, and readers and flush take the read lock. Each upload passes the list's
 * current next cursor, which is null until a query has loaded something.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;
import com.dormevio.zhiyue.android.utils.image.ChatImageUploader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ChattingMessageManager {

	final static String TAG = "ChattingMessageManager";

	/**
	 * Null until query or queryStartup fills it. getNext, getSystemMessages and flush all treat
	 * null as nothing loaded.
	 */
	ChattingMessages chattingMessages;

	final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	final ZhiyueApi api;

	final QiniuUploadManager qiniuUploadManager;

	final String audioDir, imgDir;

	final String taskId;

	public ChattingMessageManager(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String audioDir, String imgDir, String taskId) {
		this.api = api;
		this.qiniuUploadManager = qiniuUploadManager;
		this.audioDir = audioDir;
		this.imgDir = imgDir;
		this.taskId = taskId;
	}

	public ChattingMessages getChattingMessages() {
		try {
			rwLocker.readLock().lock();
			return chattingMessages;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	public ChattingMessage getSystemMessages() {
		try {
			rwLocker.readLock().lock();
			if (chattingMessages == null)
				return null;
			else
				return chattingMessages.getLastSystemMessage();
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Writes the whole loaded list for userId to local storage, and does nothing before anything
	 * is loaded. The read lock is enough because the list is only read here to build the bvo.
	 */
	public void flush(String userId) throws IOException, JsonFormaterException {
		try {
			rwLocker.readLock().lock();
			if (chattingMessages != null)
				api.storeMpList(taskId, chattingMessages.toBvo(), userId);
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * Loads the local copy first, then the first remote page from the next cursor. Exceptions from
	 * each step are printed and swallowed, so the method returns 0 when the remote query fails. If
	 * nothing was loaded at all, an empty list that holds the caller's next is created, so later
	 * uploads and pages still have that cursor.
	 */
	public int queryStartup(int max, String userId, String next)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		int size = 0;
		try {
			// Cleared so that the local query below builds a fresh list instead of merging into
			// the previous one.
			chattingMessages = null;
			query(ExcuteType.LOCAL, null, null, max, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			size=query(ExcuteType.REMOTE_ONLY, null, next, max, userId);
		} catch (Exception e) {
			e.printStackTrace();
			if (chattingMessages==null) {
				chattingMessages = new ChattingMessages(null);
				chattingMessages.setNext(next);
			}
		}
		return size;
	}

	public int queryChattingMessageList(ExcuteType excuteType, String last,
			String next, int max, String userId)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		return query(excuteType, last, next, max, userId);
	}

	public String getNext() {
		return chattingMessages != null ? chattingMessages.getNext() : null;
	}

	/**
	 * Fetches the page outside the lock so the network call does not block readers, then merges it
	 * under the write lock. Returns the size of the page, or 0 when the bvo or its message list is
	 * null.
	 */
	private int query(ExcuteType excuteType, String last, String next, int max,
			String userId) throws NetworkUnusableException, IOException,
			HttpException, DataParserException {
		MpMessageListBvo bvo = api.getMpList(excuteType, last, next, max,
				userId, taskId);
		try {
			rwLocker.writeLock().lock();
			if (bvo == null)
				return 0;
			if (chattingMessages != null) {
				// True when the caller's next differs from the stored cursor, including when only
				// one of the two is null.
				boolean nextChanged = !StringUtils.equals(next,
						chattingMessages.getNext());
				chattingMessages.addList(bvo, last != null, nextChanged);
			} else {
				chattingMessages = new ChattingMessages(bvo);
			}
			return bvo.getMessages() == null ? 0 : bvo.getMessages().size();
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public ChattingMessage uploadMpText(String text)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		MpMessageBvo bvo = api.uploadMpText(text, getNext(), taskId);
		return bvo != null ? new ChattingMessage(bvo) : null;
	}

	public ChattingMessage uploadMpSticker(Sticker sticker)
			throws HttpException, NetworkUnusableException,
			DataParserException, IOException {
		MpMessageBvo bvo = api.uploadMpSticker(getNext(), taskId, sticker);
		return bvo != null ? new ChattingMessage(bvo) : null;
	}

	public ChattingMessage uploadMpImage(String fileName, int rotateDeta)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		// ChatImageUploader sends with the next cursor and taskId taken at this moment, and
		// result.returned holds the server's message or null.
		SyncImageUploader uploader = new SyncImageUploader(imgDir,
                new ChatImageUploader(api, qiniuUploadManager, getNext(), taskId));
        SyncImageUploader.Result < MpMessageBvo > result = uploader.execute(new ImageDraftImpl(fileName, rotateDeta, true, 0, 0));
		MpMessageBvo bvo = result.returned;
		if (bvo != null) {
			ChattingMessage chm = new ChattingMessage(bvo);
			// Nothing is copied for a blank message body or a rotated image (rotateDeta other than
			// 0).
			if (StringUtils.isNotBlank(chm.getMessage()) && rotateDeta == 0) {
				// cache the local file under the key the uploaded image's url maps to
				String key = ImageCache.hashKeyForDisk(ZhiyueUrl.genImageUrl0(chm.getMessage()));
				FileUtils.copyFile(new File(fileName), new File(imgDir, File.separator + key + ".jpg"));
			}
			return chm;
		}
		return null;
	}

	public ChattingMessage uploadMpAudio(String fileName, int duration)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		MpMessageBvo bvo = api.uploadMpAudio(fileName, duration, getNext(), taskId);
		if (bvo == null)
			return null;

		ChattingMessage chm = new ChattingMessage(bvo);
		// The returned message body becomes the file name under audioDir, and the copy is skipped
		// when the body is blank.
		if (StringUtils.isNotBlank(chm.getMessage())) {
			String fullPath = audioDir + java.io.File.separator
					+ chm.getMessage();
			File target = new File(fullPath);
			// The message is returned either way, but the copy runs only when the resolved path
			// stays inside audioDir. For example, a body of ../x.amr resolves outside, and nothing
			// is copied.
			if (isInside(new File(audioDir + File.separator), target)) {
				FileUtils.copyFile(new File(fileName), target);
			}
		}

		return chm;
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved first. Adding the
	 * separator to the base means /data/audio2/f does not count as inside /data/audio.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
}

/*
 * Caches audio files by name in a BinaryStorage folder "audios" under the app cache directory and
 * downloads them on a cache miss. getAudioFile returns a cached file when one exists; otherwise it
 * creates a new file, streams the audio from ZhiyueService into it, and deletes the file again if
 * the HTTP download fails. uploadAudioFile sends a local recording to the service and then moves
 * that recording into the same storage under the returned comment id. The next getAudioFile call
 * with that id then finds it locally instead of downloading it.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.BinaryStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.IOUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpException;

public class AudioProvider {

	private static final String LOG_TAG = AudioProvider.class.getName();

	private BinaryStorage binaryStorage;

	public AudioProvider(final SystemManagers systemManagers) {
		binaryStorage = new BinaryStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "audios");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// Passed to BinaryStorage as the item limit for the audio cache.
				return 50;
			}
		});
	}

	/**
	 * A FileNotFoundException from the lookup is only logged and counts as a cache miss, so the
	 * caller only sees HttpException.
	 */
	public File getAudioFile(String filename) throws HttpException {
		File file = null;
		try {
			file = binaryStorage.getStoredFile(filename);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.e(LOG_TAG, e1);
		}
		// A null result from the lookup means the file is not cached, so the file is created and
		// filled in place.
		if (file == null) {
			file = binaryStorage.newFile(filename);
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				ZhiyueService.getInstance().getAudioStream(filename, out);
			} catch (FileNotFoundException e) {
				// If the output stream cannot be opened, the error is logged and the method still
				// reaches the return with the file from newFile.
				Log.e(LOG_TAG, e);
			} catch (HttpException e) {
				Log.e(LOG_TAG, e);
				// The partly written file is removed before the rethrow so that a later lookup
				// does not treat it as a complete cached file; a failure to delete it is ignored.
				try {
					FileUtils.deleteFile(file);
				} catch (IOException e1) {
				}
				throw e;
			} finally {
				IOUtils.closeQuietly(out);
			}

		}
		return file;
	}

	public CommentBvo uploadAudioFile(String fileUrl, String type, String lenSecond, String articleId, String commentId, String text) throws HttpException, DataParserException {
		CommentBvo commentBvo = ZhiyueService.getInstance().uploadAudio(fileUrl, type, lenSecond, articleId, commentId, text);
		if (commentBvo != null) {
			// Only a non-blank id is used as the storage name; otherwise the recording stays at
			// fileUrl and the response is returned unchanged.
			if (StringUtils.isNotBlank(commentBvo.getId())) {
				// 存到存储类中
				File file = binaryStorage.newFile(commentBvo.getId());
				// The move makes the recording available under the comment id, the same name
				// getAudioFile looks up.
				new File(fileUrl).renameTo(file);
			}
		}
		return commentBvo;
	}

}

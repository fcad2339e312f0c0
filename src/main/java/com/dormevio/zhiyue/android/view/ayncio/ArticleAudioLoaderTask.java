package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.File;

/**
 * Fetches a comment's audio by id through the model (which keeps it as a local file) and hands
 * the file, or the error, to the callback.
 */
public class ArticleAudioLoaderTask extends AsyncTask<Void, Void, Object> {

	public interface Callback {
		void handle(File audioFile, Exception e);
	}

	final ZhiyueModel zhiyueModel;
	final String audioId;
	Callback callback;

	public ArticleAudioLoaderTask(ZhiyueModel zhiyueModel, String audioId) {
		this.zhiyueModel = zhiyueModel;
		this.audioId = audioId;
	}

	public ArticleAudioLoaderTask setCallBack(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			File file = zhiyueModel.getAudio(audioId);
			// A null file or one not on disk counts as a failure. The callback gets the file only
			// when it existed at this check.
			if (file == null || !file.exists()) {
				throw new Exception("音频下载失败");
			}
			return file;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback == null || isCancelled()) {
			return;
		}
		// The result is either the File or the Exception. The other callback argument is then
		// null.
		if (result instanceof File) {
			callback.handle((File) result, null);
		} else {
			callback.handle(null, (Exception) result);
		}
	}
}

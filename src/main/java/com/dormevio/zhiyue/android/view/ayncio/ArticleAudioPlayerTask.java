package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;

import java.io.File;

/**
 * Prepares and starts playing an audio file off the main thread; the player registers itself in
 * the shared map while it plays. The callback hears when playing ends or fails.
 */
public class ArticleAudioPlayerTask extends AsyncTask<Void, Void, Exception> {

	public interface Callback {
		void onCompleted();

		void onError(String message);
	}

	final File file;
	final AudioPlayMap players;
	Callback callback;

	public ArticleAudioPlayerTask(File file, AudioPlayMap players) {
		this.file = file;
		this.players = players;
	}

	public ArticleAudioPlayerTask setCallBack(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			// The callback is read here, on the background thread, and passed to the player. It
			// must be set before execute, and completion is reported by the player, not by this
			// task.
			new AudioPlayer(file, callback, players).startPlaying();
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception e) {
		// Only failures are reported here, with the player's fixed message. The exception's own
		// text is dropped.
		if (e != null && callback != null) {
			callback.onError(AudioPlayer.PLAY_FAILED);
		}
	}
}

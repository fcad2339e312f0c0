/*
 * Holds the views of a row that plays a voice clip and switches them by play state.
 * registePlayEvent stores what to play in an AudioPlayMeta and makes a tap on root call toggle.
 * toggle looks up the player in the shared AudioPlayMap by the playing file and pauses or resumes
 * it. Otherwise it starts the local file, or fetches the clip by id and plays it once it arrives.
 * The player and loader callbacks set the state back to NULL when playback ends or fails.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;

import java.io.File;

/**
 * The base of row holders that play a voice comment: the play, pause, continue buttons, the
 * loading spinner and the length, switched by the playing state. registePlayEvent ties the row to
 * an audio; a tap on the root then plays it (fetching it first when it is not on the device),
 * pauses or resumes it.
 */
public class AudioView {

	/**
	 * NULL is idle; setAudioPlayStat shows one view for each state.
	 */
	public enum Stat {
		NULL, LOADING, PLAYING, PAUSING
	}

	public View root;
	public ImageView playButton;
	public ImageView pauseButton;
	public ImageView continueButton;
	public ProgressBar progressBar;
	public TextView audioSecond;
	/**
	 * Null until registePlayEvent is called; toggle does nothing before then.
	 */
	public AudioPlayMeta playMeta;
	protected AnimationDrawable animationDrawable;

	/**
	 * What the row plays: the local file when there is one, else the audio id to fetch.
	 */
	public class AudioPlayMeta {
		public final Context context;
		public final AudioPlayMap players;
		public final String fetchUrl;
		public String audioId;
		/**
		 * The local path. The fetch callback sets it after a download, so a later tap plays the
		 * file without fetching again.
		 */
		public String audioFile;
		/**
		 * The key used to look up the running player in players; it is set just before playback
		 * starts.
		 */
		public String playingAudioFile;
		/**
		 * When true, a clip with no usable local file is never fetched.
		 */
		public boolean onlyLocal;
		public final boolean isCommunity;

		public AudioPlayMeta(Context context, AudioPlayMap players, String fetchUrl, String audioId,
				boolean isCommunity) {
			this.context = context;
			this.players = players;
			this.fetchUrl = fetchUrl;
			this.audioId = audioId;
			this.isCommunity = isCommunity;
		}

		public ArticleAudioPlayerTask.Callback getAudioPlayeCallBack() {
			return new ArticleAudioPlayerTask.Callback() {
				@Override
				public void onCompleted() {
					// The row returns to the play button once the clip ends.
					setAudioPlayStat(Stat.NULL);
				}

				@Override
				public void onError(String message) {
					setAudioPlayStat(Stat.NULL);
					Notice.notice(context, message);
				}
			};
		}

		public ArticleAudioLoaderTask.Callback getRemoteAudioLoaderCallBack() {
			return new ArticleAudioLoaderTask.Callback() {
				@Override
				public void handle(File file, Exception e) {
					// A failed or empty fetch returns the row to idle and shows a fixed notice.
					if (e != null || file == null) {
						setAudioPlayStat(Stat.NULL);
						Notice.notice(context, "语音加载失败");
						return;
					}
					// The downloaded path is kept both as the local file and as the playing key,
					// so toggle can find this player.
					audioFile = file.getAbsolutePath();
					playingAudioFile = audioFile;
					setAudioPlayStat(Stat.PLAYING);
					new ArticleAudioPlayerTask(file, players).setCallBack(getAudioPlayeCallBack()).execute();
				}
			};
		}
	}

	/**
	 * The playing animation shown on the pause button: two placeholder frames in turn.
	 */
	public void initDefaultAnimation(Context context) {
		animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(new ColorDrawable(Color.rgb(0x4C, 0xAF, 0x50)), 300);
		animationDrawable.addFrame(new ColorDrawable(Color.rgb(0xA5, 0xD6, 0xA7)), 300);
		animationDrawable.setOneShot(false);
		// The animation is attached only if the pause view exists at this point, so call this
		// after pauseButton is set.
		if (pauseButton != null) {
			pauseButton.setImageDrawable(animationDrawable);
		}
	}

	public void setAudioLength(long seconds) {
		if (audioSecond != null) {
			audioSecond.setText(seconds + "\"");
		}
	}

	/**
	 * Null views are skipped, so a row may leave out any of the four views.
	 */
	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setAudioPlayStat(Stat stat) {
		// Exactly one of the four views shows for each state; for example, LOADING shows only the
		// spinner.
		show(playButton, stat == Stat.NULL);
		show(pauseButton, stat == Stat.PLAYING);
		show(continueButton, stat == Stat.PAUSING);
		show(progressBar, stat == Stat.LOADING);
		// The animation runs only while playing.
		if (animationDrawable != null) {
			if (stat == Stat.PLAYING) {
				animationDrawable.start();
			} else {
				animationDrawable.stop();
			}
		}
	}

	public void resetState() {
		setAudioPlayStat(Stat.NULL);
	}

	public void registePlayEvent(Context context, AudioPlayMap players, String fetchUrl, String audioId,
			boolean isCommunity) {
		playMeta = new AudioPlayMeta(context, players, fetchUrl, audioId, isCommunity);
		// A reused row starts idle for its new clip.
		resetState();
		if (root != null) {
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
		}
	}

	void toggle() {
		final AudioPlayMeta meta = playMeta;
		if (meta == null) {
			return;
		}
		// The lookup uses the playing file, not audioFile; before any playback there is no key and
		// so no player.
		AudioPlayer player = StringUtils.isBlank(meta.playingAudioFile) ? null : meta.players.get(meta.playingAudioFile);
		// A running player is paused first and a paused one is resumed; only when neither applies
		// does a new playback start.
		if (player != null && player.isPlaying()) {
			player.pause();
			setAudioPlayStat(Stat.PAUSING);
		} else if (player != null && player.isPaused()) {
			player.resume();
			setAudioPlayStat(Stat.PLAYING);
		} else if (meta.audioFile != null && new File(meta.audioFile).exists()) {
			meta.playingAudioFile = meta.audioFile;
			setAudioPlayStat(Stat.PLAYING);
			new ArticleAudioPlayerTask(new File(meta.audioFile), meta.players).setCallBack(meta.getAudioPlayeCallBack())
					.execute();
		} else if (meta.audioId != null && !meta.onlyLocal) {
			setAudioPlayStat(Stat.LOADING);
			// The context's application context must be a ZhiyueApplication.
			ZhiyueApplication app = (ZhiyueApplication) meta.context.getApplicationContext();
			new ArticleAudioLoaderTask(app.getZhiyueModel(), meta.audioId)
					.setCallBack(meta.getRemoteAudioLoaderCallBack()).execute();
		}
	}
}

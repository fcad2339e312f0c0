/*
 * Drives ArticleAudioPlayerTask under Robolectric. A temp file is registered with
 * ShadowMediaPlayer as one second of audio, and the task is run and awaited. The main looper is
 * then idled so the player's callbacks run on it. The shared AudioPlayMap is checked while the
 * file plays and after it ends, and a file with no registered media info is used for the error
 * path.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A voice comment: the task plays the file through AudioPlayer, which is in the shared player map
 * while it plays and leaves it when the audio ends; a file that cannot be played is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleAudioPlayerTaskTest {

	/**
	 * Records what the task reports; completed stays false and error stays null until the matching
	 * callback runs.
	 */
	static class Recorder implements ArticleAudioPlayerTask.Callback {
		boolean completed;
		String error;

		public void onCompleted() {
			completed = true;
		}

		public void onError(String message) {
			error = message;
		}
	}

	@Test
	public void playsUntilTheEndAndReportsAFileItCannotPlay() throws Exception {
		File voice = File.createTempFile("voice", ".amr");
		// MediaInfo(1000, 0) is a 1000 ms duration with no preparation delay, so playback ends one
		// simulated second after it starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioPlayMap players = new AudioPlayMap();
		Recorder recorder = new Recorder();

		new ArticleAudioPlayerTask(voice, players).setCallBack(recorder).execute().get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		AudioPlayer player = players.get(voice.getAbsolutePath());
		assertNotNull(player);
		assertTrue(player.isPlaying());

		// Running 1500 ms of looper time passes the 1000 ms end, so the completion callback has
		// run and the player has left the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(recorder.completed);
		assertNull(players.get(voice.getAbsolutePath()));

		Recorder failed = new Recorder();
		new ArticleAudioPlayerTask(new File(voice.getParent(), "missing.amr"), players).setCallBack(failed)
				.execute().get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioPlayer.PLAY_FAILED, failed.error);
		assertEquals(0, players.size());
	}
}

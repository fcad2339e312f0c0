/*
 * Wraps one MediaPlayer for a single audio file. startPlaying installs the listeners, prepares
 * synchronously, registers this player in the shared AudioPlayMap under the file's absolute path,
 * and then starts playback. Completion, errors and close all go through stop(). stop() releases
 * the player, removes the map entry and clears both flags. After stop() the player reference is
 * null, so each instance is used for one playback.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;

import java.io.File;

public class AudioPlayer {

    public static final String PLAY_FAILED = "无效的音频文件";

    private MediaPlayer mPlayer;
    private String mFileName;
    volatile boolean paused = false;
    volatile boolean playing = false;

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            stop();
            callback.onCompleted();
        }
    };
    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stop();
            callback.onError("语音播放出现解析异常");
            // Returning false marks the error as unhandled, and MediaPlayer then also invokes the
            // completion listener.
            return false;
        }
    };

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public ArticleAudioPlayerTask.Callback callback;

    public AudioPlayer(File file, ArticleAudioPlayerTask.Callback callback, AudioPlayMap audioPlayerList) {
        this.callback = callback;
        mFileName = file.getAbsolutePath();
        mPlayer = new MediaPlayer();
        mPlayer.setVolume(1f, 1f);
        this.audioPlayerList = audioPlayerList;
    }

    AudioPlayMap audioPlayerList;

    public void startPlaying() throws Exception {
        mPlayer.setOnCompletionListener(onCompletionListener);
        mPlayer.setOnErrorListener(onErrorListener);
        mPlayer.setDataSource(mFileName);
        mPlayer.prepare();
        // The player is registered only after prepare succeeds, so a file that cannot be prepared
        // throws before it enters the map.
        audioPlayerList.put(mFileName, this);
        playing = true;
        mPlayer.start();

    }

    /**
     * This requires a started player. It only flips the flags that isPaused and isPlaying report.
     */
    public void pause() {
        mPlayer.pause();
        paused = true;
        playing = false;
    }

    public void resume() {
        mPlayer.start();
        paused = false;
        playing = true;
    }

    public void close() {
        stop();
    }

    private void stop() {
        try {
            mPlayer.stop();
            mPlayer.release();
        } catch (Exception e) {

        } finally {
            audioPlayerList.remove(mFileName);
            mPlayer = null;
            playing = false;
            paused = false;
        }
    }
}

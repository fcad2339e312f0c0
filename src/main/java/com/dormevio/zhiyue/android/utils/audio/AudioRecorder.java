/*
 * Records microphone audio to a fixed path in an MPEG-4 container with AMR-NB at 8 kHz mono, and
 * MediaRecorder stops it at 60 seconds. startRecording first stops any earlier recorder, then
 * configures, prepares and starts a new one. Failures and the duration cap are reported through
 * the optional Listener. Durations are measured in tenths of a second by wall clock from the
 * start.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaRecorder;

import com.dormevio.zhiyue.android.utils.Log;

public class AudioRecorder {

	public static final String RECORD_TYPE = "m4a";

	private static final int MAX_AUDIO_LEN = 600;

	protected String mFileName = null;
	private Listener listener;
	private MediaRecorder mRecorder = null;
	private boolean stop = true;
	private long startTime;

	public AudioRecorder(String fileName) {
		mFileName = fileName;
	}

	public String getCurFileName() {
		return mFileName;
	}

	public boolean isStop() {
		return stop;
	}

	public AudioRecorder setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public void startRecording() {
		try {
			// Releasing a previous recorder first keeps two recorders from writing the same file
			// at once.
			stopRecording();

			// 设置开始录音时间
			startTime = System.currentTimeMillis();

			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 输出格式
			mRecorder.setOutputFile(mFileName);
			// 采样频率
			mRecorder.setAudioSamplingRate(8000);
			// 通道
			mRecorder.setAudioChannels(1);
			// 音频编码方式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 设置最大录制时间
			mRecorder.setMaxDuration(60000);

			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (listener != null && what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
						listener.onDurationReached();
				}
			});
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					if (listener != null)
						listener.onError("录音程序中断, code:" + what);
				}
			});
			mRecorder.prepare();
			mRecorder.start();
			// The flag changes only after start succeeds. If an exception occurs, it keeps its
			// previous value and the listener gets the message.
			stop = false;
		} catch (Exception e) {
			if (listener != null)
				listener.onError("录音出错, exception:" + e.getMessage());
		}
	}

	public boolean stopRecording() {
		boolean closeSuccess = true;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				// If MediaRecorder.stop throws, the flag stays false and false is returned, yet
				// the recorder is still released and nulled.
				stop = true;
			} catch (Exception e) {
				closeSuccess = false;
				Log.e("recorder", "try to stop encounter error");
			} finally {
				mRecorder.release();
				mRecorder = null;
				// After a stop, startTime is 0, so getDuration measures from the epoch and is
				// clamped to 600.
				startTime = 0;
			}
		}
		return closeSuccess;
	}

	/**
	 * @return 0.1秒为单位
	 */
	public long getDuration() {
		// For example, 4,250 ms elapsed gives 42 tenths.
		long duration = (System.currentTimeMillis() - startTime) / 100;
		// 600 tenths equals 60 seconds, which matches setMaxDuration(60000).
		return Math.min(duration, MAX_AUDIO_LEN);
	}

	/**
	 * 将0.1秒为单位的时间单位转换为秒
	 */
	public static long formatSecond(long tenthSeconds) {
		long result = tenthSeconds / 10;
		// This rounds up partial seconds: 42 becomes 4 with remainder 2, giving 5, while 40 gives
		// exactly 4.
		if (tenthSeconds % 10 != 0)
			result++;
		return result;
	}

	public static interface Listener {
		public void onError(String msg);

		public void onDurationReached();
	}
}

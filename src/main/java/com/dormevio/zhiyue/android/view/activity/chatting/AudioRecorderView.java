/*
 * Drives a press-and-hold voice recorder for chat. Pressing starts an AudioRecorder that writes to
 * a new file under audioDir, and shows the recording view with a seconds counter that ticks once a
 * second. Dragging more than a fixed vertical distance away from the press point swaps in the
 * cancel view. Lifting the finger stops the recording and posts the file path and duration, unless
 * the finger is still past that distance. After every up or cancel the touch listener is installed
 * again, so each gesture starts with fresh recorder state.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.File;

public class AudioRecorderView {

	final ImageView switch2KeyBoard;
	final Button recordPressButton;
	final View recordingAnimatView;
	final View recordingCancelView;
	final View root;
	
	/**
	 * Loaded once, on the first registration, and reused by every listener installed later.
	 */
	Animation animShow;
	
	public interface AudioMessagePoster {
		public void post(String audioPath, int seconds);
	}
	
	public AudioRecorderView(View root, View recordingAnimatView, View recordingCancelView) {
		super();
		this.root = root;
		this.switch2KeyBoard = (ImageView)root.findViewById(R.id.btn_switch_to_keyboard);
		this.recordPressButton = (Button) root.findViewById(R.id.btn_record);
		this.recordingAnimatView = recordingAnimatView;
		this.recordingCancelView = recordingCancelView;
	}

	public void registRecordingEvent(final Context context, final User user, final File audioDir, final AudioMessagePoster poster) {
		if (animShow == null) {
			animShow = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		}
		recordPressButton.setOnTouchListener(new View.OnTouchListener() {
			// These fields belong to one listener instance. Because a new listener replaces it
			// after each gesture, the recorder starts out null for every press.
			AudioRecorder audioRecorder;
			String recordingAudioFile;
			// A distance in MotionEvent getY units. Moving further than this from the press point
			// means release cancels.
			final float yDistanceLimit = 150;
			float yLastDown;
			
			// Writes the same count to both views, then schedules itself again after 1000 ms while
			// the recorder is running. Starting from 1, it shows 1", 2", 3" and so on until the
			// recorder stops.
			private void updateSeconds(final int duration) {
				TextView textView = (TextView)recordingAnimatView.findViewById(R.id.record_start_seconds);
				textView.setText(duration + "\"");
				textView = (TextView)recordingCancelView.findViewById(R.id.record_cancel_seconds);
				textView.setText(duration + "\"");
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!audioRecorder.isStop()) {
							updateSeconds(duration + 1);
						}
					}
				}, 1000);
			}
			
			private void onStartRecord(MotionEvent event) {
				recordPressButton.setText(R.string.hold_talking);
				recordingAnimatView.setVisibility(View.VISIBLE);
				recordingAnimatView.startAnimation(animShow);
				yLastDown = event.getY();
				// The file name is the current time in milliseconds, with no extension, inside
				// audioDir.
				recordingAudioFile = audioDir + File.separator + System.currentTimeMillis();
				audioRecorder = new AudioRecorder(recordingAudioFile);
				audioRecorder.setListener(new AudioRecorder.Listener() {

					@Override
					public void onError(String error) {
						Notice.notice(context, error);
						recordingAnimatView.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onDurationReached() {
						Notice.notice(context, "达到最大录音长度60s");
						// Passing stopByTime as true makes the recording post even if the finger
						// has moved to the cancel area.
						onStopRecord(true, null);
					}
				});
				audioRecorder.startRecording();
				updateSeconds(1);
			}
			
			// Compares the current y with the y captured on press. For example, a press at 400 and
			// a move to 220 gives 180, which is more than 150, so the gesture cancels. A null
			// event never cancels. If getY throws, y stays 0, so the distance becomes yLastDown
			// itself.
			private boolean isMoveToCancel(MotionEvent event) {
				if (event == null)
					return false;
				float y = 0f;
				try {
					y = event.getY();
				} catch (Exception e) {
				}
				return Math.abs(y - yLastDown) > yDistanceLimit;
			}
			
			private void onMoved(MotionEvent event) {
				// no recording was started, e.g. when the user is blocked
				if (audioRecorder == null || audioRecorder.isStop())
					return;
				if (isMoveToCancel(event)) {
					recordingAnimatView.setVisibility(View.INVISIBLE);
					recordingCancelView.setVisibility(View.VISIBLE);
				} else {
					recordingAnimatView.setVisibility(View.VISIBLE);
					recordingCancelView.setVisibility(View.INVISIBLE);
				}
			}
			
			// The views are hidden before the early return, so the UI resets even when no
			// recording is live. The duration is read before stopRecording is called.
			private void onStopRecord(boolean stopByTime, MotionEvent event) {
				recordPressButton.setText(R.string.hold_to_talk);
				recordingAnimatView.setVisibility(View.INVISIBLE);
				recordingCancelView.setVisibility(View.INVISIBLE);
				
				if (audioRecorder == null || audioRecorder.isStop())
					return;
				
				long durationLong = audioRecorder.getDuration();
				audioRecorder.stopRecording();
				// On ACTION_CANCEL the recorder is already stopped by the time this runs, so the
				// early return above fires and nothing is posted.
				if (stopByTime || ! isMoveToCancel(event)) {
					if (poster != null) {
						poster.post(recordingAudioFile, (int)durationLong);
					}
				}
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// For a blocked user no recorder is created, so the move and up handlers that
					// follow see null and only reset the views.
					if (VenderLoader.checkBlocked(user, context))
						break;
					onStartRecord(event);
					break;
				case MotionEvent.ACTION_MOVE:
					onMoved(event);
					break;
				case MotionEvent.ACTION_UP:
					onStopRecord(false, event);
					// Installing a new listener throws away this one's recorder and file fields
					// before the next press.
					registRecordingEvent(context, user, audioDir, poster);
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture stops the recording without posting it.
					if (audioRecorder != null && !audioRecorder.isStop())
						audioRecorder.stopRecording();
					onStopRecord(false, null);
					registRecordingEvent(context, user, audioDir, poster);
					break;
				}
				// Returning false leaves the event to the button's own touch handling.
				return false;
			}
		});
	}
	
	public void show() {
		root.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// GONE rather than INVISIBLE, so the recorder pane takes no space while the keyboard is
		// showing.
		root.setVisibility(View.GONE);
	}
	
	public void setSwitch2KeyBoardListener(View.OnClickListener listener) {
		switch2KeyBoard.setOnClickListener(listener);
	}
}

/*
 * Combines the keyboard, voice-recorder and image-picker inputs into one chat input bar. One
 * listener, installed on both switch buttons by the constructor, toggles between the keyboard and
 * the recorder. The other methods only pass calls on to the matching input. The constructor
 * registers no input events, so the host must call the register methods itself.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;

public class ChattingInputView {
	final KeyBoardInputView keyBoardInputer;
	final AudioRecorderView recorder;
	final AddImageInputView addImageInputView;
	
    /**
     * A field initializer, so the listener already exists when the constructor body installs it on
     * both switch buttons.
     */
    View.OnClickListener switchListener = new View.OnClickListener() {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Keyboard hidden means show it and hide the recorder; otherwise hide it and show the
			// recorder, so each click flips the two panes.
			if (keyBoardInputer.hiding()) {
				keyBoardInputer.show(true);
				recorder.hide();
			} else {
				keyBoardInputer.hide();
				recorder.show();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	public ChattingInputView(AudioRecorderView recorder,
			KeyBoardInputView keyBoardInputer,
			AddImageInputView addImageInputView) {
		super();
		this.recorder = recorder;
		this.keyBoardInputer = keyBoardInputer;
		this.addImageInputView = addImageInputView;
		this.recorder.setSwitch2KeyBoardListener(switchListener);
		this.keyBoardInputer.setSwitch2VoiceListener(switchListener);
	}

	public void onEmojiconClicked(Emoticon emojicon) {
		keyBoardInputer.onEmojiconClicked(emojicon);
	}

	public void onEmoticonBackspaceClicked(View v) {
		keyBoardInputer.onEmoticonBackspaceClicked(v);
	}
	
	/**
	 * The poster and user are passed straight to the keyboard view, which owns the text-send
	 * behaviour.
	 */
	public void registerTextInputEvent(Context mContext, User user, final KeyBoardInputView.TextMessagePoster poster) {
		keyBoardInputer.registerTextInputEvent(mContext, user, poster);
	}

	public void registRecordingEvent(Context context, User user,
			File audioDir, final AudioRecorderView.AudioMessagePoster poster) {
		recorder.registRecordingEvent(context, user, audioDir, poster);
	}

	public void registerImageInputEvent() {
		addImageInputView.registerImageInputEvent();
	}

	/**
	 * Returns null when the picture controller yields no image for this result.
	 */
	public ImageDraftImpl onPictureActivityResult(int requestCode, int resultCode, Intent data) {
		return addImageInputView.onActivityResult(requestCode, resultCode, data);
	}
}

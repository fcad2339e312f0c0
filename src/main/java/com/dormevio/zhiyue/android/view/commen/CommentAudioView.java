/*
 * Wraps the voice part of a comment row. The constructor finds the audio controls and reply text
 * once and caches them in a ViewHolder stored as the given view's tag; later constructions on the
 * same view reuse that tag. setAudioLength forwards to the inherited AudioView, and
 * setTextVoiceReply shows or hides the accompanying text.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.AudioView;

public class CommentAudioView {

	public class ViewHolder extends AudioView {
		TextView comment_text_voice_reply;
	}

	ViewHolder viewHolder;

	public ViewHolder getView() {
		return viewHolder;
	}

	public CommentAudioView(View cv) {
		Object tag = cv.getTag();
		if (tag == null) {
			viewHolder = new ViewHolder();
			// root is the audio_root child rather than cv itself, while the holder is tagged on
			// cv.
			viewHolder.root = cv.findViewById(R.id.audio_root);
			viewHolder.comment_text_voice_reply = (TextView) cv
					.findViewById(R.id.comment_text_voice_reply);
			viewHolder.playButton = (ImageView) cv.findViewById(R.id.btn_play);
			viewHolder.pauseButton = (ImageView) cv
					.findViewById(R.id.btn_pause);
			viewHolder.progressBar = (ProgressBar) cv
					.findViewById(R.id.progressBar);
			viewHolder.continueButton = (ImageView) cv
					.findViewById(R.id.btn_continue);
			viewHolder.audioSecond = (TextView) cv
					.findViewById(R.id.comment_length);
			viewHolder.initDefaultAnimation(cv.getContext());
			cv.setTag(viewHolder);
		} else {
			@SuppressWarnings("unchecked")
			ViewHolder vh = (ViewHolder) tag;
			viewHolder = vh;
		}
	}

	public void setAudioLength(long seconds) {
		viewHolder.setAudioLength(seconds);
	}

	public void setTextVoiceReply(String text) {
		setTextVoiceReply(text, -1);
	}
	
	/**
	 * Blank or null text hides the reply view. A negative maxLines, as passed by the one-argument
	 * form, leaves the line limit unchanged.
	 */
	public void setTextVoiceReply(String text, int maxLines) {
		if (StringUtils.isNotBlank(text)) {
			viewHolder.comment_text_voice_reply.setVisibility(View.VISIBLE);

			viewHolder.comment_text_voice_reply.setText(text);
			if (maxLines >= 0)
				ViewUtils.setTextViewMaxLines(
						viewHolder.comment_text_voice_reply, maxLines);
		} else {
			viewHolder.comment_text_voice_reply.setVisibility(View.GONE);
		}
	}
}

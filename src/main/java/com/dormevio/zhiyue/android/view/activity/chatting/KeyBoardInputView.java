/*
 * Runs the text input bar of a chat screen: edit field, emoticon toggle, send button, add-image
 * button and switch-to-voice button, all found inside the given root view. The constructor keeps
 * the emoticon panel and the soft keyboard apart: opening the panel hides the keyboard, and
 * touching or focusing the field hides the panel. registerTextInputEvent must be called before
 * anything can be sent. It swaps the send and add-image buttons according to whether the text is
 * blank, and routes both the keyboard's send or done action and the send button through a blocked
 * check and tryPostText.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class KeyBoardInputView {

	final View root;
	final InputMethodManager imm;
	final LinearLayout emoticonInputView;
	final ImageView switch2Voice;
	final ImageView openEmoticon;
	final EmoticonTextEdit editText;
	final Button postTextButton;
	final ImageButton addImageButton;

	public KeyBoardInputView(final View root,
			final LinearLayout emoticonLayout, final InputMethodManager imm) {
		this.root = root;
		this.imm = imm;
		this.emoticonInputView = emoticonLayout;
		this.switch2Voice = (ImageView) root
				.findViewById(R.id.btn_switch_to_voice);
		this.openEmoticon = (ImageView) root.findViewById(R.id.btn_open_emoticon);
		this.editText = (EmoticonTextEdit) root.findViewById(R.id.text);
		this.postTextButton = (Button) root.findViewById(R.id.post_comment);
		this.addImageButton = (ImageButton) root.findViewById(R.id.btn_add);

		openEmoticon.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Toggles the panel; opening it hides the keyboard through the root's window token
				// so the two do not overlap.
				if (emoticonLayout.getVisibility() == View.GONE) {
					emoticonLayout.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
				} else {
					emoticonLayout.setVisibility(View.GONE);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				emoticonLayout.setVisibility(View.GONE);
			}
		});
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emoticonLayout.setVisibility(View.GONE);
				editText.requestFocus();
				// Returning false lets the field still handle the touch itself, such as placing
				// the cursor.
				return false;
			}
		});

	}

	public void onEmojiconClicked(Emoticon emojicon) {
		EmotionInputFragment.input(editText, emojicon);
	}

	public void onEmoticonBackspaceClicked(View v) {
		EmotionInputFragment.backspace(editText);
	}

	/**
	 * show(true) focuses the field and forces the soft keyboard up; show(false) clears focus and
	 * hides it. Unlike hide, neither changes the emoticon panel.
	 */
	public void show(boolean focus) {
		root.setVisibility(View.VISIBLE);
		if (focus) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} else {
			editText.clearFocus();
			imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		}
	}

	public void hide() {
		root.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		emoticonInputView.setVisibility(View.GONE);
	}
	
	public boolean hiding() {
		return root.getVisibility() == View.GONE;
	}

	public void setSwitch2VoiceListener(View.OnClickListener onClickListener) {
		switch2Voice.setOnClickListener(onClickListener);
	}

	public void registerTextInputEvent(final Context context, final User user, final TextMessagePoster poster) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isBlank(editText.getText().toString())) {
					postTextButton.setVisibility(View.GONE);
					// addImageButton is null-checked here, so a layout without btn_add still
					// works; postTextButton is used without a check.
					if (addImageButton != null) {
						addImageButton.setVisibility(View.VISIBLE);
					}
				} else {
					postTextButton.setVisibility(View.VISIBLE);
					if (addImageButton != null) {
						addImageButton.setVisibility(View.GONE);
					}
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// For a blocked user every editor action is consumed by returning true, so nothing
				// is posted and no action is passed on.
				if (VenderLoader.checkBlocked(user, context)) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					return tryPostText(context, poster);
				}
				return false;
			}
		});

		postTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Blocked users cannot post from the send button either.
				if (!VenderLoader.checkBlocked(user, context)) {
					tryPostText(context, poster);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Strips trailing '\n' characters but always keeps the first character. For "hi\n\n" i starts
	 * at 3 and stops at 1, giving "hi". A single "\n" is returned unchanged by the length check,
	 * and "\n\n" gives "\n" because the loop stops at index 0. Spaces and other whitespace are not
	 * stripped.
	 */
	private static String trimTail(String text) {
		if (text.length() > 0 && text.length() > 1 && text.endsWith("\n")) {
			int i = text.length() - 1;
			char end = text.charAt(i);
			while (i > 0 && text.charAt(i) == '\n') {
				--i;
			}
			text = text.substring(0, i + 1);
		}
		return text;
	}

	/**
	 * Returns true once text is taken, clearing the field even when poster is null. Empty text
	 * shows a notice and returns false. The result becomes the editor action result, so true
	 * consumes the send or done action and false leaves it to the keyboard.
	 */
	private boolean tryPostText(Context context, TextMessagePoster poster) {
		String text = KeyBoardInputView.trimTail(editText.getText().toString());
		if (text.length() > 0) {
			editText.setText("");
			if (poster != null) {
				poster.post(new String(text));
			}
			return true;
		} else {
			Notice.notice(context, "内容不能为空");
			return false;
		}
	}

	public void setEditText(String str) {
		editText.setText(str);
		// Puts the cursor at the end of the new text; str must be non-null because its length is
		// read.
		editText.setSelection(str.length());
		editText.requestFocus();
	}

	public static interface TextMessagePoster {
		void post(String text);
	}
}

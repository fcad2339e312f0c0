/*
 * The constructor finds the bar's views under root. Each optional button (voice switch, keyboard
 * switch, record, post) is wired only if present. Text posting trims the text and ignores empty
 * input. Voice posting runs from the record button's touch handler: it starts an AudioRecorder on
 * press, switches notices while the finger moves, and on release stops and posts unless the
 * gesture was cancelled or too short. show and clear set and reset the reply target that callers
 * read back through getArticleId and getCommentId.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

/**
 * The comment input bar under root: a keyboard row (text, emoticon button, switch to voice, post)
 * and a voice row (switch back to keyboard, hold-to-talk button), with an emoticon panel below.
 * While the talk button is held a recording runs; the record notice shows, and sliding up shows
 * the cancel notice and drops the recording. The typed text or recording goes to the
 * PostListener. The db* fields key the text draft kept in DBCommentContentManager.
 */
public class CommentInputView {

	/**
	 * Gets what the user posts: typed text, or a recording with its length and the typed text.
	 */
	public interface PostListener {
		void onPost(String text);

		void onPostAudio(String audioFile, long duration, String text);
	}

	/**
	 * Vertical distance in pixels, up or down since Math.abs is used, beyond which a held press
	 * counts as a cancel.
	 */
	private static final float CANCEL_DISTANCE = 150;

	public final View root;
	public final Activity context;
	public final EmoticonTextEdit commentEdit;
	public final View emoticonPanel;
	public final View layoutCommentWithKeyboard;
	public final View layoutCommentWithVoice;
	final RelativeLayout layoutRecord;
	final RelativeLayout layoutCancel;
	final View recordAnimate;
	final DBCommentContentManager dbCommentContentManager;

	/**
	 * Public so callers can change the draft key after construction. The shorter constructor sets
	 * all four to empty strings.
	 */
	public String dbUserId;
	public String dbArticleId;
	public String dbCommentId;
	public String dbType;

	private String articleId;
	private String commentId;
	private boolean isGrab;
	private PostListener postListener;
	private AudioRecorder audioRecorder;
	/**
	 * Y position of the press, kept for comparison with later move and up events.
	 */
	private float yDown;

	public CommentInputView(View root, String hintHint, RelativeLayout layoutRecord, RelativeLayout layoutCancel,
			View recordAnimate, EmoticonTextEdit.ArticleKeyDownBack keyDownBack) {
		this(root, hintHint, layoutRecord, layoutCancel, recordAnimate, keyDownBack, "", "", "", "");
	}

	public CommentInputView(View root, String hintHint, RelativeLayout layoutRecord, RelativeLayout layoutCancel,
			View recordAnimate, EmoticonTextEdit.ArticleKeyDownBack keyDownBack, String layoutUserId,
			String layoutArticleId, String layoutCommentId, String layoutType) {
		this.root = root;
		// The root's context must be an Activity, or this cast throws.
		this.context = (Activity) root.getContext();
		this.layoutRecord = layoutRecord;
		this.layoutCancel = layoutCancel;
		this.recordAnimate = recordAnimate;
		this.dbUserId = layoutUserId;
		this.dbArticleId = layoutArticleId;
		this.dbCommentId = layoutCommentId;
		this.dbType = layoutType;
		this.dbCommentContentManager = new DBCommentContentManager(context);

		commentEdit = (EmoticonTextEdit) root.findViewById(R.id.text);
		emoticonPanel = root.findViewById(R.id.comment_emoticon_input_panel);
		layoutCommentWithKeyboard = root.findViewById(R.id.comment_keyboard);
		layoutCommentWithVoice = root.findViewById(R.id.comment_voice);
		// hintHint, when not blank, becomes the starting text of the edit, not its hint, with the
		// cursor placed after it.
		if (StringUtils.isNotBlank(hintHint)) {
			commentEdit.setText(hintHint);
			commentEdit.setSelection(hintHint.length());
		}
		if (keyDownBack != null) {
			commentEdit.setCallBack(keyDownBack);
		}
		commentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenOthers();
			}
		});
		View toVoice = root.findViewById(R.id.btn_switch_to_voice);
		if (toVoice != null) {
			toVoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching to voice also closes the emoticon panel and hides the soft
					// keyboard.
					hiddenOthers();
					layoutCommentWithKeyboard.setVisibility(View.GONE);
					layoutCommentWithVoice.setVisibility(View.VISIBLE);
					ViewUtils.hideSoftInputMode(commentEdit, context, true);
				}
			});
		}
		View toKeyboard = root.findViewById(R.id.btn_switch_to_keyboard);
		if (toKeyboard != null) {
			toKeyboard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutCommentWithVoice.setVisibility(View.GONE);
					layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
				}
			});
		}
		View record = root.findViewById(R.id.btn_record);
		if (record != null) {
			record.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for ACTION_DOWN keeps the following move and up events coming
					// to this listener.
					return onRecordTouch(event);
				}
			});
		}
		View post = root.findViewById(R.id.post_comment);
		if (post != null) {
			post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whitespace-only input posts nothing. The text is not cleared here; that is
					// left to the caller.
					String text = commentEdit.getText().toString().trim();
					if (text.length() == 0) {
						return;
					}
					ViewUtils.hideSoftInputMode(commentEdit, context, true);
					if (postListener != null) {
						postListener.onPost(text);
					}
				}
			});
		}
	}

	private boolean onRecordTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ZhiyueApplication app = (ZhiyueApplication) context.getApplication();
			// Each press records to a new file named by the current time in milliseconds inside
			// the app's audio directory.
			audioRecorder = new AudioRecorder(app.getSystemManager().getAppAudioDir() + java.io.File.separator
					+ System.currentTimeMillis());
			yDown = event.getY();
			setRecordNotice(true, false);
			audioRecorder.startRecording();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The isStop check makes moves after the recording stopped change nothing.
			if (audioRecorder != null && !audioRecorder.isStop()) {
				// Example: pressed at y 400 and moved to 230 gives 170, which is over 150, so the
				// cancel notice shows. Moving back within 150 restores the record notice.
				boolean cancel = Math.abs(event.getY() - yDown) > CANCEL_DISTANCE;
				setRecordNotice(!cancel, cancel);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both notices are hidden first, whether the recording is posted or not.
			setRecordNotice(false, false);
			if (audioRecorder != null && !audioRecorder.isStop()) {
				// The duration is read before stopRecording.
				long duration = audioRecorder.getDuration();
				audioRecorder.stopRecording();
				// ACTION_CANCEL, as when a parent view takes the gesture, always drops the
				// recording.
				boolean cancel = event.getAction() == MotionEvent.ACTION_CANCEL
						|| Math.abs(event.getY() - yDown) > CANCEL_DISTANCE;
				// Recordings shorter than two tenths of a second are dropped.
				if (!cancel && duration >= 2 && postListener != null) {
					// The typed text goes along with the recording and stays in the edit
					// afterwards.
					postListener.onPostAudio(audioRecorder.getCurFileName(), duration,
							commentEdit.getText().toString().trim());
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void setRecordNotice(boolean recording, boolean cancel) {
		if (layoutRecord != null) {
			layoutRecord.setVisibility(recording ? View.VISIBLE : View.GONE);
		}
		if (layoutCancel != null) {
			layoutCancel.setVisibility(cancel ? View.VISIBLE : View.GONE);
		}
		if (recordAnimate != null) {
			// The animation shows in both the recording and the cancel state.
			recordAnimate.setVisibility(recording || cancel ? View.VISIBLE : View.GONE);
		}
	}

	public void setPostListener(PostListener postListener) {
		this.postListener = postListener;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getCommentId() {
		return commentId;
	}

	/**
	 * Opens the bar as a reply to the given message: its article and comment become the target.
	 */
	public void show(CommentMessage commentMessage, boolean showKeyboard) {
		// Ids are turned into strings; a null id stays null.
		articleId = commentMessage.getArticleId() == null ? null : String.valueOf(commentMessage.getArticleId());
		commentId = commentMessage.getCommentId() == null ? null : String.valueOf(commentMessage.getCommentId());
		root.setVisibility(View.VISIBLE);
		// The "回复 name：" hint is set only when the display name is not blank; otherwise the
		// previous hint stays.
		beginReply(StringUtils.isNotBlank(commentMessage.getDisplayName())
				? "回复 " + commentMessage.getDisplayName() + "：" : null);
		// beginReply ends by calling hideSoftInputMode with false. When showKeyboard is false, it
		// is called again here with true.
		if (!showKeyboard) {
			ViewUtils.hideSoftInputMode(commentEdit, context, true);
		}
	}

	/**
	 * Empties the text and drops the reply target.
	 */
	public void clear() {
		// Only the text and target are reset; a reply hint set by beginReply stays.
		commentEdit.setText("");
		articleId = null;
		commentId = null;
		hiddenAll();
	}

	public void beginReply(String prefix) {
		layoutCommentWithVoice.setVisibility(View.GONE);
		layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
		commentEdit.setVisibility(View.VISIBLE);
		commentEdit.setEnabled(true);
		commentEdit.requestFocus();
		if (StringUtils.isNotBlank(prefix)) {
			commentEdit.setHint(prefix);
		}
		ViewUtils.hideSoftInputMode(commentEdit, context, false);
	}

	public void hiddenAll() {
		hiddenOthers();
		// The voice row is swapped back to the keyboard row, so the bar reopens in text mode.
		if (layoutCommentWithVoice != null && layoutCommentWithVoice.getVisibility() == View.VISIBLE) {
			layoutCommentWithVoice.setVisibility(View.GONE);
			layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
		}
	}

	protected void hiddenOthers() {
		if (emoticonPanel != null) {
			emoticonPanel.setVisibility(View.GONE);
		}
	}

	public void setCommentContent(String content) {
		commentEdit.setText(content);
		// A null content puts the cursor at 0.
		commentEdit.setSelection(content == null ? 0 : content.length());
	}

	/**
	 * Only stored and returned here.
	 */
	public void setIsGrab(boolean isGrab) {
		this.isGrab = isGrab;
	}

	public boolean isGrab() {
		return isGrab;
	}

	public void setTextVisible(boolean visible) {
		commentEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

/*
 * A horizontal bar built in code, with an emoticon-capable edit field that takes the free width
 * and a send button. Sending passes the field's text to the IInputComment set through
 * setiInputComment. The emoticon methods route the emoticon keyboard's input into this field.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.conf.IInputComment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

/**
 * A one-line comment bar: an edit field (emoticons can be typed into it) and a send button that
 * hands the text to the IInputComment, which clears the field when it accepts the text.
 */
public class InputViewSimpleImp extends LinearLayout {

	private final EmoticonTextEdit edit;
	private IInputComment iInputComment;

	public InputViewSimpleImp(Context context) {
		this(context, null);
	}

	public InputViewSimpleImp(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		edit = new EmoticonTextEdit(context);
		// Zero width with weight 1 lets the edit field fill whatever width the send button leaves.
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView send = new TextView(context);
		send.setText("发送");
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		send.setPadding(p, p, p, p);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		addView(send);
	}

	void send() {
		// With no IInputComment set nothing is sent and the text stays; the field is cleared only
		// when sendText returns true.
		if (iInputComment != null && iInputComment.sendText(edit.getText().toString())) {
			edit.setText("");
		}
	}

	public void setiInputComment(IInputComment iInputComment) {
		this.iInputComment = iInputComment;
	}

	/**
	 * Deletes through the emoticon helper instead of a plain key event.
	 */
	public void onEmoticonBackspaceClicked(View view) {
		EmotionInputFragment.backspace(edit);
	}

	/**
	 * Inserts the chosen emoticon into the edit field through the same helper.
	 */
	public void onEmojiconClicked(Emoticon emoticon) {
		EmotionInputFragment.input(edit, emoticon);
	}

	public void loseFocus() {
		edit.clearFocus();
	}
}

/*
 * Keeps the caret and selection from starting inside a leading topic region of this EditText, and
 * keeps an assigned parent ViewGroup from intercepting touches while a gesture is on the field.
 * setTopicPos sets the region's bounds, and onSelectionChanged enforces them on every selection
 * change.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.ViewUtils;

public class TopicEditText extends EditText {

	private ViewGroup parent;
	int topicStartPos;
	int topicEndPos;

	public TopicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewUtils.setViewHideSoftInputModeOnCancel(this, context);
	}

	/**
	 * Down and move ask the parent not to intercept, so it cannot take over the gesture; up and
	 * cancel give interception back.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setRequestEventView(ViewGroup view) {
		this.parent = view;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// A caret before topicEndPos jumps to the end of the text, and a range keeps its end but
		// starts at topicEndPos: with topicEndPos 5 and 12 characters, caret 2 becomes 12 and
		// range 2..8 becomes 5..8.
		if (selStart<topicEndPos){
			if (selStart==selEnd){
				setSelection(selStart=selEnd=getText().toString().length());
			}else{
				selStart = topicEndPos;
				setSelection(selStart,selEnd);
			}
		}
		super.onSelectionChanged(selStart, selEnd);
	}

	public void setTopicPos(int topicStartPos, int topicEndPos) {
		this.topicStartPos = topicStartPos;
		this.topicEndPos = topicEndPos;
	}
}

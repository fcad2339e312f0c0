/*
 * Wraps the comment_text TextView of a row view, setting its text directly and passing line limits
 * on to ViewUtils.setTextViewMaxLines.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ViewUtils;

public class CommentTextView {
	final TextView  commentText;
	public CommentTextView(View conventView){
		commentText = (TextView) conventView.findViewById(R.id.comment_text);
	}
	public void setText(String text){
		commentText.setText(text);
	}
	
	public void setMaxLines(int id){
		ViewUtils.setTextViewMaxLines(commentText, id);
	}
}

/*
 * Holds a comment button, its count label and their container, and updates the three views
 * together; setCommented and reset do nothing.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class CommentWidget {

	final View container;
	final ImageButton commentButton;
	final TextView commentCount;

	public CommentWidget(View container, ImageButton commentButton, TextView commentCount) {
		this.container = container;
		this.commentButton = commentButton;
		this.commentCount = commentCount;
	}

	/**
	 * Zero or negative counts clear the label instead of showing "0"; a count of 12 shows "12".
	 */
	public void setCommentCount(int articleCommentCount) {
		if (articleCommentCount > 0) {
			commentCount.setText(articleCommentCount + "");
		} else {
			commentCount.setText("");
		}
	}

	public void setCommented() {
	}

	public void reset() {
	}

	public ImageButton getImageButton() {
		return commentButton;
	}

	/**
	 * Applies one value to the container and both children, so the three views cannot end up with
	 * different visibility.
	 */
	public void setVisibility(int visible) {
		container.setVisibility(visible);
		commentButton.setVisibility(visible);
		commentCount.setVisibility(visible);
	}
}

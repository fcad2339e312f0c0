/*
 * Keeps the picked index in selected and shows its name when the filter view is a TextView. A tap
 * opens a single-choice dialog preset to that index. A pick updates the index and label before the
 * listener hears of it.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * A tap on the filter view offers the comment orders; the picked index goes to the listener and
 * its name is shown on the filter view.
 */
public class CommentFilterDialogController {

	public interface OnFilterClickListener {
		void onSelect(int idx);
	}

	/**
	 * The listener receives an index into this array; CommentListViewController reads 1 as oldest
	 * first.
	 */
	static final String[] FILTERS = { "最新评论", "最早评论" };

	private final Activity activity;
	private final View filterView;
	private final OnFilterClickListener listener;
	private int selected = 0;

	public CommentFilterDialogController(Activity activity, View filterView, OnFilterClickListener listener) {
		this.activity = activity;
		this.filterView = filterView;
		this.listener = listener;
		// With a null filter view there is no label and no dialog. The fields are still kept.
		if (filterView == null) {
			return;
		}
		showSelected();
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

	private void show() {
		new AlertDialog.Builder(activity).setSingleChoiceItems(FILTERS, selected,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed on the tap itself, so one tap both picks and closes the
						// dialog.
						dialog.dismiss();
						selected = which;
						showSelected();
						if (listener != null) {
							listener.onSelect(which);
						}
					}
				}).show();
	}

	private void showSelected() {
		if (filterView instanceof TextView) {
			((TextView) filterView).setText(FILTERS[selected]);
		}
	}
}

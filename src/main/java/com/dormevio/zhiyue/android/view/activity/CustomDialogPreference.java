/*
 * Provides a dialog preference whose dialog shows its message text inside a padded vertical
 * layout. Closing the dialog stores the result as a boolean preference: true for the positive
 * button, false otherwise. Android calls onPrepareDialogBuilder each time the dialog is shown, so
 * the layout and text view are rebuilt on every showing.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialogPreference extends DialogPreference {

	private LinearLayout layout = null;
	private Context context;
	private TextView mTextView;

	public CustomDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// 在此添加控件内容
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// A new layout is built on every showing because a view can belong to only one parent, and
		// the last dialog still holds the old one.
		layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setPadding(20, 20, 20, 20);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		mTextView = new TextView(context);
		mTextView.setText(getDialogMessage());
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(mTextView);
		builder.setView(layout);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Cancel, the negative button and dismissal all store false, so the stored value shows
		// only whether the user last confirmed.
		persistBoolean(positiveResult);
	}

}

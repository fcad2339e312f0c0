/*
 * Hides the soft keyboard as soon as this edit field loses focus by asking the system input method
 * manager to close it for the field's window; gaining focus adds nothing beyond the normal
 * EditText behaviour.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An edit text that puts the soft keyboard away as soon as it loses the focus.
 */
public class AutoHideSoftInputEditView extends EditText {

	public AutoHideSoftInputEditView(Context context) {
		super(context);
	}

	public AutoHideSoftInputEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHideSoftInputEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The superclass runs first, so the normal focus change is complete before the keyboard is
		// hidden.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Flags 0 sets no HIDE_IMPLICIT_ONLY limit, so a keyboard the user opened
				// explicitly is hidden too.
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}
}

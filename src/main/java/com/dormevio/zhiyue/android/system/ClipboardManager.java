/*
 * Wraps the system text clipboard reached through the given Context; copy writes a string and
 * getText reads it back, fetching the service anew on each call.
 */
package com.dormevio.zhiyue.android.system;

import android.content.Context;

public class ClipboardManager {

	private final Context context;

	public ClipboardManager(Context context) {
		this.context = context;
	}

	public void copy(String str) {
		android.text.ClipboardManager c = getClipboard();
		c.setText(str);
	}
	
	public String getText() {
		android.text.ClipboardManager c = getClipboard();
		CharSequence text = c.getText();
		// A null clipboard text yields an empty string, and any other text comes back with
		// surrounding whitespace trimmed.
		return text == null ? "" : text.toString().trim();
	}

	private android.text.ClipboardManager getClipboard() {
		return (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

}

/*
 * Turns bracketed tokens in editable text into emoticon images: it clears earlier emoticon spans,
 * scans for each '[' and the next ']', looks the bracketed text up in EmoticonEncode and, on a
 * hit, covers it with an EmoticonSpan.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

public class EmoticonAux {

	public static boolean isEmoticonBegin(char c) {
		return c == '[';
	}

	public static boolean isEmoticonEnd(char c) {
		return c == ']';
	}

	public static void addEmoticons(Context context, Spannable text,
			int emojiSize) {
		int length = text.length();
		// Old spans go first, so edited or deleted tokens keep no stale image.
		EmoticonSpan[] oldSpans = text.getSpans(0, length, EmoticonSpan.class);
		for (int i = 0; i < oldSpans.length; i++)
			text.removeSpan(oldSpans[i]);

		for (int i = 0; i < text.length();) {
			while (i < text.length() && !isEmoticonBegin(text.charAt(i))) {
				i++;
			}
			if (i == text.length()) {
				return;
			} else {
				int begin = i;
				// Any '[' before the closing ']' stays inside the key, and a '[' with no closing
				// ']' ends the whole scan.
				while (++i < text.length() && !isEmoticonEnd(text.charAt(i))) {
				}
				if (i == text.length())
					return;
				else {
					if (isEmoticonEnd(text.charAt(i))) {
						int end = i;
						if (end - begin > 1) {
							// The key keeps both brackets: "a[微笑]" gives begin 1, end 4 and key
							// "[微笑]", while "[]" fails the length check and is skipped.
							String key = text.subSequence(begin, end + 1)
									.toString();
							Emoticon e = EmoticonEncode.getEmoticon(key);
							if (e != null) {
								EmoticonSpan es = new EmoticonSpan(context, e
										.getResId(), emojiSize);
								text.setSpan(es, begin, end + 1,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
				i++;
			}
		}
	}
}

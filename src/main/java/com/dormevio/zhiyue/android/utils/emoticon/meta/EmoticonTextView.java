/*
 * Shows text in a TextView after passing a spannable copy of it through EmoticonAux.addEmoticons
 * with a target size. The size comes from the first attribute of the Emojicon styleable and falls
 * back to the current text size.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * A text view that shows "[name]" emoticon tags as their pictures, sized by the Emojicon
 * attribute (the text size by default).
 */
public class EmoticonTextView extends TextView {

	/**
	 * Size handed to EmoticonAux. While it is still 0, before init has run, setText shows the text
	 * unchanged.
	 */
	private int mEmojiconSize;

	public EmoticonTextView(Context context) {
		super(context);
		mEmojiconSize = (int) getTextSize();
	}

	public EmoticonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmoticonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		mEmojiconSize = (int) a.getDimension(0, getTextSize());
		a.recycle();
		// Runs setText again now that the size is known, because the super constructor already set
		// any XML text while mEmojiconSize was still 0.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0 && mEmojiconSize > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			EmoticonAux.addEmoticons(getContext(), builder, mEmojiconSize);
			text = builder;
		}
		super.setText(text, type);
	}
}

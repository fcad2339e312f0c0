/*
 * Image span for one emoticon that loads its drawable lazily through the shared cache in
 * EmoticonEncode and keeps it for later measure and draw calls.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * EmotionChar ImageSpan
 * 
 */
public class EmoticonSpan extends DynamicDrawableSpan {

	private final Context mContext;
	private final int mResourceId;
	private Drawable mDrawable;
	private final int mSize;

	public EmoticonSpan(Context context, int resourceId, int size) {
		mContext = context;
		mResourceId = resourceId;
		mSize = size;
	}

	/**
	 * see ImageSpan
	 */
	@Override
	public Drawable getDrawable() {
		// A null result is not kept, so loading is retried on the next call.
		if (mDrawable == null) {
			mDrawable = EmoticonEncode.getEmoticonDrawable(mContext,
					mResourceId, mSize);
		}
		return mDrawable;
	}

}

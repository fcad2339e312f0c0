/*
 * Decodes one resource with fixed options on the first get and returns that same Bitmap
 * afterwards. Because get is synchronized, concurrent first callers trigger a single decode.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GloableBitmap {

	BitmapFactory.Options opts;
	int resId;
	Bitmap bitmap;

	public GloableBitmap(int resId, BitmapFactory.Options opts) {
		this.resId = resId;
		this.opts = opts;
	}

	public synchronized Bitmap get(Resources res) {
		if (bitmap == null) {
			bitmap = ImageResizer.decodeResource(res, resId, opts);
		}
		return bitmap;
	}
}

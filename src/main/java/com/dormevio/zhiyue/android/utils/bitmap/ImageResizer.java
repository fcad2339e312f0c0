package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dormevio.zhiyue.android.utils.Log;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Decoding with subsampling to the size that is asked for, and simple bitmap transforms. Every
 * method answers null instead of throwing when memory runs out or the data does not decode.
 */
public class ImageResizer {

	private static final String TAG = "ImageResizer";

	/**
	 * Only the bounds and mime type of the file, in outWidth/outHeight/outMimeType; null when the
	 * file is not an image.
	 */
	public static BitmapFactory.Options decodeBitmapSizeFromFile(String filename) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		// A file that does not decode leaves no positive bounds.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		return options;
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the bounds, with no pixels allocated, to choose the sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeSampledBitmapFromFile out of memory: " + filename);
			return null;
		}
	}

	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeSampledBitmapFromDescriptor out of memory");
			return null;
		}
	}

	public static Bitmap decodeResource(Resources res, int resId, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeResource(res, resId, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeResource out of memory");
			return null;
		}
	}

	public static Bitmap decodeStream(InputStream is) {
		try {
			return BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeStream out of memory");
			return null;
		}
	}

	/**
	 * The largest power of two that keeps both sides at or above the requested ones. A size of 0
	 * or less asks for no limit on that side.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth <= 0 && reqHeight <= 0)
			return inSampleSize;
		while (true) {
			int next = inSampleSize * 2;
			// Example: 4000x3000 asking 1000x700. Next 2 gives 2000x1500, ok. Next 4 gives
			// 1000x750, ok. Next 8 gives 500 < 1000, stop. Result 4. The loop ends because one
			// side has a positive request and its quotient shrinks to 0.
			boolean widthOk = reqWidth <= 0 || width / next >= reqWidth;
			boolean heightOk = reqHeight <= 0 || height / next >= reqHeight;
			if (!widthOk || !heightOk)
				break;
			inSampleSize = next;
		}
		return inSampleSize;
	}

	public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height,
			Matrix m, boolean filter) {
		try {
			return Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "createBitmap out of memory");
			return null;
		}
	}

	/**
	 * A copy turned clockwise by the given degrees.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For 90 or 270 degrees the result's width and height are swapped.
		return createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return null;
		// The circle's diameter is the shorter side.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output;
		try {
			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// Runs out of memory silently, without logging.
			return null;
		}
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears the output to fully transparent before the mask.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so this has to come after
		// drawCircle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// These offsets centre the square on the longer side: 300x200 gives left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}

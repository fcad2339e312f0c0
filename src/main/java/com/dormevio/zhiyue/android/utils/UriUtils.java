package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures that a content provider hands out without a file path: their bytes are copied to a
 * file of the app's own, which the rest of the app can then read like any picked picture.
 */
public class UriUtils {

	public static class ImageInfo {
		private final String path;
		private final int orientation;

		public ImageInfo(String path, int orientation) {
			this.path = path;
			this.orientation = orientation;
		}

		public String getPath() {
			return path;
		}

		/** Degrees clockwise the picture has to be turned. */
		public int getOrientation() {
			return orientation;
		}
	}

	/**
	 * Null when the provider gives no data.
	 */
	public static ImageInfo getImageInfo(Activity activity, Uri uri) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null)
			return null;
		File dir = new File(activity.getCacheDir(), "picked");
		dir.mkdirs();
		File file = new File(dir, MD5String.getMD5Low(uri.toString()) + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
		return new ImageInfo(file.getAbsolutePath(), orientation(file));
	}

	private static int orientation(File file) {
		try {
			int o = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}

package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The image files on disk: where they live, how a url maps to a file name, and a bound on their
 * total size. trim() deletes the least recently used files (by last modification, which
 * touch() renews on each use) until the rest fit in the disk cache size.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	/** Default bound of the image files: 20 MB. */
	public static final long DEFAULT_DISK_CACHE_SIZE = 20 * 1024 * 1024;

	public static class ImageCacheParams {
		public File diskCacheDir;
		public long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

		/**
		 * @param uniqueName the folder's name under the app's cache directory
		 */
		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = getDiskCacheDir(context, uniqueName);
		}
	}

	private final ImageCacheParams params;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
	}

	public ImageCacheParams getParams() {
		return params;
	}

	/**
	 * Marks the file as just used, so it is the last to be evicted.
	 */
	public static void touch(File file) {
		if (file != null && file.exists())
			file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * Deletes the least recently used files until the folder fits in diskCacheSize. Files that
	 * are still being written (".tmp") are left alone. Returns the bytes that remain.
	 */
	public long trim() {
		File[] files = params.diskCacheDir.listFiles();
		// listFiles gives null when the folder is missing or unreadable.
		if (files == null)
			return 0;
		long total = 0;
		for (File f : files)
			total += f.length();
		if (total <= params.diskCacheSize)
			return total;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Compared by sign, because casting the long difference to int could overflow and
				// flip the order.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		// Oldest first, stopping once under the bound. Skipped ".tmp" files count toward total, so
		// the returned size can stay above diskCacheSize.
		for (int i = 0; i < files.length && total > params.diskCacheSize; i++) {
			File f = files[i];
			if (f.getName().endsWith(".tmp"))
				continue;
			// Read before deleting, and subtracted only when the delete succeeds.
			long len = f.length();
			if (f.delete()) {
				total -= len;
				Log.d(TAG, "evicted " + f.getName());
			}
		}
		return total;
	}

	private static volatile File diskCacheRoot;

	/**
	 * The app's cache root (SystemManagers.getAppCacheDir), where the rest of the app looks for
	 * downloaded images. Set by the image fetcher before its folders are made.
	 */
	static void setDiskCacheRoot(File root) {
		diskCacheRoot = root;
	}

	/**
	 * The folder under the app's cache root, or under the context's cache dir when none is set.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// The volatile is read once so the null check and the use see the same value.
		File base = diskCacheRoot;
		if (base == null)
			base = context.getCacheDir();
		return new File(base, uniqueName);
	}

	/**
	 * The hex MD5 of the url, a name that is safe as a file name.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking avoids sign extension and single digits are zero-padded, so the name is
				// always 32 hex chars: byte -1 gives "ff", 10 gives "0a".
				String hex = Integer.toHexString(0xff & b);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// This fallback is a decimal number, possibly negative, unlike the MD5 names.
			return String.valueOf(key.hashCode());
		}
	}

	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}

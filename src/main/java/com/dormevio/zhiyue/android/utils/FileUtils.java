package com.dormevio.zhiyue.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the disk storages and caches.
 */
public class FileUtils {

	/**
	 * Deletes a file, or a directory with everything in it. A missing file is not an error.
	 */
	public static void deleteFile(File file) throws IOException {
		if (file == null || !file.exists())
			return;
		if (file.isDirectory())
			cleanDirectory(file, null);
		if (!file.delete())
			throw new IOException("Unable to delete " + file.getAbsolutePath());
	}

	/**
	 * Deletes the entries of a directory that the filter accepts (all with a null filter).
	 */
	public static void cleanDirectory(File dir, FileFilter filter) throws IOException {
		if (dir == null || !dir.isDirectory())
			return;
		File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
		if (files == null)
			return;
		IOException failed = null;
		for (File f : files) {
			try {
				deleteFile(f);
			} catch (IOException e) {
				failed = e;
			}
		}
		if (failed != null)
			throw failed;
	}

	/**
	 * Size in bytes of a file, or of all files under a directory.
	 */
	public static long getLength(File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long len = 0;
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				len += getLength(f);
		return len;
	}

	public static void copyFile(File src, File dst) throws IOException {
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static String readFileToString(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeStringToFile(String data, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static boolean writeBytesToFile(byte[] data, File file) {
		if (data == null)
			return false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			file.delete();
			return false;
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	public static boolean writeBitmapToFile(Bitmap bitmap, File file) throws IOException {
		return writeBitmapToFile(bitmap, file, 90);
	}

	/**
	 * Writes the bitmap as JPEG of the given quality (0-100).
	 */
	public static boolean writeBitmapToFile(Bitmap bitmap, File file, int quality) throws IOException {
		if (bitmap == null)
			return false;
		OutputStream out = new FileOutputStream(file);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Throws FileNotFoundException when the file is absent; null when it does not decode.
	 */
	public static Bitmap readFileToBitmap(File file) throws FileNotFoundException {
		if (file == null || !file.exists())
			throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}

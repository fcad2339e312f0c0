/*
 * Keys are hashed by MD5String.getMD5Low into file names, so any string key becomes a flat file in
 * one directory. put and getAsObject both run under the instance lock. A successful put then trims
 * the directory, and a read updates the file's modified time, which is the order trim uses to find
 * the oldest files. A failed write or an unreadable file is deleted, so a broken entry reads back
 * as null.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A small disk cache of serialized objects, one file per key under the app's cache dir. When the
 * files together pass the size limit, the least recently used ones are deleted.
 */
public class ACache {

	private static final String TAG = "ACache";
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, compared in trim against the summed lengths of the
	 * files in the directory.
	 */
	private static final long MAX_SIZE = 20 * 1024 * 1024;

	private static ACache instance;

	private final File dir;
	private final long maxSize;

	/**
	 * Builds one shared cache in the app's cache dir on the first call. The Context is only used
	 * on that first call.
	 */
	public static synchronized ACache get(Context context) {
		if (instance == null)
			instance = new ACache(new File(context.getCacheDir(), "ACache"), MAX_SIZE);
		return instance;
	}

	ACache(File dir, long maxSize) {
		this.dir = dir;
		this.maxSize = maxSize;
		dir.mkdirs();
	}

	private File file(String key) {
		return new File(dir, MD5String.getMD5Low(key));
	}

	public void put(String key, Serializable value) {
		File f = file(key);
		ObjectOutputStream out = null;
		boolean ok = false;
		synchronized (this) {
			try {
				// Opening the stream truncates any earlier file for the key, so a write that fails
				// partway leaves a partial file, which the finally block deletes.
				out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
				out.writeObject(value);
				ok = true;
			} catch (IOException e) {
				Log.e(TAG, "put " + key, e);
			} finally {
				IOUtils.closeQuietly(out);
				if (!ok)
					f.delete();
			}
			// Trims only after a file was written and while still holding the lock, so no other
			// put or read runs between the size check and the deletes.
			if (ok)
				trim();
		}
	}

	public void put(String key, List<?> value) {
		// Copies into an ArrayList so the object written is serializable whatever List type was
		// passed.
		ArrayList<Object> copy = value == null ? null : new ArrayList<Object>(value);
		put(key, (Serializable) copy);
	}

	/**
	 * The object stored under the key, or null when there is none or it can't be read.
	 */
	public Object getAsObject(String key) {
		File f = file(key);
		synchronized (this) {
			if (!f.exists())
				return null;
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
				Object o = in.readObject();
				// Touching the modified time marks the entry as recently used, so trim deletes it
				// after entries that were not read.
				f.setLastModified(System.currentTimeMillis());
				return o;
			} catch (Exception e) {
				Log.e(TAG, "get " + key, e);
				// An entry that cannot be read back, such as corrupt data or a changed class, is
				// deleted so later reads do not retry it.
				f.delete();
				return null;
			} finally {
				IOUtils.closeQuietly(in);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List<Object> getAsList(String key) {
		Object o = getAsObject(key);
		return o instanceof List ? (List<Object>) o : null;
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}

	private void trim() {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		long total = 0;
		for (File f : files)
			total += f.length();
		if (total <= maxSize)
			return;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Oldest first. The difference is folded to -1, 0 or 1 instead of being cast to
				// int, which could overflow for times far apart.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		// Deletes the oldest files until the total fits. Example: a 21 MB total with a 2 MB oldest
		// file drops to 19 MB, and the loop stops.
		for (int i = 0; i < files.length && total > maxSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}

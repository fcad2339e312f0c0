package com.dormevio.zhiyue.android.utils.bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups the waiters of one key: each key holds the list of values added under it until the key
 * is removed. All access is under one lock.
 */
public class MultiQueryController<K, V> {

	protected final Object locker = new Object();

	protected HashMap<K, ArrayList<V>> data = new HashMap<K, ArrayList<V>>();

	/**
	 * Returns true when this is the first value for the key.
	 */
	public boolean add(K key, V value) {
		synchronized (locker) {
			ArrayList<V> list = data.get(key);
			// Only the first adder for a key gets true, so only it starts the work. Later adders
			// just join the list.
			boolean first = list == null;
			if (first) {
				list = new ArrayList<V>();
				data.put(key, list);
			}
			list.add(value);
			return first;
		}
	}

	public ArrayList<V> remove(K key) {
		synchronized (locker) {
			return data.remove(key);
		}
	}

	public HashMap<K, ArrayList<V>> clear() {
		synchronized (locker) {
			// The returned map is no longer reachable through this object, so the caller can walk
			// it without the lock.
			HashMap<K, ArrayList<V>> old = data;
			data = new HashMap<K, ArrayList<V>>();
			return old;
		}
	}
}

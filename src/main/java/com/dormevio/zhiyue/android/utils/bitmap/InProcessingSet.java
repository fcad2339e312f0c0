/*
 * Lets one thread claim a key while other threads asking for the same key block until it is
 * released. tryProcess claims a free key under a lock and returns true; otherwise it waits for
 * release and returns false. finish removes the key and wakes its waiters.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class InProcessingSet<T> {
	private ConcurrentHashMap<T, Object> inProcess = new ConcurrentHashMap<>();

	private final Object lock = new Object();

	public HashSet<T> keySet() {
		synchronized (lock) {
			return new HashSet<T>(inProcess.keySet());
		}
	}

	public void waitUntillNotInprocess(T key) {
		for (;;) {
			final Object value = get(key);
			if (value != null)
				synchronized (value) {
					try {
						// Rechecking under the monitor means a finish that already ran does not
						// leave this thread waiting forever.
						if (get(key) == value)
							value.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			else
				break;
		}
	}

	public void finish(T key) {
		final Object old = inProcess.remove(key);
		if (old != null)
			synchronized (old) {
				old.notifyAll();
			}
	}

	public boolean tryProcess(T key) {
		synchronized (lock) {
			final Object old = get(key);
			if (old == null) {
				inProcess.put(key, new Object());
				return true;
			}
		}
		waitUntillNotInprocess(key);
		return false;
	}

	private Object get(T key) {
		return inProcess.get(key);
	}
}

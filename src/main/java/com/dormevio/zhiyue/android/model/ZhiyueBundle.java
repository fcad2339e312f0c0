/*
 * Process-wide store that hands out increasing ids for objects and gives each object back once,
 * removing it on peek.
 */
package com.dormevio.zhiyue.android.model;

import java.util.concurrent.ConcurrentHashMap;

public class ZhiyueBundle {

	ConcurrentHashMap<Long, Object> data = new ConcurrentHashMap<Long, Object>(
			100);

	volatile long id = 1l;

	private static ZhiyueBundle bundle = new ZhiyueBundle();

	public static ZhiyueBundle getInstance() {
		return bundle;
	}

	/**
	 * put 数据到bundle中, 消息的id
	 */
	public synchronized long put(Object obj) {
		data.put(id, obj);
		// Returns the id before incrementing it, so the first put yields 1.
		return id++;
	}

	/**
	 * 根据bundle id获取内容, 该内容对应内存立即被清除
	 */
	public Object peek(long id) {
		return data.remove(id);
	}

}

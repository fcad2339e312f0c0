/*
 * Base for table managers: each instance opens a writable database through one ZhiyueHelper shared
 * by all of them.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.sqlite.ZhiyueHelper;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

public class DBManager {
	/**
	 * Built from the first context passed in and reused afterwards, so later contexts do not
	 * create another helper.
	 */
	public static ZhiyueHelper helper = null;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		if (helper == null) {
			helper = new ZhiyueHelper(context);
		}
		// When opening throws, the error is reported and db stays null, which callers of getDb
		// check before any query.
		try {
			// 获取可读写的数据库
			db = helper.getWritableDatabase();
		}catch (Exception e) {
			ZhiyueEventTrace.reportError(ZhiyueApplication.getApplication(), e);
		}

	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

}

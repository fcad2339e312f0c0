/*
 * Holds a key, a JSON text and a timestamp as one user_info row, used by DbUserInfoManager, which
 * queries by _key and reads each column by these static names. The fields default to empty
 * strings, so unset values are stored as "" rather than NULL. Implementing Serializable lets an
 * instance be passed in a Bundle or written with Java object streams.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

import java.io.Serializable;

public class DBUserInfo implements Serializable{
	public static String _key = "key";
	public static String _json = "json";
	public static String _timeStamp = "timeStamp";
	public String key = "";
	public String json = "";
	public String timeStamp = "";

	public DBUserInfo() {

	}

	public DBUserInfo(String key, String json, String timeStamp) {
		this.key = key;
		this.json = json;
		this.timeStamp = timeStamp;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put(_key, key);
		values.put(_json, json);
		values.put(_timeStamp, timeStamp);
		return values;
	}

	/**
	 * The key column has no UNIQUE constraint, so several rows may share a key.
	 * DbUserInfoManager.updateUserInfo deletes all of them before inserting, and getUserInfo reads
	 * only the first.
	 */
	public static String toTableString(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")//
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")//
				.append(_key).append(" VARCHAR,")//
				.append(_json).append(" VARCHAR,")//
				.append(_timeStamp).append(" VARCHAR)");
		return sb.toString();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}

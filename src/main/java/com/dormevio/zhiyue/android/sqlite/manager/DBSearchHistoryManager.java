/*
 * Keeps a history of searched words in the table search_history, with one row per distinct word as
 * long as put is the only writer. put looks the word up through has() and either inserts a row or
 * updates the existing row by its _id. getAll reads back at most 20 words in descending timeStamp
 * order. delete drops one word and clear empties the table, and every method does nothing, returns
 * an empty list or returns -1 when getDb() yields null.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DBSearchHistoryManager extends DBManager {

	public static final String TABLE_NAME = "search_history";

	public DBSearchHistoryManager(Context context) {
		super(context);
	}

	/**
	 * Selects only the word column, so each returned DBSearchHistory is built from the word alone.
	 * The returned list is never null.
	 */
	public List<DBSearchHistory> getAll() {
		List<DBSearchHistory> historys = new ArrayList<DBSearchHistory>();

		SQLiteDatabase db = getDb();
		if (db == null) {
			return historys;
		}

		String projection[] = { DBSearchHistory.col_word };
		String sortOrder = DBSearchHistory.col_timeStamp + " desc";
		Cursor c;
		if(!(db instanceof SQLiteDatabase)){
			// The limit "20" caps the result; for example, with 30 stored words only the first 20
			// in descending timeStamp order come back.
			c = db.query(TABLE_NAME, projection, null, null, null, null, sortOrder, "20");
		}else{
			c = NBSSQLiteInstrumentation.query(db , TABLE_NAME, projection, null, null, null, null, sortOrder, "20");
		}
		while (c.moveToNext()) {
			String word = c.getString(0);

			DBSearchHistory history = new DBSearchHistory(word);
			historys.add(history);
		}
		c.close();

		return historys;
	}

	public void put(DBSearchHistory history) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}

		// 是否已经存在
		int _id = has(history.getWord());
		// has() gives -1 for an unknown word, so putting the same word twice inserts once and then
		// rewrites that row with the new values.
		if (_id < 0) {
			// 插入
			ContentValues c = history.toContentValues();
			if(!(db instanceof SQLiteDatabase)){
				db.insert(TABLE_NAME, null, c);
			}else{
				NBSSQLiteInstrumentation.insert(db , TABLE_NAME, null, c);
			}
		} else {
			// 更新
			ContentValues c = history.toContentValues();

			String whereClause = "_id = ?";
			String[] whereArgs = new String[] { "" + _id };
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Returns the _id of the first row whose word matches exactly, or -1 when none matches or no
	 * database is available.
	 */
	public int has(String word) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return -1;
		}

		String projection[] = { "_id" };
		String selection = DBSearchHistory.col_word + " = ?";
		String[] selectionArgs = new String[] { word };
		Cursor c;
		if(!(db instanceof SQLiteDatabase)){
			c = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
		}else{
			c = NBSSQLiteInstrumentation.query(db , TABLE_NAME, projection, selection, selectionArgs, null, null, null);
		}
		int _id = -1;
		if (c.moveToNext()) {
			_id = c.getInt(0);
		}
		c.close();

		return _id;
	}

	/**
	 * Deletes every row with exactly this word.
	 */
	public void delete(DBSearchHistory history) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}

		String whereClause = DBSearchHistory.col_word + "= ?";
		String[] whereArgs = new String[] { history.getWord() };
		if(!(db instanceof SQLiteDatabase)){
			db.delete(TABLE_NAME, whereClause, whereArgs);
		}else{
			NBSSQLiteInstrumentation.delete(db , TABLE_NAME, whereClause, whereArgs);
		}
	}

	/**
	 * A null where clause makes the delete remove all rows in the table.
	 */
	public void clear() {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}
		if(!(db instanceof SQLiteDatabase)){
			db.delete(TABLE_NAME, null, null);
		}else{
			NBSSQLiteInstrumentation.delete(db , TABLE_NAME, null, null);
		}
	}

}

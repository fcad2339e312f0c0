/*
 * Keeps a search-word history in its own table, search_service_history, while reusing the
 * DBSearchSecondHistory model and its column names, so this table must have the same word and
 * timeStamp columns. put checks the word with has() and then inserts it or updates the matching
 * row by _id. getAll returns at most 20 words in descending timeStamp order. Each method returns
 * early, giving an empty list or -1 where a value is expected, when getDb() yields null.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBSearchSecondHistory;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DBSearchServiceHistoryManager extends DBManager {

	public static final String TABLE_NAME = "search_service_history";

	public DBSearchServiceHistoryManager(Context context) {
		super(context);
	}

	/**
	 * Builds each entry from the word column only; with no database the result is an empty list,
	 * never null.
	 */
	public List<DBSearchSecondHistory> getAll() {
		List<DBSearchSecondHistory> historys = new ArrayList<DBSearchSecondHistory>();

		SQLiteDatabase db = getDb();
		if (db == null) {
			return historys;
		}

		String projection[] = { DBSearchSecondHistory.col_word };
		String sortOrder = DBSearchSecondHistory.col_timeStamp + " desc";
		Cursor c;
		if(!(db instanceof SQLiteDatabase)){
			// Caps the read at twenty rows through the "20" limit, applied after sorting by
			// timeStamp descending.
			c = db.query(TABLE_NAME, projection, null, null, null, null, sortOrder, "20");
		}else{
			c = NBSSQLiteInstrumentation.query(db , TABLE_NAME, projection, null, null, null, null, sortOrder, "20");
		}
		while (c.moveToNext()) {
			String word = c.getString(0);

			DBSearchSecondHistory history = new DBSearchSecondHistory(word);
			historys.add(history);
		}
		c.close();

		return historys;
	}

	public void put(DBSearchSecondHistory history) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}

		// 是否已经存在
		int _id = has(history.getWord());
		// has() returns -1 for a word not yet stored, which selects the insert. Any other value is
		// that row's _id, and the row gets rewritten with the new values.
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
	 * The first row whose word equals the argument exactly supplies the _id; with no match or no
	 * database the result is -1.
	 */
	public int has(String word) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return -1;
		}

		String projection[] = { "_id" };
		String selection = DBSearchSecondHistory.col_word + " = ?";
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
	 * Every row with exactly this word is deleted.
	 */
	public void delete(DBSearchSecondHistory history) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}

		String whereClause = DBSearchSecondHistory.col_word + "= ?";
		String[] whereArgs = new String[] { history.getWord() };
		if(!(db instanceof SQLiteDatabase)){
			db.delete(TABLE_NAME, whereClause, whereArgs);
		}else{
			NBSSQLiteInstrumentation.delete(db , TABLE_NAME, whereClause, whereArgs);
		}
	}

	/**
	 * Deletes all rows, because the where clause and its arguments are both null.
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

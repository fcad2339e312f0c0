/*
 * Stores post drafts in the SQLite table post_info, keyed by a clip id together with a user id.
 * The constructor fixes the user id, and each method that builds its own where clause filters on
 * clipId plus that user id, so one manager reads and edits only its own user's drafts.
 * has(DBPostInfo) is the one lookup that takes the user id from its argument instead. putPostInfo
 * creates a row, and the update methods then patch single fields of that row, each also rewriting
 * timeStamp with the current epoch milliseconds. Each method asks getDb() for the database and
 * does nothing, or returns null or false, when it gets null.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 发帖临时存储
 */

public class DBPostInfoManager extends DBManager {

	public static final String TABLE_NAME = "post_info";
	public static final int FLAG_HAS_CONTACT_YES = 1;
	public static final int FLAG_HAS_CONTACT_NO = 0;
	/**
	 * Owner filter bound as the second where argument, after clipId, in every query that does not
	 * take its user id from a DBPostInfo.
	 */
	private final String userId;

	public DBPostInfoManager(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	/**
	 * Returns null for a blank clip id or a missing database; otherwise it always returns a new
	 * DBPostInfo. If no row matches, the fields keep their defaults, so a non-null result does not
	 * prove the draft exists; has(String) answers that. If several rows match, the loop overwrites
	 * the same object each time and the last row read wins.
	 */
	public DBPostInfo getPostinfo(String clipId) {
		if (StringUtils.isBlank(clipId)) {
			return null;
		}

		DBPostInfo postinfo = null;

		SQLiteDatabase db = getDb();

		if (db == null) {
			return null;
		}

		String selection = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
				+ "=?";
		String selectionArgs[] = { clipId, userId };
		Cursor c;
		// Both branches issue the same query with identical arguments; the second sends it through
		// the NBSSQLiteInstrumentation wrapper.
		if(!(db instanceof SQLiteDatabase)){
			c = db.query(TABLE_NAME, null, selection, selectionArgs, null,
					null, null);
		}else{
			c = NBSSQLiteInstrumentation.query(db , TABLE_NAME, null, selection, selectionArgs, null,
					null, null);
		}
		postinfo = new DBPostInfo();

		while (c.moveToNext()) {
			postinfo.userId = c.getString(c.getColumnIndex(DBPostInfo._userId));
			postinfo.clipId = c.getString(c.getColumnIndex(DBPostInfo._clipId));
			postinfo.clipName = c.getString(c
					.getColumnIndex(DBPostInfo._clipName));
			postinfo.title = c.getString(c.getColumnIndex(DBPostInfo._title));
			postinfo.content = c.getString(c
					.getColumnIndex(DBPostInfo._content));
			postinfo.imageIds = c.getString(c
					.getColumnIndex(DBPostInfo._imageIds));
			postinfo.hasContact = c.getInt(c
					.getColumnIndex(DBPostInfo._hasContact));
			postinfo.contactName = c.getString(c
					.getColumnIndex(DBPostInfo._contactName));
			postinfo.contactAddr = c.getString(c
					.getColumnIndex(DBPostInfo._contactAddr));
			postinfo.contactTel = c.getString(c
					.getColumnIndex(DBPostInfo._contactTel));
			postinfo.uploadStat = c.getString(c
					.getColumnIndex(DBPostInfo._uploadStat));
            postinfo.timeStamp = c.getString(c.getColumnIndex(DBPostInfo._timeStamp));
		}
		c.close();

		return postinfo;
	}

	/**
	 * Inserts postinfo.toContentValues() without a has() check of its own, so whether a repeated
	 * call for the same clip id adds a second row depends on the table's constraints. postinfo
	 * must be non-null whenever a database is available.
	 */
	public void putPostInfo(DBPostInfo postinfo) {
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			ContentValues cv = postinfo.toContentValues();
			if(!(db instanceof SQLiteDatabase)){
				db.insert(TABLE_NAME, null, cv);
			}else{
				NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, cv);
			}
		}
	}

	/**
	 * Writes only the title and a fresh timeStamp to the row for this clip id and user. If no row
	 * matches, the update changes nothing and creates no row, so a row must already exist from
	 * putPostInfo.
	 */
	public void updatePostInfoTitle(String title, String clipId) {
		ContentValues c = new ContentValues();
		c.put(DBPostInfo._title, title);
		// timeStamp is stored as the decimal text of System.currentTimeMillis(), not as a number,
		// and getPostinfo reads it back with getString.
		c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Follows the same pattern as updatePostInfoTitle, but writes the content column.
	 */
	public void updatePostInfoText(String content, String clipId) {
		ContentValues c = new ContentValues();
		c.put(DBPostInfo._content, content);
		c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

	/**
	 * imgs is stored as one string in imageIds, and getPostinfo hands it back unchanged.
	 */
	public void updatePostInfoImgs(String imgs, String clipId) {
		ContentValues c = new ContentValues();
		c.put(DBPostInfo._imageIds, imgs);
		c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

	/**
	 * 更新附加信息
	 */
	public void updatePostInfoContact(int hasContact, String contactName,
			String contactAddr, String contactTel, String clipId) {
		// Writes all four contact columns together, so passing null for any of them stores NULL
		// instead of keeping the old value.
		ContentValues c = new ContentValues();
		c.put(DBPostInfo._hasContact, hasContact);
		c.put(DBPostInfo._contactName, contactName);
		c.put(DBPostInfo._contactAddr, contactAddr);
		c.put(DBPostInfo._contactTel, contactTel);
		c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

	/**
	 * 更新发帖上传状态
	 */
	public void updateUploadstat(UploadStat stat, String clipId) {
		// Stores the text from stat.toString(), so a null stat throws NullPointerException before
		// the database is touched. getPostinfo later returns that text, not an UploadStat.
		ContentValues c = new ContentValues();
		c.put(DBPostInfo._uploadStat, stat.toString());
		c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

    /**
     * Refreshes only timeStamp on the matching row and leaves every other column as it is.
     */
    public void updateUploadTimestamp(String clipId){
        ContentValues c = new ContentValues();
        c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
        SQLiteDatabase db = this.getDb();
        if(db!=null){
            String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
        }
    }
	
	/**
	 * 清除上传状态
	 */
	public void clearUploadstat(String clipId) {
		// Empties uploadStat by writing an empty string rather than NULL, and also bumps
		// timeStamp; the row itself is kept.
		ContentValues c = new ContentValues();
		c.put(DBPostInfo._uploadStat, "");
		c.put(DBPostInfo._timeStamp, String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.update(TABLE_NAME, c, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.update(db , TABLE_NAME, c, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Deletes only this user's row for the clip id; another user's row with the same clip id is
	 * left alone.
	 */
	public void deletePostInfo(String clipId) {
		SQLiteDatabase db = this.getDb();
		if (db != null) {
			String whereClause = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
					+ "=?";
			String[] whereArgs = new String[] { clipId ,userId};
			if(!(db instanceof SQLiteDatabase)){
				db.delete(TABLE_NAME, whereClause, whereArgs);
			}else{
				NBSSQLiteInstrumentation.delete(db , TABLE_NAME, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Matches on the clipId and userId carried by postinfo, not on the manager's user id, so it
	 * can find a draft owned by another user. It reads the first match's _id; with no match _id
	 * stays -1 and the result is false.
	 */
	public boolean has(DBPostInfo postinfo) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return false;
		}
		String selectcolumn[] = { "_id" };
		String selection = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
				+ "=?";
		String selectionArgs[] = { postinfo.clipId , postinfo.userId};
		Cursor c;
		if(!(db instanceof SQLiteDatabase)){
			c = db.query(TABLE_NAME, selectcolumn, selection, selectionArgs,
					null, null, null);
		}else{
			c = NBSSQLiteInstrumentation.query(db , TABLE_NAME, selectcolumn, selection, selectionArgs,
					null, null, null);
		}
		int _id = -1;
		if (c.moveToNext()) {
			_id = c.getInt(c.getColumnIndex("_id"));
		}
		c.close();
		return _id >= 0;
	}

	/**
	 * Runs the same existence test scoped to the manager's user id. For example, a row with _id 5
	 * gives true, while an empty cursor leaves -1 and gives false.
	 */
	public boolean has(String clipId) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return false;
		}
		String selectcolumn[] = { "_id" };
		String selection = DBPostInfo._clipId + "=? and " + DBPostInfo._userId
				+ "=?";
		String selectionArgs[] = { clipId ,userId};
		Cursor c;
		if(!(db instanceof SQLiteDatabase)){
			c = db.query(TABLE_NAME, selectcolumn, selection, selectionArgs,
					null, null, null);
		}else{
			c = NBSSQLiteInstrumentation.query(db , TABLE_NAME, selectcolumn, selection, selectionArgs,
					null, null, null);
		}
		int _id = -1;
		if (c.moveToNext()) {
			_id = c.getInt(c.getColumnIndex("_id"));
		}
		c.close();
		return _id >= 0;
	}

}

/*
 * Stores a user's comment text for an article in the comment_content table, keyed by user id,
 * article id and comment id. It takes its database handle from DBManager and returns, or does
 * nothing, when that handle is null. An update is a delete of the matching row followed by a fresh
 * insert.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DBCommentContentManager extends DBManager {
	
	public static final String COMMENT_TYPE_ARTICLE = "article";
	public static final String TABLE_NAME = "comment_content";

	public DBCommentContentManager(Context context) {
		super(context);
	}

	/**
	 * Returns null when any of the ids is null or the database could not be opened. The type argument
	 * is not part of the lookup.
	 */
	public DBCommentContent getCommentContent(String userId, String type, String articleId, String commentId) {
		if(articleId == null || userId == null || commentId == null) {
			return null;
		}
		SQLiteDatabase db = getDb();
		if (db == null) {
			return null;
		}
		// The three ids are bound as ? arguments rather than joined into the SQL text.
		String selection = DBCommentContent._userId
				+ "=? and " + DBCommentContent._articleId + "=? and " + DBCommentContent._commentId + "=?";
		String[] selectionArg = { userId, articleId, commentId };

		Cursor c;
		if (!(db instanceof SQLiteDatabase)) {
			c = db.query(TABLE_NAME, null, selection, selectionArg, null, null, null);
		}else {
			c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, selection, selectionArg, null, null, null);
		}
		List<DBCommentContent> data = new ArrayList<DBCommentContent>();
		// One object is reused for every row, so the returned value carries the fields of the last
		// matching row. With no match, the method returns this new DBCommentContent, unfilled by
		// any row, rather than null.
		DBCommentContent mContent = new DBCommentContent();
		while (c.moveToNext()) {
			mContent.userId = c.getString(c.getColumnIndex(DBCommentContent._userId));
			mContent.type = c.getString(c.getColumnIndex(DBCommentContent._type));
			mContent.articleId = c.getString(c.getColumnIndex(DBCommentContent._articleId));
			mContent.commentId = c.getString(c.getColumnIndex(DBCommentContent._commentId));
			mContent.commentText = c.getString(c.getColumnIndex(DBCommentContent._commentText));
			mContent.timeStamp = c.getString(c.getColumnIndex(DBCommentContent._timeStamp));

			data.add(mContent);
		}
		c.close();
		return mContent;
	}

	public void addCommentContent(DBCommentContent comment) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}
		db.beginTransaction(); // 手动设置开始事务
		try {
			// If comment is null, this call throws NullPointerException. The finally block then
			// ends the transaction without marking it successful, so nothing is inserted.
			ContentValues values = comment.toContentValues();
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(TABLE_NAME, null, values);
			}else {
				NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public void deleteCommentContent(String userId, String articleId, String commentId) {
		SQLiteDatabase db = getDb();
		if (db == null) {
			return;
		}

		String whereClause = DBCommentContent._userId
				+ "=? and " + DBCommentContent._articleId + "=? and " + DBCommentContent._commentId + "=?";
		String[] whereArgs = { userId, articleId, commentId };
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(TABLE_NAME, whereClause, whereArgs);
		}else {
			NBSSQLiteInstrumentation.delete(db, TABLE_NAME, whereClause, whereArgs);
		}
	}

	public void updateCommentContent(DBCommentContent comment) {
		//先删后加方式更新评论内容
		if (comment != null && comment.userId != null && comment.articleId != null && comment.commentId != null) {
			deleteCommentContent(comment.userId, comment.articleId, comment.commentId);
		}
		addCommentContent(comment);
	}
}

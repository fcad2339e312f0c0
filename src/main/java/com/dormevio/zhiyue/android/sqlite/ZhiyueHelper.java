/*
 * Defines the app's SQLite database, a file named zhiYue.db at schema version 7, and the tables it
 * holds. Each table's CREATE statement comes from the toTableString method of its model class,
 * given the table name, so column layouts live in those classes and not here. SQLiteOpenHelper
 * calls onCreate when no database file exists yet, which builds all seven tables. It calls
 * onUpgrade when the stored version is lower than 7, which adds only the tables the stored version
 * lacked. Both paths send each statement through NBSSQLiteInstrumentation.execSQL.
 */
package com.dormevio.zhiyue.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchSecondHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchServiceHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class ZhiyueHelper extends SQLiteOpenHelper {

	/** 数据库的名字 */
	private static final String DATABASE_NAME = "zhiYue.db";

	/** 数据库的版本 */
	private static final int DATABASE_VERSION = 7;

	/**
	 * 构造函数，建立一个数据库
	 * 
	 * @param context
	 */
	public ZhiyueHelper(Context context) {
		// Passing null as the cursor factory gives the default cursors. The database file is not
		// opened here but on the first getWritableDatabase or getReadableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建所有数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, none of
		// the seven tables is kept and opening the database fails.
		if (db != null) {
			String userInfosql=DBUserInfo.toTableString("user_info");
			// db is declared as SQLiteDatabase and was checked non-null, so this instanceof test
			// holds and the statement runs through the NBSSQLiteInstrumentation wrapper; every
			// block below follows the same pattern.
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(userInfosql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,userInfosql);
			}

			String searchsql=DBSearchHistory.toTableString("search_history");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(searchsql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,searchsql);
			}

			// The table name comes from DBCommentContentManager.TABLE_NAME, so the manager's
			// queries and this CREATE statement always name the same table.
			String commentsql=DBCommentContent.toTableString(DBCommentContentManager.TABLE_NAME);
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(commentsql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,commentsql);
			}

			String searchsecondsql=DBSearchSecondHistory.toTableString("search_second_history");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(searchsecondsql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,searchsecondsql);
			}

			String searchservicesql=DBSearchServiceHistory.toTableString("search_service_history");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(searchservicesql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,searchservicesql);
			}

			String postinfosql=DBPostInfo.toTableString("post_info");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(postinfosql);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,postinfosql);
			}

			String subject=DBSubjectSearchHistory.toTableString("subject_search_history");
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(subject);
			}else {
				NBSSQLiteInstrumentation.execSQL(db,subject);
            }
        }
	}

	/**
	 * 数据库升级时执行，补建旧版本中没有的数据表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only oldVersion picks the work to do. Each case ends in break rather than falling
		// through, so every case lists by itself all the tables created after that version.
		if (db != null) {
			// Example: a database stored at version 3 takes case 3 and gains
			// search_second_history, search_service_history, post_info and subject_search_history,
			// while user_info, search_history and comment_content stay as they were. A stored
			// version outside 1 to 6 matches no case, and nothing is created.
			switch (oldVersion) {
				// Version 1 held only user_info, so the other six tables are created here.
				case 1:
					String searchsql=DBSearchHistory.toTableString("search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchsql);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchsql);
					}

					String commentsql=DBCommentContent.toTableString(DBCommentContentManager.TABLE_NAME);
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(commentsql);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,commentsql);
					}

					String searchsecondsql=DBSearchSecondHistory.toTableString("search_second_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchsecondsql);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchsecondsql);
					}

					String searchservicesql=DBSearchServiceHistory.toTableString("search_service_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchservicesql);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchservicesql);
					}

					String postinfosql=DBPostInfo.toTableString("post_info");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(postinfosql);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,postinfosql);
					}

					String subject=DBSubjectSearchHistory.toTableString("subject_search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(subject);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,subject);
					}
					break;
				// Version 2 already held user_info and search_history, so the five later tables
				// are created.
				case 2:
					String comment=DBCommentContent.toTableString(DBCommentContentManager.TABLE_NAME);
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(comment);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,comment);
					}

					String searchsecondsql2=DBSearchSecondHistory.toTableString("search_second_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchsecondsql2);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchsecondsql2);
					}

					String searchservicesql2=DBSearchServiceHistory.toTableString("search_service_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchservicesql2);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchservicesql2);
					}

					String postinfosql2=DBPostInfo.toTableString("post_info");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(postinfosql2);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,postinfosql2);
					}

					String subject2=DBSubjectSearchHistory.toTableString("subject_search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(subject2);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,subject2);
					}

					break;
				// From version 3, the four tables from search_second_history onward are created.
				case 3:
					String searchsecondsql3=DBSearchSecondHistory.toTableString("search_second_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchsecondsql3);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchsecondsql3);
					}

					String searchservicesql3=DBSearchServiceHistory.toTableString("search_service_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchservicesql3);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchservicesql3);
					}

					String postinfosql3=DBPostInfo.toTableString("post_info");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(postinfosql3);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,postinfosql3);
					}

					String subject3=DBSubjectSearchHistory.toTableString("subject_search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(subject3);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,subject3);
					}
					break;
				// From version 4, the last three tables are created.
				case 4:
					String searchservicesql4=DBSearchServiceHistory.toTableString("search_service_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(searchservicesql4);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,searchservicesql4);
					}

					String postinfosql4=DBPostInfo.toTableString("post_info");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(postinfosql4);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,postinfosql4);
					}

					String subject4=DBSubjectSearchHistory.toTableString("subject_search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(subject4);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,subject4);
					}
					break;
				// From version 5, only post_info and subject_search_history are created.
				case 5:
					String postinfosql5=DBPostInfo.toTableString("post_info");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(postinfosql5);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,postinfosql5);
					}

					String subject5=DBSubjectSearchHistory.toTableString("subject_search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(subject5);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,subject5);
					}
					break;
				// From version 6, only subject_search_history is created.
				case 6:
					String subject6=DBSubjectSearchHistory.toTableString("subject_search_history");
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(subject6);
					}else {
						NBSSQLiteInstrumentation.execSQL(db,subject6);
					}
					break;
			}

		}
	}

}

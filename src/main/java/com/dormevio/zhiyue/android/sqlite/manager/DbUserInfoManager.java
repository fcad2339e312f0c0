/*
 * Keeps user info records as key/json/timestamp rows in the user_info table, reading and writing
 * them as DBUserInfo objects. getUserInfo returns the first row stored under a key. updateUserInfo
 * replaces a record by deleting every row for its key and then inserting the new one. Each method
 * returns early, with null or nothing, when getDb() gives no database.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class DbUserInfoManager extends DBManager {
    public static final String TABLE_NAME = "user_info";

    public DbUserInfoManager(Context context) {
        super(context);
    }

    public DBUserInfo getUserInfo(String key) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return null;

        // A null projection selects all columns, so the getColumnIndex lookups below find key,
        // json and timeStamp by name.
        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, //
                null, //
                DBUserInfo._key + "=?", new String[]{key},//
                null, null, null);


        DBUserInfo info = null;
        // Only the first row for the key is read. With no row, info stays null and null is
        // returned.
        if (c.moveToNext()) {
            info = new DBUserInfo();
            info.setKey(c.getString(c.getColumnIndex(DBUserInfo._key)));
            info.setJson(c.getString(c.getColumnIndex(DBUserInfo._json)));
            info.setTimeStamp(c.getString(c.getColumnIndex(DBUserInfo._timeStamp)));
            c.close();
            return info;
        }
        c.close();
        return info;
    }

    public void addUserInfo(DBUserInfo info) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return;

        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; if the insert throws, the transaction is rolled back.
        db.beginTransaction();
        try {
            NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, info.toContentValues());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteUserInfo(String key) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return;

        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, DBUserInfo._key + "=?", new String[]{key});

    }

    public void updateUserInfo(DBUserInfo info) {
        // The delete runs outside the insert's transaction, so between the two calls no row exists
        // for the key. The inserted row also gets a new _id.
        deleteUserInfo(info.getKey());
        addUserInfo(info);
    }

}

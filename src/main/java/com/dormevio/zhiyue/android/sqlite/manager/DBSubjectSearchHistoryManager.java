/*
 * Stores and reads subject search words in a SQLite table, sending every query, insert, update and
 * delete through the NBSSQLiteInstrumentation wrappers. Each method first asks the inherited
 * getDb() for a database and does nothing when it is null: getAll returns an empty list and has
 * returns -1. put calls has to look up an existing row by word, so a word searched again updates
 * its row instead of adding another. getAll then lists the words by timestamp, newest first.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.model.DBSubjectSearchHistory;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DBSubjectSearchHistoryManager extends DBManager {
    public static final String TABLE_NAME = "subject_search_history";

    public DBSubjectSearchHistoryManager(Context context) {
        super(context);
    }

    // Newest 20 words first
    public List<DBSubjectSearchHistory> getAll() {
        List<DBSubjectSearchHistory> list = new ArrayList<DBSubjectSearchHistory>();
        SQLiteDatabase db = getDb();
        if (db == null)
            return list;

        // The timestamp column is VARCHAR and written as a String, so "desc" sorts it as text;
        // newest-first holds only when timestamps compare correctly as strings, for example digit
        // strings of equal width. The limit "20" caps the list, and rows with a NULL timestamp
        // sort last under desc.
        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, new String[]{DBSubjectSearchHistory.col_word} //
                , null//
                , null//
                , null, null//
                , DBSubjectSearchHistory.col_timeStamp + " desc"//
                , "20");
        while (c.moveToNext()) {
            // Only the word column is selected, so the one-argument constructor is used and every
            // returned item has a null timestamp.
            String sound = c.getString(0);
            list.add(new DBSubjectSearchHistory(sound));
        }
        c.close();
        return list;
    }

    // Updates the row for an already stored word, inserts otherwise
    public void put(DBSubjectSearchHistory history) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return;

        // has gives the row's _id, or -1 when the word is absent or there is no database.
        int id = has(history.getWord());
        // On a miss a new row is inserted. On a hit both word and timestamp of that _id are
        // overwritten, which moves the word to the top of getAll.
        if (id < 0)
            NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, history.toContentValues());
        else
            NBSSQLiteInstrumentation.update(db, TABLE_NAME, history.toContentValues(), "_id = ?", new String[]{"" + id});
    }

    public int has(String word) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return -1;

        Cursor c = NBSSQLiteInstrumentation.query(db, TABLE_NAME, new String[]{"_id"}, //
                DBSubjectSearchHistory.col_word + " = ?", new String[]{word}, //
                null, null, null);

        // Only the first matching row's _id is returned. The cursor is closed on both the found
        // and the not-found path.
        if (c.moveToNext()) {
            int id = c.getInt(0);
            c.close();
            return id;
        }
        c.close();
        return -1;
    }

    public void delete(DBSubjectSearchHistory history) {
        SQLiteDatabase db = getDb();
        if (db == null)
            return;

        // Removes every row whose word matches, not just one.
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, DBSubjectSearchHistory.col_word + "= ?", new String[]{history.getWord()});
    }

    public void clear() {
        SQLiteDatabase db = getDb();
        if (db == null)
            return;

        // A null where clause deletes all rows in the table.
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
    }

}

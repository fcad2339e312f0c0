/*
 * Holds a word and its timestamp for a separate search history table and turns them into
 * ContentValues keyed by _word and _timeStamp. It also builds the CREATE TABLE text for that
 * table. Its columns and methods match DBSearchHistory, so only the table name passed to
 * toTableString keeps the two histories apart.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBSearchSecondHistory {

    public static String col_word = "_word";
    public static String col_timeStamp = "_timeStamp";

    String word;
    String timeStamp;

    public DBSearchSecondHistory(String word, String timeStamp) {
        super();
        this.word = word;
        this.timeStamp = timeStamp;
    }

    /**
     * With only a word, timeStamp is null, and toContentValues then stores NULL for _timeStamp.
     */
    public DBSearchSecondHistory(String word) {
        this.word = word;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(col_word, word);
        values.put(col_timeStamp, timeStamp);
        return values;
    }

    /**
     * The columns are _id INTEGER PRIMARY KEY AUTOINCREMENT, _word VARCHAR and _timeStamp VARCHAR.
     * The word has no UNIQUE constraint, so callers must look up an existing row themselves to
     * avoid duplicates.
     */
    public static String toTableString(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ")//
                .append(tableName).append(" (")//
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")//
                .append(col_word).append(" VARCHAR,")//
                .append(col_timeStamp).append(" VARCHAR")//
                .append(")");//
        return sb.toString();
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}

/*
 * Holds one subject search word and its timestamp, the row type read and written by
 * DBSubjectSearchHistoryManager. The manager builds items with the one-argument constructor in
 * getAll, looks rows up by col_word, and writes toContentValues on both insert and update. It also
 * uses col_timeStamp for ordering, so callers should set a timestamp before put.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBSubjectSearchHistory {

    public static String col_word = "_word";
    public static String col_timeStamp = "_timeStamp";

    String word;
    String timeStamp;

    public DBSubjectSearchHistory(String word, String timeStamp) {
        super();
        this.word = word;
        this.timeStamp = timeStamp;
    }

    /**
     * Leaves timeStamp null. If such an object is passed to put, its row's timestamp becomes NULL,
     * and that row sorts after all timed rows in getAll's descending order.
     */
    public DBSubjectSearchHistory(String word) {
        this.word = word;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(col_word, word);
        values.put(col_timeStamp, timeStamp);
        return values;
    }

    /**
     * toTableString("x") yields "CREATE TABLE IF NOT EXISTS x (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT, _word VARCHAR,_timeStamp VARCHAR)". Both values are text, so the timestamp
     * order is string order.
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

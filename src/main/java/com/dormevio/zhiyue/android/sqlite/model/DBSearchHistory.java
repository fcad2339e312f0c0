/*
 * Models one search-history entry: a word and its timestamp. It supplies the column names _word
 * and _timeStamp, conversion to ContentValues, and a CREATE TABLE statement with an autoincrement
 * _id. The same layout and code appear in the other search-history models, so their tables have
 * identical columns.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBSearchHistory {

    public static String col_word = "_word";
    public static String col_timeStamp = "_timeStamp";

    String word;
    String timeStamp;

    public DBSearchHistory(String word, String timeStamp) {
        super();
        this.word = word;
        this.timeStamp = timeStamp;
    }

    /**
     * timeStamp stays null here, so toContentValues on such an object writes NULL into the
     * timestamp column.
     */
    public DBSearchHistory(String word) {
        this.word = word;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(col_word, word);
        values.put(col_timeStamp, timeStamp);
        return values;
    }

    /**
     * For example, toTableString("h") returns "CREATE TABLE IF NOT EXISTS h (_id INTEGER PRIMARY
     * KEY AUTOINCREMENT, _word VARCHAR,_timeStamp VARCHAR)". Nothing makes _word unique.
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

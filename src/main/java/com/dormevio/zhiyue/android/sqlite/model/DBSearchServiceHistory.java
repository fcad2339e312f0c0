/*
 * Describes one entry of another search history: a word and a timestamp, both stored as text. It
 * converts them to ContentValues under _word and _timeStamp and produces the table definition with
 * an autoincrement _id. The layout is the same as the other search-history models, so the table
 * name passed to toTableString is what separates this history from the rest.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBSearchServiceHistory {

    public static String col_word = "_word";
    public static String col_timeStamp = "_timeStamp";

    String word;
    String timeStamp;

    public DBSearchServiceHistory(String word, String timeStamp) {
        super();
        this.word = word;
        this.timeStamp = timeStamp;
    }

    /**
     * A timestamp is not set here, so it remains null and becomes NULL if this object is written.
     */
    public DBSearchServiceHistory(String word) {
        this.word = word;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(col_word, word);
        values.put(col_timeStamp, timeStamp);
        return values;
    }

    /**
     * For example, toTableString("s") gives "CREATE TABLE IF NOT EXISTS s (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT, _word VARCHAR,_timeStamp VARCHAR)". Because of IF NOT EXISTS, calling it
     * again is harmless.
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

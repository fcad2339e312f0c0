/*
 * Maps one post record to a SQLite row: user, topic, title, content, image ids, contact details,
 * upload status and timestamp. It has no constructor beyond the default one, so callers fill the
 * public fields directly before calling toContentValues. toTableString builds the matching schema
 * from the same static column names. All values are text except hasContact, which is stored as
 * INTEGER.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBPostInfo {

    public static String _userId = "userId";
    public static String _clipId = "clipId"; // 专题id
    public static String _clipName = "clipName"; // 专题名称
    public static String _title = "title";
    public static String _content = "content";
    public static String _imageIds = "imageIds";
    public static String _hasContact = "hasContact"; // 是否已添加联系信息
    public static String _contactName = "contactName";
    public static String _contactAddr = "contactAddr";
    public static String _contactTel = "contactTel";
    public static String _uploadStat = "uploadStat";
    public static String _timeStamp = "timeStamp";
    /**
     * The String fields have no initial value, so they start as null, unlike DBCommentContent's ""
     * defaults.
     */
    public String userId;
    public String clipId;
    public String clipName;
    public String title;
    public String content;
    public String imageIds;
    /**
     * Starts at 0 when never set. It is the only field put into the row as a number.
     */
    public int hasContact;
    public String contactName;
    public String contactAddr;
    public String contactTel;
    public String uploadStat;
    public String timeStamp;

    /**
     * No space is added between the table name and "(", so toTableString("p") gives "CREATE TABLE
     * IF NOT EXISTS p(_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR,...,timeStamp
     * VARCHAR)", which SQLite accepts.
     */
    public static String toTableString(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append("(")//
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")//
                .append(_userId).append(" VARCHAR,")//
                .append(_clipId).append(" VARCHAR,")//
                .append(_clipName).append(" VARCHAR,")//
                .append(_title).append(" VARCHAR,")//
                .append(_content).append(" VARCHAR,")//
                .append(_imageIds).append(" VARCHAR,")//
                .append(_hasContact).append(" INTEGER,")//
                .append(_contactName).append(" VARCHAR,")//
                .append(_contactAddr).append(" VARCHAR,")//
                .append(_contactTel).append(" VARCHAR,")//
                .append(_uploadStat).append(" VARCHAR,")//
                .append(_timeStamp).append(" VARCHAR)");//
        return sb.toString();
    }

    /**
     * Every field is put, including unset ones. A null String becomes a null entry and is stored
     * as SQL NULL, while hasContact is always written, as 0 if unset.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(_userId, userId);
        values.put(_clipId, clipId);
        values.put(_clipName, clipName);
        values.put(_title, title);
        values.put(_content, content);
        values.put(_imageIds, imageIds);
        values.put(_hasContact, hasContact);
        values.put(_contactName, contactName);
        values.put(_contactAddr, contactAddr);
        values.put(_contactTel, contactTel);
        values.put(_uploadStat, uploadStat);
        values.put(_timeStamp, timeStamp);
        return values;
    }

}

/*
 * Represents one comment row with six public String fields, static names for their columns, and
 * builders for the row's ContentValues and its CREATE TABLE statement. toContentValues and
 * toTableString read the same static names, and those names are non-final and shared by every
 * instance, so reassigning one changes both the insert keys and the schema. Fields start as empty
 * strings, so a no-argument instance writes "" rather than NULL into each column.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBCommentContent {

    public static String _userId = "userId";
    public static String _type = "type";
    public static String _articleId = "articleId";
    public static String _commentId = "commentId";
    public static String _commentText = "commentText";
    public static String _timeStamp = "timeStamp";
    public String userId = "";
    public String type = "";
    public String articleId = "";
    public String commentId = "";
    public String commentText = "";
    public String timeStamp = "";

    public DBCommentContent() {

    }

    /**
     * Arguments are stored as given, so passing null replaces the "" default. The text parameter
     * goes to commentText.
     */
    public DBCommentContent(String userId, String type, String articleId,
                            String commentId, String text, String timeStamp) {
        this.userId = userId;
        this.type = type;
        this.articleId = articleId;
        this.commentId = commentId;
        this.timeStamp = timeStamp;
        this.commentText = text;
    }

    /**
     * The keys are the column names from toTableString. _id is left out, so SQLite assigns it
     * through AUTOINCREMENT.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(_userId, userId);
        values.put(_type, type);
        values.put(_articleId, articleId);
        values.put(_commentId, commentId);
        values.put(_commentText, commentText);
        values.put(_timeStamp, timeStamp);
        return values;
    }

    /**
     * For example, toTableString("c") yields "CREATE TABLE IF NOT EXISTS c (_id INTEGER PRIMARY
     * KEY AUTOINCREMENT, userId VARCHAR,type VARCHAR,articleId VARCHAR,commentId
     * VARCHAR,commentText VARCHAR,timeStamp VARCHAR)". Because of IF NOT EXISTS, running it
     * against an existing table changes nothing, so columns added here never reach an old table.
     */
    public static String toTableString(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (")//
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")//
                .append(_userId).append(" VARCHAR,")//
                .append(_type).append(" VARCHAR,")//
                .append(_articleId).append(" VARCHAR,")//
                .append(_commentId).append(" VARCHAR,")//
                .append(_commentText).append(" VARCHAR,")//
                .append(_timeStamp).append(" VARCHAR)");//
        return sb.toString();
    }

    /**
     * Only type and articleId have setters; the other public fields are set through the
     * constructor or assigned directly.
     */
    public String getUserId() {
        return userId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}

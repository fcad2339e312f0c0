/*
 * Opens CommentActivity. The comments, user stats and article stats are written as JSON strings
 * into the intent extras, along with the article ids and a blocked flag. start and startForResult
 * share buildIntent and launch nothing when serialization fails. The getters read back the ids,
 * and getCommentCount parses the article stat JSON to get the comment count.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;

import java.util.List;

public class CommentActivityFactory {
	private static String BOUNDLE_COMMENTS = "comments";
	private static String BOUNDLE_USER_STAT = "userStat";
	private static String BOUNDLE_ARTICLEID = "articleId";
	private static String BOUNDLE_ARTICLE_ITEM_ID = "articleItemId";
	private static String BOUNDLE_ARTICLE_STAT = "articleStat";
	private static String BOUNDLE_USER_BLOCKED = "userBlocked";
	private static String BOUNDLE_COMMENT_COUNT = "commentCount";

	public static void start(Context context, List<ArticleComment> comments, UserStat userStat, String articleId,
			String articleItemId, ArticleStat articleStat, boolean userBlocked) {
		Intent intent = buildIntent(context, comments, userStat, articleId, articleItemId, articleStat, userBlocked);
		// A null intent means serialization failed; the call then does nothing, and the caller
		// gets no signal.
		if (intent != null)
			context.startActivity(intent);
	}

	public static void startForResult(Activity activity, List<ArticleComment> comments, UserStat userStat,
			String articleId, String articleItemId, ArticleStat articleStat, boolean userBlocked, int code) {
		Intent intent = buildIntent(activity, comments, userStat, articleId, articleItemId, articleStat, userBlocked);
		if (intent != null)
			activity.startActivityForResult(intent, code);
	}

	public static String getInputArticleId(Intent intent) {
		return intent.getStringExtra(BOUNDLE_ARTICLEID);
	}

	public static String getInputArticleItemId(Intent intent) {
		return intent.getStringExtra(BOUNDLE_ARTICLE_ITEM_ID);
	}

	/**
	 * Returns 0 when the extra is missing, when parsing throws, or when it yields null; any
	 * exception is swallowed. For example, stat JSON with a commentCount of 12 returns 12, and a
	 * missing extra returns 0.
	 */
	public static int getCommentCount(Intent intent) {
		int count = 0;
		String artStatJson = intent.getStringExtra(BOUNDLE_ARTICLE_STAT);
			try {
				ArticleStat stat = JsonParser.getValueEx(artStatJson, ArticleStat.class);
				if (stat != null)
					count = stat.getCommentCount();
			} catch (Exception ex) {

			}
		return count;
	}

	private static Intent buildIntent(Context context, List<ArticleComment> comments, UserStat userStat,
			String articleId, String articleItemId, ArticleStat articleStat, boolean userBlocked) {
		Intent intent = new Intent(context, CommentActivity.class);
		// All three objects are serialized before any extra is written.
		try {
			String commentsJson = JsonWriter.writeValue(comments);
			String userStatJson = JsonWriter.writeValue(userStat);
			String articleStatJson = JsonWriter.writeValue(articleStat);
			intent.putExtra(BOUNDLE_COMMENTS, commentsJson);
			intent.putExtra(BOUNDLE_USER_STAT, userStatJson);
			intent.putExtra(BOUNDLE_ARTICLEID, articleId);
			intent.putExtra(BOUNDLE_ARTICLE_ITEM_ID, articleItemId);
			intent.putExtra(BOUNDLE_ARTICLE_STAT, articleStatJson);
			intent.putExtra(BOUNDLE_USER_BLOCKED, userBlocked);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			// If any serialization fails, the whole intent is dropped, so CommentActivity is never
			// started with only part of its extras.
			intent = null;
		}
		return intent;
	}
}

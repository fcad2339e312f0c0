/*
 * Builds the intents that open the publishing and submission screens from a draft, and reads their
 * extras back on the receiving side. Each start method serialises the draft to JSON under one
 * shared key, adds the source ordinal, clip id or tag id where its screen needs them, then starts
 * the target activity; the Activity overloads use startActivityForResult so the result comes back
 * to the caller's onActivityResult. Serialisation runs before the start, so a
 * JsonFormaterException leaves nothing launched.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

public class PublishActivityFactory {

	/**
	 * Extra keys shared by the start methods and the getters; sender and receiver must use the
	 * same strings.
	 */
	private static final String SOURCE = "source";
	private static final String JSON = "json";
	private static final String CLIPID = "clipId";
	private static final String TAGID = "tagId";
	private static final String TARGET = "target";

	/**
	 * Sent by ordinal, so the order of the constants is part of the intent format and reordering
	 * them changes what readers see.
	 */
	public static enum AdminSource {
		article, article_post,
	}

	public static int getSource(Intent intent) {
		// A missing extra reads as 0, which is the ordinal of article, so an intent without a
		// source looks like an article.
		return intent.getIntExtra(SOURCE, 0);
	}

	public static String getJson(Intent intent) {
		return intent.getStringExtra(JSON);
	}

	public static String getClipId(Intent intent) {
		return intent.getStringExtra(CLIPID);
	}

	/**
	 * True whenever the key was put, which both clip starters always do, even with a null clipId;
	 * getClipId then returns null.
	 */
	public static boolean hasClipId(Intent intent) {
		return intent.hasExtra(CLIPID);
	}

	public static String getTagId(Intent intent) {
		return intent.getStringExtra(TAGID);
	}

	/**
	 * Tag ids are put only when non-null, so this tells an absent tag apart from a present one.
	 */
	public static boolean hasTagId(Intent intent) {
		return intent.hasExtra(TAGID);
	}

	public static void startArticleDraft(Context context, ArticleDraft draft) throws JsonFormaterException {
		final Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(SOURCE, AdminSource.article.ordinal());
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	public static void startArticlePostDraft(Context context, ArticlePostDraft draft) throws JsonFormaterException {
		final Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(SOURCE, AdminSource.article_post.ordinal());
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/**
	 * Unlike the article starters, the submission starters add no source extra, so getSource on
	 * their intents gives 0.
	 */
	public static void startTougaoDraft(Context context, TougaoDraft draft) throws JsonFormaterException {
		final Intent intent = new Intent(context, TougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/**
	 * 启动自动保存页
	 * 
	 * @param context
	 * @param draft
	 * @throws JsonFormaterException
	 */
	public static void startTougaoAutoDraft(Context context, TougaoDraft draft) throws JsonFormaterException {
		final Intent intent = new Intent(context, TougaoAutoSaveActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	public static void startTougaoDraftToClip(Context context, TougaoDraft draft, String clipId, String tagId)
			throws JsonFormaterException {
		final Intent intent = new Intent(context, TougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		intent.putExtra(CLIPID, clipId);
		if (tagId != null) {
			intent.putExtra(TAGID, tagId);
		}
		context.startActivity(intent);
	}

	/**
	 *　　启动自动保存页
	 * 
	 * @param context
	 * @param draft
	 * @param clipId
	 * @param tagId
	 * @throws JsonFormaterException
	 */
	public static void startTougaoAutoSaveToClip(Context context, TougaoDraft draft, String clipId, String tagId)
			throws JsonFormaterException {
		// Same extras as startTougaoDraftToClip, but opens the auto-save screen.
		final Intent intent = new Intent(context, TougaoAutoSaveActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		intent.putExtra(CLIPID, clipId);
		if (tagId != null) {
			intent.putExtra(TAGID, tagId);
		}
		context.startActivity(intent);
	}

	/**
	 * 有卖标签的二手交易
	 * 
	 * @param tougaoDraft
	 * @throws JsonFormaterException
	 */
	public static void startSecondHandSaleDraft(Context context, SecondHandTougaoDraft tougaoDraft)
			throws JsonFormaterException {
		final Intent intent = new Intent(context, SecondHandSaleTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(tougaoDraft));
		context.startActivity(intent);
	}

	/**
	 * 有卖标签的二手交易，带返回结果
	 * 
	 * @param tougaoDraft
	 * @throws JsonFormaterException
	 */
	public static void startSecondHandSaleDraft(Activity activity, SecondHandTougaoDraft tougaoDraft, int code)
			throws JsonFormaterException {
		// The result is delivered with code to this activity's onActivityResult; the other
		// Activity overloads below work the same way.
		final Intent intent = new Intent(activity, SecondHandSaleTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(tougaoDraft));
		activity.startActivityForResult(intent, code);
	}

	/**
	 * 有买标签的二手交易
	 * 
	 * @param tougaoDraft
	 * @throws JsonFormaterException
	 */
	public static void startSecondHandWantDraft(Context context, SecondHandTougaoDraft tougaoDraft)
			throws JsonFormaterException {
		// The three second-hand pairs differ only in the target screen: sale, want, or neither.
		final Intent intent = new Intent(context, SecondHandWantTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(tougaoDraft));
		context.startActivity(intent);
	}

	/**
	 * 有买标签的二手交易，带返回结果
	 * 
	 * @param tougaoDraft
	 * @throws JsonFormaterException
	 */
	public static void startSecondHandWantDraft(Activity activity, SecondHandTougaoDraft tougaoDraft, int code)
			throws JsonFormaterException {
		final Intent intent = new Intent(activity, SecondHandWantTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(tougaoDraft));
		activity.startActivityForResult(intent, code);
	}

	/**
	 * 没有卖、买标签的二手交易
	 * 
	 * @param context
	 * @param tougaoDraft
	 * @throws JsonFormaterException
	 */
	public static void startSecondHandDraft(Context context, SecondHandTougaoDraft tougaoDraft)
			throws JsonFormaterException {
		final Intent intent = new Intent(context, SecondHandTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(tougaoDraft));
		context.startActivity(intent);
	}

	/**
	 * 没有卖、买标签的二手交易，带返回结果
	 * 
	 * @param tougaoDraft
	 * @throws JsonFormaterException
	 */
	public static void startSecondHandDraft(Activity activity, SecondHandTougaoDraft tougaoDraft, int code)
			throws JsonFormaterException {
		final Intent intent = new Intent(activity, SecondHandTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(tougaoDraft));
		activity.startActivityForResult(intent, code);
	}

}

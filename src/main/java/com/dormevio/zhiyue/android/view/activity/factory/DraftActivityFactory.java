/*
 * Starts DraftActivity and builds and reads intents with the action
 * post.intent.action.UiUpdateService that carry an upload's clip id, UploadStat and article id.
 * The getters read back exactly the extras the three-argument builder writes, under the same
 * private keys.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.view.activity.DraftActivity;

public class DraftActivityFactory {

	private final static String	CLIPID = "clipId";
    private final static String	UPLOADSTAT = "uploadStat";
    private final static String ARTICLEID = "articleId";
    
	public static void start(Context context) {
	     Intent intent = new Intent(context, DraftActivity.class);
	     context.startActivity(intent);
	 }
	
	/**
	 * Carries the action with no extras, so the getters return null on it.
	 */
	public static Intent buildReceiverIntent(){
       return new Intent("post.intent.action.UiUpdateService");
	}
	
	/**
	 * Delegates with a null article id, so getIntentArticleId returns null for intents built here.
	 */
	public static Intent buildReceiverInetent(String clipId, UploadStat uploadStat) {
        return buildReceiverInetent(clipId, uploadStat, null);
    }

	public static Intent buildReceiverInetent(String clipId, UploadStat uploadStat, String articleId) {
		Intent intent = new Intent("post.intent.action.UiUpdateService");
	    intent.putExtra(CLIPID, clipId);
	    intent.putExtra(UPLOADSTAT, uploadStat);
	    intent.putExtra(ARTICLEID, articleId);
	    
	    return intent;
	}
	
	public static String getIntentClipId(Intent intent) {
		return intent.getStringExtra(CLIPID);
	}
	
	public static UploadStat getIntentUploadStat(Intent intent){
		return (UploadStat)intent.getSerializableExtra(UPLOADSTAT);
	}

    public static String getIntentArticleId(Intent intent) {
        return intent.getStringExtra(ARTICLEID);
    }
}

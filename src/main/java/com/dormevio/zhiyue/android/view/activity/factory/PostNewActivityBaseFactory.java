/*
 * Opens the post editor activity that the application object names, with the draft written as JSON
 * in the "draft" extra. getDraft reads that JSON string back on the receiving side.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

public class PostNewActivityBaseFactory {

	/**
	 * 启动文章编辑器
	 * 
	 * @param context
	 * @param app
	 * @param postDraft
	 */
	public static void startActitity(Context context, ZhiyueApplication app,
			PostDraft postDraft) {
		Intent intent = new Intent(context, app.getPostNewActivity());
		try {
			String draft = JsonWriter.writeValue(postDraft);
			intent.putExtra("draft", draft);
		} catch (JsonFormaterException e) {
			// A draft that cannot be written as JSON drops the intent, so the editor is not opened
			// and the caller sees no error.
			intent = null;
		}

		if (intent != null) {
			context.startActivity(intent);
		}

	}

	/**
	 * 获取草稿对象
	 * 
	 * @param intent
	 * @return
	 */
	public static String getDraft(Intent intent) {
		// Returns null when the intent has no draft extra.
		return intent.getStringExtra("draft");
	}

}

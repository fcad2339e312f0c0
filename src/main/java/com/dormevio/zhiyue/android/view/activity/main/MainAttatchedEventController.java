/*
 * Replays a pending jump carried in a MainMeta when the main screen opens. tryJump posts at most
 * one delayed task. A notice JSON is handed to an AttachedEventProcess; otherwise, a draft opens
 * the draft editor. After the jump runs, the meta's jump data is cleared and written back to the
 * activity's intent as MAIN_META, so that intent does not replay the jump.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.os.Handler;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;

public class MainAttatchedEventController {

	private final MainMeta metaData;
	private final Activity activity;
	ClipNavigator clipNavigator;

	MetaParser metaParser;

	private final ArticleActivityFrame.GotoArticle gotoArticle;
	VenderLoader.AnonymousCheckCallback2 checkCallback2;

	public MainAttatchedEventController(MainMeta metaData, Activity activity, ArticleActivityFrame.GotoArticle gotoArticle,
			ClipNavigator clipNavigator, VenderLoader.AnonymousCheckCallback2 checkCallback2) {
		super();
		this.metaData = metaData;
		metaParser = new MetaParser(new JsonParser());
		this.activity = activity;
		this.gotoArticle = gotoArticle;
		this.clipNavigator = clipNavigator;
		this.checkCallback2 = checkCallback2;
	}

	/**
	 * 跳转逻辑
	 */
	public void tryJump() {
		// A notice takes precedence over a draft; the empty statements simply end the chain once a
		// branch has posted its task.
		if (tryJumpToNotice())
			;
		else if (tryJumpToDraf())
			;
	}

	/**
	 * 清空跳转数据
	 * 
	 */
	public static void removeJumpData(Activity activity, MainMeta mainMeta) {
		// Nothing is rewritten unless a draft or notice is present. On a serialization error, the
		// meta stays cleared but the intent keeps its old extra.
		if (!StringUtils.isBlank(mainMeta.getDraft()) || !StringUtils.isBlank(mainMeta.getNoticeJson())) {
			mainMeta.clearJumpData();
			try {
				String mainJson = JsonWriter.writeValue(mainMeta);
				// 置空跳转数据
				activity.getIntent().putExtra("MAIN_META", mainJson);
			} catch (JsonFormaterException e) {
				return;
			}
		}
	}

	protected void removeJumpData() {
		removeJumpData(activity, metaData);
	}

	private boolean tryJumpToDraf() {
		// The editor opens 200 ms later on the calling thread's looper, and then the jump data is
		// cleared.
		if (metaData != null && StringUtils.isNotBlank(metaData.getDraft())) {

			/**
			 * meta 里面含有草稿，则直接打开编辑界面
			 */
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					DraftActivityFactory.start(activity);
					removeJumpData();
				};
			}, 200);
			return true;
		}
		return false;
	}

	/**
	 * 跳转到通知界面
	 */
	private boolean tryJumpToNotice() {
		if (metaData != null && StringUtils.isNotBlank(metaData.getNoticeJson())) {
			final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
			// The notice is processed 10 ms later, and article results are forwarded to the
			// GotoArticle given to the constructor.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new AttachedEventProcess(metaParser, activity, application, checkCallback2) {
						@Override
						public void gotoArticle(CardMetaAtom cardMetaAtom) {
							MainAttatchedEventController.this.gotoArticle.gotoArticle(cardMetaAtom);
						}
					}.process(metaData.getNoticeJson());
					removeJumpData();
				};
			}, 10);
			return true;
		}
		return false;
	}
}

/*
 * Hosts a topic list for one clip, handing most of its work to TopicMainActivityController, which
 * gets the clip id, sort and title from the extras written by start. The activity owns the reply
 * input bar and its keyboard handling, and forwards resume, pause and destroy to the controller.
 * Activity results are split between the input bar, for photo requests, and the controller, for
 * everything else.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class TopicMainActivity extends FrameActivityBase implements

		EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener,
		StickerGridFragment.OnStickerClickedListener,
		CuttInputViewController.IKeyBoardVisibleListener,
		EmoticonTextEdit.ArticleKeyDownBack {
	TopicMainActivityController controller;
	/**
	 * Extra keys shared by start and onCreate; changing one side alone breaks the lookup.
	 */
	private static String tag = "CLIP_ID";
	private static String tag_clipName = "CLIP_NAME";
	private static String tag_sort = "CLIP_SORT";
	private String clipId;
	private String sort ;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topic_main);
		clipId = getIntent().getStringExtra(tag);
		sort = getIntent().getStringExtra(tag_sort);
		// The left header button is made visible and finishes the activity.
		findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_header_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						finish();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		// The input bar in the footer view reports keyboard changes back to onSoftKeyBoardVisible.
		inputViewController = new CuttInputViewController(this,
				(CuttInputView) this.findViewById(R.id.footer), this, false);
		inputViewController.addOnSoftKeyBoardVisibleListener(this);

		// The controller's setters must run before its onCreate so it starts with the clip id,
		// sort and title.
		controller = new TopicMainActivityController(this,
				findViewById(R.id.ll_atm_main));
		controller.setClipId(clipId);
		controller.setSort(sort);
		controller.setTitle(getIntent().getStringExtra(tag_clipName));
		controller.onCreate(savedInstanceState, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo pick and capture codes go to the input bar; every other request code goes to the
		// controller.
		if ((requestCode != CuttInputViewController.REQUEST_CODE_DEFAULT_PEEK_PHOTO && requestCode != CuttInputViewController.REQUEST_CODE_DEFAULT_THAKE_PHOTO)) {
			controller.onActivityResult(requestCode, resultCode, data);
		} else {
			inputViewController.onActivityResult(requestCode, resultCode, data);
		}

	}

	public static void start(Context context, String clipId, String clipName,
			String sort) {
		Intent intent = new Intent(context, TopicMainActivity.class);
		intent.putExtra(tag, clipId);
		intent.putExtra(tag_clipName, clipName);
		intent.putExtra(tag_sort, sort);
		context.startActivity(intent);
	}

	@Override
	protected Context getThisContext() {
		return super.getThisContext();
	}

	public CuttInputViewController inputViewController;

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		inputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		inputViewController.onEmoticonBackspaceClicked();
	}

	public CuttInputViewController getInputViewController() {
		return inputViewController;
	}

	int firstShow = 0;

	/**
	 * Stores the touch y plus the input bar height as the keyboard target; the first two calls use
	 * a fixed height of 96 instead of the measured one.
	 */
	public void setTouchVerticalCoordinate(int verticalCoordinate) {
		int inputViewControllerH = getInputViewController().getEtInputView()
				.getHeight();
		if (firstShow < 2) {
			inputViewControllerH = 96;
			firstShow = firstShow + 1;
		}

		this.verticalDistance = verticalCoordinate + inputViewControllerH;
	}

	@Override
	public boolean needSticker() {
		return false;
	}

	@Override
	public void onStickerClicked(Sticker sticker) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller != null) {
			controller.onResume(null, true);
		}
	}
    
	@Override
	protected void onPause() {

		super.onPause();
		if (controller != null) {
			controller.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The controller is destroyed before the base class tears down the activity.
		if (controller != null) {
			controller.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBack() {
		// Back from the input only hides the reply input; this screen has no publish bar to
		// restore.
		inputViewController.cancelReplyAndAllHidden();
	}

	int verticalDistance;

	@Override
	public void onSoftKeyBoardVisible(boolean visible, int windowBottom,
			int screenHeigh) {
		if (visible) {
			// If the target lies below the screen, the controller's list scrolls by 100 plus the
			// overflow plus the input height over 100 ms.
			if (verticalDistance > screenHeigh) {
				int inputViewControllerH = getInputViewController()
						.getEtInputView().getHeight();

				controller.getListView().getRefreshableView()
						.smoothScrollBy(100 + verticalDistance - screenHeigh

						+ inputViewControllerH, 100);

			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Places the input bar by a top margin of screen height minus its own height, e.g.
			// 1500 minus 120 gives 1380.
			lp.setMargins(0, screenHeigh
					- inputViewController.getRootView().getHeight(), 0, 0);
			inputViewController.getRootView().setLayoutParams(lp);

		} else {

			inputViewController.theActionAfterRetractSoftKeyboard();

		}

	}
}

/*
 * Shows the user's messages in three lists: all, comments and notifications. Each tab hands its
 * type string to a VipMessageCenterController, which works with the matching LoadMoreListView. A
 * CommentInputViewController drives the footer input, which starts hidden. A reply click on a
 * message opens it with a reply hint, and the adapter's back callback and every tab switch hide it
 * again. Emoticon clicks and backspace are forwarded to that controller, and finishing always
 * reports RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 消息中心：全部 / 评论 / 通知 三个列表（VipMessageCenterController 加载），点消息可直接回复。
 */
public class VipMessageCenterActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener {
	static final int LOGIN_FOR_COMMENT_FLAG = 1;
	/**
	 * These strings are handed to controller.setType when their tab is selected.
	 */
	static final String TYPE_ALL = "-1";
	static final String TYPE_COMMENT = "3";
	static final String TYPE_PUSH = "10";

	VipMessageCenterController controller;
	CommentInputViewController commentInputViewController;
	AudioPlayMap audioPlayMap;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipMessageCenterActivity.class));
	}

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipMessageCenterActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_message_center);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		((TextView) findViewById(R.id.header_title)).setText("消息");

		RelativeLayout recordBtn = (RelativeLayout) findViewById(R.id.lay_start_record);
		RelativeLayout cancelRecordBtn = (RelativeLayout) findViewById(R.id.lay_cancel_record);
		CommentInputView commentInputView = new CommentInputView(findViewById(R.id.footer), "", recordBtn,
				cancelRecordBtn, null, null);
		commentInputViewController = new CommentInputViewController(commentInputView, LOGIN_FOR_COMMENT_FLAG, true,
				null);
		commentInputViewController.setVisible(false);

		audioPlayMap = new AudioPlayMap();
		// The controller gets the current user id once, at creation, along with the three lists,
		// the footer view, the shared AudioPlayMap and the reply and back callbacks.
		controller = new VipMessageCenterController(application, this, application.getZhiyueModel().getUserId(),
				(LoadMoreListView) findViewById(R.id.list_all), (LoadMoreListView) findViewById(R.id.list_comment),
				(LoadMoreListView) findViewById(R.id.list_push), commentInputView,
				(ProgressBar) findViewById(R.id.header_progress), audioPlayMap,
				new VipMessageCenterAdapter.OnReplyClickListener() {
					@Override
					public void onReply(String articleId, String commentId, String itemId, String name) {
						// Builds the hint from the msg_reply text, a space, the name and a
						// full-width colon; the input is shown only if beginReplyMeta accepts the
						// reply.
						String hint = getString(R.string.msg_reply) + " " + name + "：";
						if (commentInputViewController.beginReplyMeta(
								new CommentInputViewController.ReplyMeta(hint, articleId, commentId, itemId))) {
							commentInputViewController.setVisible(true);
						}
					}
				}, new VipMessageCenterAdapter.OnActivityCallback() {
					@Override
					public void onBack() {
						commentInputViewController.setVisible(false);
					}
				});

		bindTab(R.id.tab_all, TYPE_ALL);
		bindTab(R.id.tab_comment, TYPE_COMMENT);
		bindTab(R.id.tab_push, TYPE_PUSH);
		// Starts on the all tab, so a type is set on the controller before any user input.
		selectTab(R.id.tab_all, TYPE_ALL);
	}

	private void bindTab(final int tabId, final String type) {
		findViewById(tabId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(tabId, type);
			}
		});
	}

	/**
	 * Marks only the chosen tab as selected, hides any reply in progress and switches the
	 * controller's type.
	 */
	private void selectTab(int tabId, String type) {
		findViewById(R.id.tab_all).setSelected(tabId == R.id.tab_all);
		findViewById(R.id.tab_comment).setSelected(tabId == R.id.tab_comment);
		findViewById(R.id.tab_push).setSelected(tabId == R.id.tab_push);
		commentInputViewController.setVisible(false);
		controller.setType(type);
	}

	@Override
	public void finish() {
		// Every exit, including back, reports RESULT_OK, so a caller using startForResult sees the
		// same code whatever happened.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		commentInputViewController.onEmojiconClicked(emojicon);
	}

	/**
	 * Sticker clicks are ignored here; needSticker below returns false.
	 */
	@Override
	public void onStickerClicked(Sticker sticker) {
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		commentInputViewController.onEmoticonBackspaceClicked();
	}

	@Override
	public boolean needSticker() {
		return false;
	}
}

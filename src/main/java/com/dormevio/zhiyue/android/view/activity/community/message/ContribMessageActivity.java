/*
 * Screen listing the user's feedback messages, the comments and likes others left on their
 * content. onCreate wires the parts together. A hidden comment input controller is wrapped in a
 * reply handler, and that handler is given to the item click listener. The list controller
 * receives the model, image fetcher and click listener, and a confirmed clear in the header
 * empties the list. Emoticon callbacks from the input fragments go to the same controller, so it
 * is kept in a field.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

public class ContribMessageActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener {

	/**
	 * Intent extra key for the new-messages flag, written by start and read back by getHaveNewMsg.
	 */
	private static final String HAVE_NEW_MSG = "haveNewMsg";

	private static int LOGIN_FOR_COMMENT_FLAG = 0x1;

	public static boolean getHaveNewMsg(Intent intent) {
		// Defaults to false, so start(Context), which sets no extra, opens the list without the
		// new-message flag.
		return intent.getBooleanExtra(HAVE_NEW_MSG, false);
	}

	public static void start(Context ctx) {
		Intent i = new Intent(ctx, ContribMessageActivity.class);
		ctx.startActivity(i);
	}

	public static void start(Activity ctx, boolean haveNewMsg) {
		Intent i = new Intent(ctx, ContribMessageActivity.class);
		i.putExtra(HAVE_NEW_MSG, haveNewMsg);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);

		ZhiyueApplication app = ((ZhiyueApplication) getApplication());
		ZhiyueModel zhiyueModel = app.getZhiyueModel();
		ZhiyueScopedImageFetcher imageFetcher = app.createScopedImageFetcher();

		initSlidingMenu();
		menu.setTouchModeAbove(0);

		View commentInputRoot = findViewById(R.id.footer);
		// The input view starts from this text; this screen restores no draft.
		String savedTextComment = "";

		RelativeLayout recordBtn = (RelativeLayout) findViewById(R.id.lay_start_record);
		RelativeLayout cancelRecordBtn = (RelativeLayout) findViewById(R.id.lay_cancel_record);
		CommentInputView commentInputView = new CommentInputView(commentInputRoot, savedTextComment, recordBtn,
				cancelRecordBtn, null, null);

		commentInputViewController = new CommentInputViewController(commentInputView, LOGIN_FOR_COMMENT_FLAG, true, null);
		// The input starts hidden; the controller is handed to ContribMessageReply, which becomes
		// the reply listener for item clicks.
		commentInputViewController.setVisible(false);
		ContribMessageReply contribMessageReply = new ContribMessageReply(commentInputViewController);

		ContribMessageClickListener clickListener = new ContribMessageClickListener(app.getHtmlParserImpl());
		clickListener.setReplyListener(contribMessageReply);

		View imgBtnRefresh = findViewById(R.id.btn_header_refresh);
		View pbRefreshing = findViewById(R.id.header_progress);
		RefreshView refreshView = new RefreshView(imgBtnRefresh, pbRefreshing);

		LoadMoreListView lvMain = (LoadMoreListView) findViewById(R.id.list);

		boolean haveNewMsg = getHaveNewMsg(getIntent());

		// Final so the anonymous clear callback below can reach it.
		final ListViewController listViewController = new ListViewController(this, haveNewMsg, lvMain, refreshView,
				zhiyueModel, imageFetcher, clickListener);

		Button clearBtn = (Button) findViewById(R.id.btn_clear);
		Button backBtn = (Button) findViewById(R.id.btn_close);
		HeaderController headerController = new HeaderController(this, clearBtn, backBtn);
		headerController.setOnConfirmClearListener(new HeaderController.OnConfirmClearListener() {
			@Override
			public void onConfirmClear() {
				// Called once the header controller reports that the user confirmed the clear.
				listViewController.clear();
			}
		});
	}

	/**
	 * A field rather than a local because the emoticon callbacks below forward to it after
	 * onCreate; it is null until onCreate runs.
	 */
	CommentInputViewController commentInputViewController;

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		commentInputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onStickerClicked(Sticker sticker) {

	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		commentInputViewController.onEmoticonBackspaceClicked(v);
	}

	/**
	 * Tells the emotion input that this screen does not need stickers.
	 */
	@Override
	public boolean needSticker() {
		return false;
	}
}

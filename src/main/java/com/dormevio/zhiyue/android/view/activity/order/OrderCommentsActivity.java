/*
 * Shows the comment list for one order item and a comment input box, and reports back to the
 * caller whether comments changed. start opens the page for a result with the item id and current
 * count. onCreate builds the input controller, then the list controller that shares it, restores
 * draft text, images and reply target from saved state, and only then sets the post callback.
 * Posting or deleting sets commented and moves commentCount. finish returns both to the caller,
 * and onSaveInstanceState writes the draft so a rebuilt page can resume it.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.List;

public class OrderCommentsActivity extends FrameActivity
		implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener, ForumPostAdapter.IForumEventHandle {
	private static final String	TAG	= "OrderCommentsActivity";
	static final String			OrderItemId				= "orderItemId";
	/**
	 * Request codes given to the input controller; onActivityResult switches on them, so all three
	 * must stay distinct.
	 */
	static final int			LOGIN_FOR_COMMENT_FLAG	= 1;
	static final int			TAKE_PICTURE_FLAG		= 2;
	static final int			PEEK_PICTURE_FLAG		= 3;
	public static final String    COMMENT_COUNT = "comment_count";
	/**
	 * Equals Activity.RESULT_FIRST_USER, not RESULT_OK, so callers must compare the result code
	 * with this value.
	 */
	public static final int COMMENTED = 1;
	CommentInputViewV2Controller	commentInputViewController;
	ForumPostController				forumPostController;
	AudioPlayMap					audioPlayMap;
	/**
	 * Set by a successful post and by a delete; finish reports a result only when it is true.
	 */
	private boolean                 commented = false;
	/**
	 * Starts from the intent's count, rises on each successful post and falls on each delete, but
	 * never below zero.
	 */
	private int                     commentCount = 0;
	private static final String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";
	private static final String BUNDLE_COMMENT_ID = "bundle_comment_id";
	private static final String BUNDLE_COMMENTED = "bundle_commented";
	private static final String BUNDLE_COMMENT_COUNT = "bundle_comment_count";
	private static final String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";
	/**
	 * Key for the draft text of the text field, saved on rotation and passed back into the input
	 * view.
	 */
	private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";

	/**
	 * 启动评论页
	 * @param activity
	 * @param orderItemId
	 * @param commentCount
	 * @param requestCode
	 */
	public static void start(Activity activity, String orderItemId, int commentCount, int requestCode) {
		Intent intent = new Intent(activity, OrderCommentsActivity.class);
		intent.putExtra(OrderItemId, orderItemId);
		intent.putExtra(COMMENT_COUNT, commentCount);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comments);
		super.initSlidingMenu(false);
		final String orderItemId = getIntent().getStringExtra(OrderItemId);
		commentCount = getIntent().getIntExtra(COMMENT_COUNT, 0);
		((TextView) findViewById(R.id.header_title)).setText(R.string.title_activity_comment);

		// 评论框
		final String reservedComment;
		// With no saved state the input starts empty.
		if (savedInstanceState != null) {
			reservedComment = savedInstanceState.getString(BUNDLE_COMMENT_STATE);
		} else {
			reservedComment = "";
		}
		View commentInputViewRoot = findViewById(R.id.footer);

		RelativeLayout startRecord = (RelativeLayout) findViewById(R.id.lay_start_record);
		RelativeLayout cancelRecord = (RelativeLayout) findViewById(R.id.lay_cancel_record);
		View commentBtn = findViewById(R.id.voice_post_bg);
		final CommentInputViewV2 commentInputView = new CommentInputViewV2(commentInputViewRoot, reservedComment, startRecord, cancelRecord, commentBtn, null);
		commentInputViewController = new CommentInputViewV2Controller(
				this,
				commentInputView,
				LOGIN_FOR_COMMENT_FLAG,
				false,
				new CommentInputViewController.ReplyMeta("", orderItemId, null, ""),
				TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG,
				CommentDraft.COMMENT_TYPE_SHOP, null);
		commentInputViewController.setVisible(true);
		audioPlayMap = new AudioPlayMap();

		// 留言列表
		forumPostController = new ForumPostController(getActivity(), (LoadMoreListView) findViewById(R.id.list), null, commentInputViewController, orderItemId, null, new ForumPostItemMoreDialog.OnReplyClickListener() {
			@Override
			public void onReply(String commentId, String userName) {
				String replyToCommentText = userName;
				// Names longer than ten characters are cut; for example "abcdefghijkl" becomes "回复
				// abcdefghij..：".
				if (replyToCommentText.length() > 10)
					replyToCommentText = replyToCommentText.substring(0, 10) + "..";
				String replyText = "回复 " + replyToCommentText + "：";

				commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(replyText, orderItemId, commentId, ""));
			}
		}, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
			@Override
			public void onDeletedComment() {
				commented = true;
                if (commentCount > 0) {
                    commentCount--;
                }
			}
		}, audioPlayMap, 1, 2, getString(R.string.order_none_comment),
				getString(R.string.order_no_more_comment), null,
				false, this);

		// Restoring comes after both controllers exist because it calls into the input controller;
		// saved values replace the intent's count, which is only the fallback.
		if (savedInstanceState != null) {
			// Any exception while restoring is dropped, which leaves the page in its fresh state.
			try {
				this.commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED, false);
				this.commentCount = savedInstanceState.getInt(BUNDLE_COMMENT_COUNT, commentCount);
				String jsonImages = savedInstanceState.getString(BUNDLE_COMMENT_IMAGES);
				if (StringUtils.isNotBlank(jsonImages)) {
					List<ImageDraftImpl> images = JsonParser.getArrayEx(jsonImages, ImageDraftImpl.class);
					if (images != null) {
						commentInputViewController.setImageList(images);
						// The extra panel is opened so the restored images are visible at once.
						commentInputViewController.setMoreViewPanelVisible(true);
					}
				}

				String commentId = savedInstanceState.getString(BUNDLE_COMMENT_ID);
				// A reply target is restored only with a non-blank comment id, which matches the
				// condition used when saving.
				if (StringUtils.isNotBlank(commentId)) {
					String resevedText = savedInstanceState.getString(BUNDLE_COMMENT_RESEVED_TEXT);
					commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(resevedText, orderItemId, commentId, ""));
				}
			} catch (Exception e) {
			}
		}

		// 完成评论回调
		commentInputViewController.setCallback(new CommentInputViewController.Callback() {
			@Override
			public void onNewComment(ActionMessage actionMessage, boolean  successUploaded) {
				// On success the list is reloaded and the caller will see the higher count.
				if (successUploaded) {
					forumPostController.refresh();
					commented = true;
                    commentCount++;
                    noticeCustom(R.string.forum_comment_post_success, Gravity.CENTER, 0, 0);
				}
				// Images are cleared from both controller and view even when the upload failed.
				commentInputViewController.imageUploadController.clearImages(false);
				commentInputView.clearImage();
			}
		});

		findViewById(R.id.header_more).setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases bitmaps held by image views under the activity root.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.activity_root));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes get only the base class handling.
		switch (requestCode) {
		case LOGIN_FOR_COMMENT_FLAG:
			// Returning from login hides the social binding prompt.
			commentInputViewController.setSnsBindShow(false);
			break;
		case TAKE_PICTURE_FLAG:
		case PEEK_PICTURE_FLAG:
			commentInputViewController.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause(), cancel all");
		super.onPause();
		// Recycles the audio players when the page leaves the foreground.
		audioPlayMap.recycle();
	}

	public void onFinishClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish()");
		// When nothing changed no result is set, so the caller receives the platform default of
		// RESULT_CANCELED.
		if (commented) {
			Intent data = new Intent();
            data.putExtra(COMMENT_COUNT, commentCount);
			setResult(COMMENTED, data);
		}
		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putBoolean(BUNDLE_COMMENTED, commented);
			outState.putInt(BUNDLE_COMMENT_COUNT, commentCount);
			// Saves the current text so onCreate can pass it back to the new input view.
			outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText().toString());
			if (commentInputViewController!=null) {
				// Images are saved only when there is at least one, so restore never sees an empty
				// list.
				if (commentInputViewController.getImageInfos() != null && commentInputViewController.getImageInfos().size() > 0) {
					String jsonImages = JsonWriter.writeValue(commentInputViewController.getImageInfos());
					outState.putString(BUNDLE_COMMENT_IMAGES, jsonImages);
				}
			}

			CommentInputViewController.ReplyMeta replyMeta = commentInputViewController.getReplyMeta();
			// The reply target is saved only with a non-blank comment id, paired with the restore
			// check in onCreate.
			if (replyMeta !=null && StringUtils.isNotBlank(replyMeta.getCommentId()))  {
				outState.putString(BUNDLE_COMMENT_ID, replyMeta.getCommentId());
				outState.putString(BUNDLE_COMMENT_RESEVED_TEXT, replyMeta.getResevedText());
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		// Emoticon events from the input fragments are forwarded to the input controller.
		commentInputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		commentInputViewController.onEmoticonBackspaceClicked(v);
	}

	@Override
	public boolean needSticker() {
		return false;
	}

	@Override
	public void onStickerClicked(Sticker sticker) {

	}

	@Override
	public void onViewItemTouched() {
		ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
		commentInputViewController.onCancelReplyComment();
	}
}

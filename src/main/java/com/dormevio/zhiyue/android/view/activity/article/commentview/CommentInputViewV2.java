/*
 * Extends the base comment input with a "more" panel for attaching photos, an emoticon toggle, a
 * post button that can be replaced, and drafts kept through dbCommentContentManager. The
 * constructor wires the emoticon button in one of two ways, depending on which activity hosts the
 * view, and picks where the photo buttons are looked up. beginReply calls findDBCommentContent,
 * which restores a stored draft younger than two days into the edit box and deletes records that
 * are stale or hold blank text. The panel toggles and hide methods keep the album, emoji and voice
 * icons matched to the visibility of their panels.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleIssueActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderCommentsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCommentInfoActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CommentInputViewV2 extends CommentInputView {
	/**
	 * When set through setPostButton, this button replaces the layout's post_comment button in
	 * setOnPostListener and enablePostButton, and it stops clearContent from emptying the text.
	 */
	public Button grabPostButton;
	public Button numberView;
	/**
	 * Looked up once in the constructor; it holds imageUploadList and, outside the listed host
	 * activities, the photo buttons too.
	 */
	final View moreViewPanel;
	public final View takeImageButton;
	public final View peekImageButton;
	public LinearLayout imageUploadList;
	/**
	 * Draft record last loaded by findDBCommentContent; it is null when the manager returned
	 * nothing.
	 */
	public DBCommentContent content;
	/**
	 * Receives restored draft text only when the stored record's comment id equals "0".
	 */
	public DBCommentShowCallback commentShowCallback;

	/**
	 * 输入框 表情
	 */
	public CommentInputViewV2(final View root, String hintHint,
			final RelativeLayout layout_record,
			final RelativeLayout layout_cancel, View record_animate,
			final EmoticonTextEdit.ArticleKeyDownBack keyDownBack) {
		// Delegates with empty strings for the layout user, article, comment id and type.
		this(root, hintHint, layout_record, layout_cancel, record_animate,
				keyDownBack, "", "", "", "");
	}

	/**
	 * 输入框 表情
	 */
	public CommentInputViewV2(final View root, String hintHint,
			final RelativeLayout layout_record,
			final RelativeLayout layout_cancel, View record_animate,
			final EmoticonTextEdit.ArticleKeyDownBack keyDownBack,
			String LayoutUserId, String LayoutArticleId, String LayoutCommentId,
			String LayoutType) {
		super(root, hintHint, layout_record, layout_cancel, record_animate,
				keyDownBack, LayoutUserId, LayoutArticleId, LayoutCommentId,
				LayoutType);
		moreViewPanel = root.findViewById(R.id.comment_more_input_panel);
		numberView = (Button) root.findViewById(R.id.cue_number);
		// For these hosts the emoticon button is searched in the whole root, opening emoticons
		// also hides the voice layout, and the photo buttons come from root; other hosts search
		// inside layoutCommentWithKeyboard and moreViewPanel instead.
		if (context instanceof ArticleForumNewActivity
				|| context instanceof VipMessageCenterActivity
				|| context instanceof OrderCommentsActivity
				|| context instanceof VipMessageCommentInfoActivity
				|| context instanceof CommentActivity
				|| context instanceof ArticleIssueActivity
				|| context instanceof ArticleForumActivity
				|| context instanceof TougaoPreviewActivity) {
			root.findViewById(R.id.btn_open_emoticon).setOnClickListener(
					new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							// Opening emoticons closes the more panel and hides the soft keyboard,
							// so only one input surface is shown at a time.
							if (emoticonPanel.getVisibility() == View.GONE) {
								emoticonPanel.setVisibility(View.VISIBLE);
								// Every icon lookup is null-checked before setImageResource, so a
								// layout without that icon skips the update instead of failing.
								if ((ImageView) root
										.findViewById(R.id.ico_comment_emoji) != null) {
									((ImageView) root
											.findViewById(R.id.ico_comment_emoji))
											.setImageResource(R.drawable.comment_switch_emoji_selected);
								}
								moreViewPanel.setVisibility(View.GONE);
								if ((ImageView) root
										.findViewById(R.id.ico_comment_album) != null) {
									((ImageView) root
											.findViewById(R.id.ico_comment_album))
											.setImageResource(R.drawable.comment_switch_album_unselect);
								}

								ViewUtils
										.hideSoftInputMode(commentEdit, context, true);
								// Only this branch closes the voice layout, because only these
								// hosts switch between voice and emoticon input here.
								layoutCommentWithVoice
										.setVisibility(View.GONE);
								if ((ImageView) root
										.findViewById(R.id.img_switch_voice) != null) {
									((ImageView) root
											.findViewById(R.id.img_switch_voice))
											.setImageResource(R.drawable.comment_switch_voice_unselect);
								}
							} else {
								// Closing only hides the panel and resets the emoji icon; the
								// keyboard is not reopened.
								emoticonPanel.setVisibility(View.GONE);
								if ((ImageView) root
										.findViewById(R.id.ico_comment_emoji) != null) {
									((ImageView) root
											.findViewById(R.id.ico_comment_emoji))
											.setImageResource(R.drawable.comment_switch_emoji_unselect);
								}
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			takeImageButton = root.findViewById(R.id.btn_take_photo);
			peekImageButton = root.findViewById(R.id.btn_select_photo);
		} else {
			layoutCommentWithKeyboard.findViewById(R.id.btn_open_emoticon)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							if (emoticonPanel.getVisibility() == View.GONE) {
								emoticonPanel.setVisibility(View.VISIBLE);
								if ((ImageView) root
										.findViewById(R.id.ico_comment_emoji) != null) {
									((ImageView) root
											.findViewById(R.id.ico_comment_emoji))
											.setImageResource(R.drawable.comment_switch_emoji_selected);
								}
								moreViewPanel.setVisibility(View.GONE);
								if ((ImageView) root
										.findViewById(R.id.ico_comment_album) != null) {
									((ImageView) root
											.findViewById(R.id.ico_comment_album))
											.setImageResource(R.drawable.comment_switch_album_unselect);
								}
								ViewUtils
										.hideSoftInputMode(commentEdit, context, true);
							} else {
								emoticonPanel.setVisibility(View.GONE);
								if ((ImageView) root
										.findViewById(R.id.ico_comment_emoji) != null) {
									((ImageView) root
											.findViewById(R.id.ico_comment_emoji))
											.setImageResource(R.drawable.comment_switch_emoji_unselect);
								}
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			// Both final photo-button fields must be assigned in each branch; here they are scoped
			// to the more panel.
			takeImageButton = moreViewPanel
					.findViewById(R.id.btn_take_photo);
			peekImageButton = moreViewPanel
					.findViewById(R.id.btn_select_photo);
		}
		imageUploadList = (LinearLayout) moreViewPanel
				.findViewById(R.id.post_img_holder);
	}

	/**
	 * The listener is attached to one button only, grabPostButton if it is set, otherwise
	 * post_comment; calling setPostButton later leaves the new button without a listener.
	 */
	public void setOnPostListener(final View.OnClickListener onPostListener) {
		Button postButton = (Button) root.findViewById(R.id.post_comment);
		if (grabPostButton != null) {
			postButton = grabPostButton;
		}
		postButton.setOnClickListener(onPostListener);
	}

	public void setPostButton(final View button) {
		grabPostButton = (Button) button;
	}

	/**
	 * Uses the same button choice as setOnPostListener, so call setPostButton first for the flag
	 * to reach the external button.
	 */
	public void enablePostButton(boolean enable) {
		Button postButton = (Button) root.findViewById(R.id.post_comment);
		if (grabPostButton != null) {
			postButton = grabPostButton;
		}
		if (enable) {
			postButton.setEnabled(true);
		} else {
			postButton.setEnabled(false);
		}
	}

	public String getCommentText() {
		return commentEdit.getText().toString();
	}

	/**
	 * After the base class hides its panels, the more panel closes and the album icon resets; the
	 * voice layout is also hidden, but only for this shorter list of hosts, which leaves out the
	 * VipMessage activities.
	 */
	public void hiddenAll() {
        super.hiddenAll();
        moreViewPanel.setVisibility(View.GONE);
		if ((ImageView) root
				.findViewById(R.id.ico_comment_album) != null) {
			((ImageView) root
					.findViewById(R.id.ico_comment_album))
					.setImageResource(R.drawable.comment_switch_album_unselect);
		}
        if (layoutCommentWithVoice != null && (context instanceof ArticleForumNewActivity
                || context instanceof OrderCommentsActivity
                || context instanceof CommentActivity
                || context instanceof ArticleIssueActivity
                || context instanceof TougaoPreviewActivity
                || context instanceof ArticleForumActivity)) {
            layoutCommentWithVoice.setVisibility(View.GONE);
			if ((ImageView) root
					.findViewById(R.id.img_switch_voice) != null) {
				((ImageView) root
						.findViewById(R.id.img_switch_voice))
						.setImageResource(R.drawable.comment_switch_voice_unselect);
			}
        }
    }
	
	/**
	 * With an external post button the typed text is kept; the hint is reset according to the host
	 * type, and ifClearImage also removes attached thumbnails and closes every panel through
	 * hiddenAll.
	 */
	public void clearContent(boolean ifClearImage) {
		if (grabPostButton == null) {
			commentEdit.setText("");
		}
		commentEdit.setEnabled(true);
		if (context instanceof ArticleForumNewActivity || context instanceof ArticleForumActivity) {
			commentEdit.setHint(context.getString(R.string.hint_reply_owner));// 重置edit提示文字
		} else {
			commentEdit.setHint(context.getString(R.string.hint_reply_post));// 重置edit提示文字
		}
		if (ifClearImage) {
			imageUploadList.removeAllViews();
			hiddenAll();
		}

	}
	
	public void clearImage() {
		imageUploadList.removeAllViews();
	}

	/**
	 * Extends the base hiding with the more panel and its album icon.
	 */
	protected void hiddenOthers() {
		super.hiddenOthers();
		moreViewPanel.setVisibility(View.GONE);
		if ((ImageView) root
				.findViewById(R.id.ico_comment_album) != null) {
			((ImageView) root
					.findViewById(R.id.ico_comment_album))
					.setImageResource(R.drawable.comment_switch_album_unselect);
		}
	}

	/**
	 * A non-blank prefix becomes the hint and empties the text; the draft lookup that follows may
	 * then put saved text back.
	 */
	public void beginReply(String prefix) {
		super.beginReply(prefix);
		if (StringUtils.isNotBlank(prefix)) {
			commentEdit.setHint(prefix);
			commentEdit.setText("");
			commentEdit.setSelection(0);
		}
		findDBCommentContent();
	}

	/**
	 * VipMessageCenterActivity keys the lookup with getArticleId and getCommentId, while other
	 * hosts use dbArticleId and dbCommentId from the setters, so those must be set before
	 * beginReply.
	 */
	public void findDBCommentContent() {
		if (context instanceof VipMessageCenterActivity) {
			content = dbCommentContentManager.getCommentContent(dbUserId,
					dbType, getArticleId(), getCommentId());
		} else {
			content = dbCommentContentManager.getCommentContent(dbUserId,
					dbType, dbArticleId, dbCommentId);
		}
		if (content != null) {
			if (StringUtils.isNotBlank(content.getTimeStamp())) {
				long currentLongTime = System.currentTimeMillis();
				try {
					// saved text expires after two days
					long timpStamp = Long.parseLong(content.getTimeStamp())
							+ 172800000L;
					if (currentLongTime < timpStamp) {
						String dbText = content.getCommentText();
						if (StringUtils.isNotBlank(dbText)) {
							commentEdit.setText(dbText);
							commentEdit.setSelection(dbText.length());
							// Only a record whose comment id is "0" is passed on to the callback.
							if (StringUtils.equals(content.getCommentId(), "0")
									&& commentShowCallback != null) {
								commentShowCallback.showComment(dbText);
							}
						} else {
							// Blank saved text clears the box and deletes the record, using the
							// same key choice as the lookup.
							commentEdit.setText("");
							if (context instanceof VipMessageCenterActivity) {
								delCommentContent(dbUserId, getArticleId(),
										getCommentId());
							} else {
								delCommentContent(dbUserId, dbArticleId,
										dbCommentId);
							}
						}
					} else {
						// An expired record is deleted, and the edit text is left as it was.
						if (context instanceof VipMessageCenterActivity) {
							delCommentContent(dbUserId, getArticleId(),
									getCommentId());
						} else {
							delCommentContent(dbUserId, dbArticleId,
									dbCommentId);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Only the more panel and album icon change; the emoticon panel is left as it is.
	 */
	public void setMoreViewPanelVisible(boolean visiable) {
		if (visiable) {
			moreViewPanel.setVisibility(View.VISIBLE);
			if ((ImageView) root
					.findViewById(R.id.ico_comment_album) != null) {
				((ImageView) root
						.findViewById(R.id.ico_comment_album))
						.setImageResource(R.drawable.comment_switch_album_selected);
			}
		}else {
			moreViewPanel.setVisibility(View.GONE);
			if ((ImageView) root
					.findViewById(R.id.ico_comment_album) != null) {
				((ImageView) root
						.findViewById(R.id.ico_comment_album))
						.setImageResource(R.drawable.comment_switch_album_unselect);
			}
		}
	}

	/** 保存输入框内容 **/
	public void addCommentContent(DBCommentContent commentContent) {
		// Records are matched on user, type, article and comment id; an existing record is updated
		// only when its text differs, and a missing one is inserted.
		DBCommentContent content = dbCommentContentManager.getCommentContent(
				commentContent.getUserId(), commentContent.getType(),
				commentContent.getArticleId(), commentContent.getCommentId());
		if (content != null) {
			if (!StringUtils.equals(content.getCommentText(),
					commentContent.getCommentText())) {
				dbCommentContentManager.updateCommentContent(commentContent);
			}
		} else {
			dbCommentContentManager.addCommentContent(commentContent);
		}
	}

	/** 删除保存的输入框内容 **/
	public void delCommentContent(String userId, String articleId,
			String commentId) {
		// The lookup uses the literal type "article", and the delete, which takes no type, runs
		// only when such a record exists.
		DBCommentContent content = dbCommentContentManager.getCommentContent(
				userId, "article", articleId, commentId);
		if (content != null) {
			dbCommentContentManager.deleteCommentContent(userId, articleId,
					commentId);
		}
	}

	public interface Callback {
		public void onPostClick(String content);
	}

	/**
	 * Used as the draft key by findDBCommentContent for hosts other than VipMessageCenterActivity.
	 */
	public void setDBCommentId(String commentId) {
		dbCommentId = commentId;
	}

	public void setDBArticleId(String articleId) {
		dbArticleId = articleId;
	}

	/**
	 * The callback is consulted on each later restore of a draft with comment id "0".
	 */
	public void setDBCommentShowCallback(DBCommentShowCallback callback) {
		commentShowCallback = callback;
	}

	public interface DBCommentShowCallback {
		public void showComment(String content);
	}

	/**
	 * clearContent and beginReply overwrite this hint when they run.
	 */
	public void setCommnetEditHint(String string) {
		commentEdit.setHint(string);
	}
}

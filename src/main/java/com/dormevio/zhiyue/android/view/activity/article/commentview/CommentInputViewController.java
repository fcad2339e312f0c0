/*
 * postText and postAudio each build a draft aimed at the current target and start a
 * DraftUploaderTask. The task's upload step calls the model, and its outcome is forwarded to the
 * Callback. Both posts and beginReplyMeta first pass isNotAnonymous, then the block check.
 * replyMeta and defaultReplyMeta are the shared state: beginReplyMeta and setReplyMeta aim the
 * bar, while afterPost, onCancelReplyComment and clearReplyComment set it back to the default.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import org.apache.http.HttpException;

/**
 * Drives a CommentInputView: keeps the reply target (ReplyMeta), asks an anonymous user to log in,
 * and sends the typed text or the recording as a comment through ZhiyueModel, handing the answer
 * to the Callback. After a post the target goes back to the default one.
 */
public class CommentInputViewController {

	/**
	 * The reply target: the hint text shown, the article, the comment replied to (null for the
	 * article itself) and the article item.
	 */
	public static class ReplyMeta {
		/**
		 * Final fields; instances are shared by reference, so isDefaultReplayMeta can compare
		 * identity.
		 */
		public final String resevedText, articleId, commentId, articleItemId;

		public ReplyMeta(String resevedText, String articleId, String commentId, String articleItemId) {
			this.resevedText = resevedText;
			this.articleId = articleId;
			this.commentId = commentId;
			this.articleItemId = articleItemId;
		}

		public String getCommentId() {
			return commentId;
		}

		public String getResevedText() {
			return resevedText;
		}
	}

	public interface Callback {
		void onNewComment(ActionMessage actionMessage, boolean success);
	}

	protected final CommentInputView commentInputView;
	protected final Activity context;
	protected final ZhiyueModel zhiyueModel;
	/**
	 * Request code the login screen is started with when a comment needs a signed-in user.
	 */
	protected final int LOGIN_FOR_COMMENT_FLAG;
	protected final boolean needHide;
	protected final String commentType;
	protected ReplyMeta defaultReplyMeta;
	protected ReplyMeta replyMeta;
	protected Callback callback;
	/**
	 * When true, isNotAnonymous still refuses an anonymous user but shows no notice and opens no
	 * login screen.
	 */
	protected boolean snsBindShow;

	public CommentInputViewController(CommentInputView commentInputView, int LOGIN_FOR_COMMENT_FLAG,
			boolean needHide, ReplyMeta defaultReplyMeta) {
		// The comment type defaults to COMMENT_TYPE_ARTICLE.
		this(commentInputView, LOGIN_FOR_COMMENT_FLAG, needHide, defaultReplyMeta, CommentDraft.COMMENT_TYPE_ARTICLE);
	}

	public CommentInputViewController(CommentInputView commentInputView, int LOGIN_FOR_COMMENT_FLAG,
			boolean needHide, ReplyMeta defaultReplyMeta, String commentType) {
		this.commentInputView = commentInputView;
		// replyMeta starts as the same object as defaultReplyMeta, so isDefaultReplayMeta is true
		// at first.
		this.context = commentInputView.context;
		this.zhiyueModel = ((ZhiyueApplication) context.getApplication()).getZhiyueModel();
		this.LOGIN_FOR_COMMENT_FLAG = LOGIN_FOR_COMMENT_FLAG;
		this.needHide = needHide;
		this.commentType = commentType;
		this.defaultReplyMeta = defaultReplyMeta;
		this.replyMeta = defaultReplyMeta;
		// Typed text goes to postText, and a recording with its duration goes to postAudio.
		commentInputView.setPostListener(new CommentInputView.PostListener() {
			@Override
			public void onPost(String text) {
				postText(text);
			}

			@Override
			public void onPostAudio(String audioFile, long duration, String text) {
				postAudio(audioFile, duration, text);
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * True when a logged-in user is there; otherwise the login screen opens for LOGIN_FOR_COMMENT_FLAG.
	 */
	protected boolean isNotAnonymous() {
		User user = zhiyueModel.getUser();
		if (user == null || user.isAnonymous()) {
			if (!snsBindShow) {
				Notice.notice(context, "必须先登录才能评论");
				// Login entry id: "12,34" when replying to comment 34 of article 12, just "12"
				// when commentId is blank, and "0" with no target.
				String entryId = replyMeta == null ? "0"
						: (StringUtils.isNotBlank(replyMeta.commentId) ? replyMeta.articleId + "," + replyMeta.commentId
								: replyMeta.articleId);
				VipLoginActivity.startForResult(context, LOGIN_FOR_COMMENT_FLAG,
						TraceActionCommiterBuilder.RegEntryType.COMMENT, entryId);
			}
			return false;
		}
		return true;
	}

	/**
	 * Falls back to the default when replyMeta was set to null.
	 */
	private ReplyMeta target() {
		return replyMeta == null ? defaultReplyMeta : replyMeta;
	}

	/**
	 * Runs right after the upload task is started, not when it finishes, so the next post already
	 * goes to the default target.
	 */
	private void afterPost() {
		replyMeta = defaultReplyMeta;
		if (needHide) {
			setVisible(false);
		}
	}

	protected void postText(String text) {
		// && short-circuits, so the block check runs only for a signed-in user.
		if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
			ReplyMeta meta = target();
			// The draft copies the target's ids now, so later target changes do not affect this
			// upload.
			final TextCommentDraft draft = new TextCommentDraft(System.currentTimeMillis(), meta.articleId,
					meta.articleItemId, meta.commentId, text, false, UploadStat.UN_PROCESS, commentType);
			ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
			// The box is emptied before the upload starts; from here the text lives only in the
			// draft.
			commentInputView.commentEdit.setText("");
			new DraftUploaderTask(zhiyueModel, draft, context, application.getDraftManager(),
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), false,
					application.getSystemManager(), new DraftUploaderTask.Callback() {
						@Override
						public ActionMessage upload() throws HttpException, DataParserException {
							return zhiyueModel.commentArticle(draft.getArticleId(), draft.getArticleItemId(),
									draft.getCommentId(), draft.getPostText(), draft.isShare(), "",
									draft.getCommentType());
						}

						@Override
						public void onPostExecute(boolean success, ActionMessage result) {
							if (callback != null) {
								callback.onNewComment(result, success);
							}
						}
					}).execute();
			afterPost();
		}
	}

	protected void postAudio(String audioFile, long duration, String text) {
		if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
			ReplyMeta meta = target();
			// Format "m4a", with the duration as a decimal string, e.g. 4200 becomes "4200".
			final AudioCommentDraft draft = new AudioCommentDraft(System.currentTimeMillis(), meta.articleId,
					meta.articleItemId, meta.commentId, text, "m4a", audioFile, "" + duration, UploadStat.UN_PROCESS,
					commentType);
			// An invalid file stops here: no upload and no afterPost, so the target stays as it
			// was.
			if (!draft.isFileValid()) {
				Notice.notice(context, "录音文件无效");
			} else {
				ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
				new DraftUploaderTask(zhiyueModel, draft, context, application.getDraftManager(),
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), false,
						application.getSystemManager(), new DraftUploaderTask.Callback() {
							@Override
							public ActionMessage upload() throws HttpException, DataParserException {
								Object comment = zhiyueModel.uploadAudio(draft.getAudioFile(), draft.getCommentType(),
										draft.getDuration(), draft.getArticleId(), draft.getCommentId(),
										draft.getPostText());
								// A null answer becomes code -1; otherwise the code is 0 and the
								// returned comment is written as JSON into extra.
								if (comment == null) {
									return new ActionMessage(-1, "上传失败");
								}
								ActionMessage message = new ActionMessage(0, "上传成功");
								// If serializing fails, the message still reports code 0, just
								// without extra.
								try {
									message.setExtra(JsonWriter.writeValue(comment));
								} catch (Exception e) {
								}
								return message;
							}

							@Override
							public void onPostExecute(boolean success, ActionMessage result) {
								if (callback != null) {
									callback.onNewComment(result, success);
								}
							}
						}).execute();
				afterPost();
			}
		}
	}

	/**
	 * Aims the bar at a new target and opens it; false (and nothing opens) when the user must log
	 * in first or is blocked.
	 */
	public boolean beginReplyMeta(ReplyMeta replyMeta) {
		// Set before the checks, so a refused call still leaves the new target in place.
		this.replyMeta = replyMeta;
		if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
			setVisible(true);
			setCommentEditVisibility(true);
			commentInputView.beginReply(replyMeta.resevedText);
			return true;
		}
		return false;
	}

	public void setReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;
	}

	public ReplyMeta getReplyMeta() {
		return replyMeta;
	}

	public ReplyMeta getDefaultReplayMeta() {
		return defaultReplyMeta;
	}

	public boolean isDefaultReplayMeta() {
		// Compares identity, not equality: a separate ReplyMeta with the same values counts as not
		// default.
		return replyMeta == defaultReplyMeta;
	}

	public void setVisible(boolean visible) {
		commentInputView.root.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			// Hiding also closes the soft keyboard for the edit box.
			ViewUtils.hideSoftInputMode(commentInputView.commentEdit, context, true);
		}
	}

	public void setTextVisible(boolean visible) {
		commentInputView.setTextVisible(visible);
	}

	public void setCommentEditVisibility(boolean visible) {
		commentInputView.layoutCommentWithKeyboard.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			// Hiding the edit row also calls hiddenAll on the view.
			commentInputView.hiddenAll();
		}
	}

	public void setSnsBindShow(boolean snsBindShow) {
		this.snsBindShow = snsBindShow;
	}

	public void onEmojiconClicked(Emoticon emoticon) {
		EmotionInputFragment.input(commentInputView.commentEdit, emoticon);
	}

	public void onEmoticonBackspaceClicked() {
		EmotionInputFragment.backspace(commentInputView.commentEdit);
	}

	/**
	 * Ignores v and does what the no-argument form does.
	 */
	public void onEmoticonBackspaceClicked(View v) {
		onEmoticonBackspaceClicked();
	}

	/**
	 * Leaves the reply: the bar closes its panels and the target goes back to the default.
	 */
	public void onCancelReplyComment() {
		commentInputView.hiddenAll();
		replyMeta = defaultReplyMeta;
	}

	/**
	 * Unlike onCancelReplyComment, this empties the text but does not call hiddenAll.
	 */
	public void clearReplyComment() {
		commentInputView.commentEdit.setText("");
		replyMeta = defaultReplyMeta;
	}
}

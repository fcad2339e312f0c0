/*
 * Adds image attachments and text-and-image posting to a comment input controller. The constructor
 * ties an ImageUploadController to the view's take and pick buttons, image list and more-view
 * panel; its callbacks keep the count badge and tab icons in step and close the other input
 * panels. A post click builds a TextImageCommentDraft from the current replyMeta, text and images
 * and runs a DraftUploaderTask, which uploads the images first and sends the comment only when
 * that step returns no message. On completion the input is cleared, the stored draft row is
 * deleted on success, and the inherited callback is told. The host activity must forward
 * onActivityResult with the same request codes given here.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.ImageUploadController;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.apache.http.HttpException;

public class CommentInputViewV2Controller extends CommentInputViewController {

	/**
	 * The view must be a CommentInputViewV2, since its buttons, list and panels are read here.
	 * Images are capped at 9 and shown at 85dp.
	 */
	public CommentInputViewV2Controller(ZhiyueActivity activity,
			CommentInputViewV2 commentInputView,
			int LOGIN_FOR_COMMENT_FLAG, boolean needHide,
			ReplyMeta _defaultReplyMeta, int TAKE_PICTURE_FLAG,
			int PEEK_PICTURE_FLAG,
			String commentType, final PostButtonCallback postButtonCallback) {
		super(commentInputView, LOGIN_FOR_COMMENT_FLAG, needHide, _defaultReplyMeta, commentType);
		this.TAKE_PICTURE_FLAG = TAKE_PICTURE_FLAG;
		this.PEEK_PICTURE_FLAG = PEEK_PICTURE_FLAG;
		this.postButtonCallback = postButtonCallback;
		
		ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
		imageUploadController = new ImageUploadController(activity,
				app.getSystemManager(),
				app.createScopedImageFetcher(),
				commentInputView.takeImageButton,
				commentInputView.peekImageButton,
				commentInputView.imageUploadList, 
				DensityUtil.dp2px(activity, 85),
				9, false, 
				TAKE_PICTURE_FLAG,PEEK_PICTURE_FLAG,
				
				/**
				 * 更新图片数量显示
				 */
				new ImageUploadControllerBase.ImageChangeCallback() {
					// Keeps the badge equal to the image count; at zero, the badge and image panel
					// are hidden and the album tab icon is reset. The null checks let layouts
					// without that icon skip the change.
					@Override
					public void onNewCount(int max, int count) {
						if(count > 0){
							commentInputView.numberView.setText(count+"");
							commentInputView.numberView.setVisibility(View.VISIBLE);
							
						}else{
							commentInputView.numberView.setVisibility(View.GONE);
							commentInputView.moreViewPanel.setVisibility(View.GONE);
							//底部标题状态值
							if((ImageView) commentInputView.root.findViewById(R.id.ico_comment_album) != null){
								((ImageView) commentInputView.root.findViewById(R.id.ico_comment_album))
									.setImageResource(R.drawable.comment_switch_album_unselect);
							}
						}
					}
				}, new ImageUploadController.UiChangeCallback() {
					
					// Runs when the image panel is opened. The panel is shown only if images
					// exist, but the emoji and voice panels are always closed, their icons reset
					// and the keyboard hidden, so only one input mode is open at a time.
					@Override
					public void uiChange() {
						if(imageUploadController.getImageInfos().size() > 0){
							commentInputView.moreViewPanel.setVisibility(View.VISIBLE);
							//底部标签状态值
							if((ImageView) commentInputView.root.findViewById(R.id.ico_comment_album) != null){
								((ImageView) commentInputView.root.findViewById(R.id.ico_comment_album))
									.setImageResource(R.drawable.comment_switch_album_selected);
							}
						}
						commentInputView.emoticonPanel.setVisibility(View.GONE);
						if((ImageView) commentInputView.root.findViewById(R.id.ico_comment_emoji) != null){
							((ImageView) commentInputView.root.findViewById(R.id.ico_comment_emoji))
								.setImageResource(R.drawable.comment_switch_emoji_unselect);
						}
						
						commentInputView.layoutCommentWithVoice.setVisibility(View.GONE);
						if((ImageView) commentInputView.root.findViewById(R.id.img_switch_voice) != null){
							((ImageView) commentInputView.root.findViewById(R.id.img_switch_voice))
								.setImageResource(R.drawable.comment_switch_voice_unselect);
						}
						
						ViewUtils.hideSoftInputMode(commentInputView.commentEdit,context,true);
					}
				}, commentInputView.moreViewPanel);
		// Set after imageUploadController is assigned, because the listener reads its image list.
		commentInputView.setOnPostListener(new PostClickListener());
	}
	public CommentInputViewV2Controller(ZhiyueActivity activity,
			CommentInputViewV2 commentInputView,
			int LOGIN_FOR_COMMENT_FLAG, boolean needHide,
			ReplyMeta _defaultReplyMeta, int TAKE_PICTURE_FLAG,
			int PEEK_PICTURE_FLAG, final PostButtonCallback postButtonCallback) {
		// Same as the main constructor, with the comment type fixed to the article type.
		this(activity, commentInputView, LOGIN_FOR_COMMENT_FLAG, needHide, _defaultReplyMeta, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, CommentDraft.COMMENT_TYPE_ARTICLE, postButtonCallback);
	}

	/**
	 * Progress view shown while an upload runs and hidden in onPostExecute. It is looked up only
	 * on the path with no postButtonCallback.
	 */
	View toastView;

	/**
	 * Count of uploads in flight on the postButtonCallback path, capped at 3 in the click handler.
	 */
	int doingTask = 0;

	String grabCmtWords = null;

	boolean isGrab = false;

	/**
	 * Request codes matched against onActivityResult; they must equal the ones given to the image
	 * controller.
	 */
	int TAKE_PICTURE_FLAG;
	int PEEK_PICTURE_FLAG;
	public ImageUploadController imageUploadController;

	PostButtonCallback postButtonCallback;

	/**
	 * Results with other request codes are ignored, so the host can forward every result here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PEEK_PICTURE_FLAG
				|| requestCode == TAKE_PICTURE_FLAG) {
			// Only a successful gallery pick clears the current images before the controller
			// handles the result; a camera result or a cancelled pick leaves them in place.
			if (requestCode == PEEK_PICTURE_FLAG && resultCode == Activity.RESULT_OK) {
				imageUploadController.clearImages(false);
			}
			imageUploadController.onActivityResult(requestCode, resultCode,
					data);
			List<ImageDraftImpl> imageInfos = imageUploadController
					.getImageInfos();
			// Same panel switch as uiChange: once images exist, the image panel opens and the
			// emoji and voice panels close.
			if (imageInfos != null && imageInfos.size() > 0 && commentInputView instanceof CommentInputViewV2) {
				((CommentInputViewV2) commentInputView).setMoreViewPanelVisible(true);
				commentInputView.emoticonPanel.setVisibility(View.GONE);
				if((ImageView) commentInputView.root.findViewById(R.id.ico_comment_emoji) != null){
					((ImageView) commentInputView.root.findViewById(R.id.ico_comment_emoji))
						.setImageResource(R.drawable.comment_switch_emoji_unselect);
				}
				
				commentInputView.layoutCommentWithVoice.setVisibility(View.GONE);
				if((ImageView) commentInputView.root.findViewById(R.id.img_switch_voice) != null){
					((ImageView) commentInputView.root.findViewById(R.id.img_switch_voice))
						.setImageResource(R.drawable.comment_switch_voice_unselect);
				}
			}
		}
	}

	public List<ImageDraftImpl> getImageInfos() {
		return imageUploadController.getImageInfos();
	}

	public void setImageList(List<ImageDraftImpl> infos) {
		imageUploadController.setImageInfos(infos);
	}

	public void setPostButtonCallback(PostButtonCallback postButtonCallback) {
		this.postButtonCallback = postButtonCallback;
	}
	
	public void setCommentContent(String content){
		commentInputView.setCommentContent(content);
	}

	/**
	 * The listener is set again because the new button replaces the one it was bound to.
	 */
	public void setPostButton(View postButton) {
		((CommentInputViewV2) commentInputView).setPostButton(postButton);
		((CommentInputViewV2) commentInputView).setOnPostListener(new PostClickListener());
	}
	public void setDBCommentId(String dbCommentId){
		commentInputView.dbCommentId = dbCommentId;
	}
	public void setDBUserId(String dbUserId){
		commentInputView.dbUserId = dbUserId;
	}
	public void setIsGrab(boolean isGrab){
		commentInputView.setIsGrab(isGrab);
	}
	/**
	 * Guarded by instanceof, unlike the nearby setters, which cast without a check.
	 */
	public void setMoreViewPanelVisible(boolean isMoreViewPanelVisible){
		if (commentInputView instanceof CommentInputViewV2) {
			((CommentInputViewV2) commentInputView).setMoreViewPanelVisible(isMoreViewPanelVisible);
		}
	}
	public void setDBCommentShowCallback(CommentInputViewV2.DBCommentShowCallback DBCommentShowCallback){
		((CommentInputViewV2) commentInputView).setDBCommentShowCallback(DBCommentShowCallback);
	}
	public void findDBCommentContent(){
		((CommentInputViewV2) commentInputView).findDBCommentContent();
	}

	/**
	 * If there is no text and no image, the input is cleared, the stored draft row for this user,
	 * article and comment is deleted, and the reply target goes back to the default. Otherwise the
	 * text is saved as a row stamped with the current time in milliseconds, and the panels are
	 * hidden; images are not part of that row.
	 */
	public void onCancelReplyComment() {
		if (commentInputView instanceof CommentInputViewV2) {
			CommentInputViewV2 commnetInputViewV2 = ((CommentInputViewV2) commentInputView);
			String text = commnetInputViewV2.getCommentText();
			List<ImageDraftImpl> imageDraftList = imageUploadController.getImageInfos();
			if (StringUtils.isBlank(text)
					&& (imageDraftList == null || imageDraftList.size() == 0)) {
				commnetInputViewV2.clearContent(true);
				delCommentContent(commnetInputViewV2.dbUserId,commnetInputViewV2.dbArticleId,commnetInputViewV2.dbCommentId);
				replyMeta = defaultReplyMeta;
			}else{
				commnetInputViewV2.addCommentContent(new DBCommentContent(commnetInputViewV2.dbUserId, commnetInputViewV2.dbType, commnetInputViewV2.dbArticleId,commnetInputViewV2.dbCommentId,
						commnetInputViewV2.getCommentText(), System.currentTimeMillis() + ""));
				commnetInputViewV2.hiddenAll();
				// On the article forum and preview screens the text area is hidden as well.
				if (context instanceof ArticleForumNewActivity
						|| context instanceof ArticleForumActivity
						|| context instanceof TougaoPreviewActivity) {
					commentInputView.setTextVisible(false);
				}
			}
		}

		// These screens hide the edit box in both branches.
		if (context instanceof ArticleForumNewActivity
				|| context instanceof ArticleForumActivity
				|| context instanceof TougaoPreviewActivity) {
			setCommentEditVisibility(false);
		}
	}

	/**
	 * Unlike cancel, this drops text and images without checking them and leaves the stored draft
	 * row alone.
	 */
	public void clearReplyComment() {
		if (commentInputView instanceof CommentInputViewV2) {
			((CommentInputViewV2) commentInputView).clearContent(true);
		}
		imageUploadController.clearImages(false);
		replyMeta = defaultReplyMeta;
	}
	public void addCommentContent(DBCommentContent commentContent) {
		((CommentInputViewV2) commentInputView).addCommentContent(commentContent);
	}
	public void delCommentContent(String userId,String dbArticleId,String dbCommentId) {
		((CommentInputViewV2) commentInputView).delCommentContent(userId,dbArticleId,dbCommentId);
	}

	public void setCommnetEditHint(String replyText){
		((CommentInputViewV2) commentInputView).setCommnetEditHint(replyText);
	}

	class PostClickListener implements android.view.View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			// Analytics hooks. Each return below calls onClickEventExit to pair with this enter.
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			String commentText = ((CommentInputViewV2) commentInputView).getCommentText();

			List<ImageDraftImpl> imageDraftList = imageUploadController
					.getImageInfos();
			// A post needs text or at least one image. Blank text with one image passes; blank
			// text with none shows a notice and stops.
			if (StringUtils.isBlank(commentText)
					&& (imageDraftList == null || imageDraftList.size() == 0)) {
				Notice.notice(context, "评论内容不能为空");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			// With no callback, the button is disabled so repeated taps can't post twice before
			// onPostExecute enables it again.
			if (postButtonCallback == null) {
				((CommentInputViewV2) commentInputView).enablePostButton(false);
			} else {
				// With a callback, the post stops silently unless isNotAnonymous() is true and the
				// user is not blocked.
				if (!isNotAnonymous()
						|| (isNotAnonymous() && VenderLoader.checkBlocked(zhiyueModel.getUser(), context))) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				((CommentInputViewV2) commentInputView).enablePostButton(true);
				postButtonCallback.onBack();
			}
			
			// The draft copies replyMeta at click time, so the reset to defaultReplyMeta below
			// does not change where this comment goes.
			final TextImageCommentDraft draft = new TextImageCommentDraft(
					System.currentTimeMillis(), replyMeta.articleId,
					replyMeta.articleItemId, replyMeta.commentId, commentText,
					imageDraftList, UploadStat.UN_PROCESS, commentType);

			if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
				ZhiyueApplication application = ((ZhiyueApplication) context
						.getApplicationContext());
				if (postButtonCallback == null) {
					((CommentInputViewV2) commentInputView)
							.enablePostButton(false);
					toastView = context.findViewById(R.id.tv_afn_toast);
				}

				
				if (toastView != null)
					toastView.setVisibility(View.VISIBLE);
				
				if (postButtonCallback != null) {
					// Allows at most three uploads at once. Example: with 3 running, a fourth
					// click makes the count 4, fails the check and drops back to 3 with no upload,
					// though onBack has already run.
					doingTask++;
					if (doingTask <= 3) {
						new DraftUploaderTask(zhiyueModel, draft, context,
								application.getDraftManager(),
								(NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE),
								false, true, application.getSystemManager(),
								
								new DraftUploaderTask.Callback() {
									
									@Override
									public void onPostExecute(boolean successUploaded,
											ActionMessage resultMsg) {
										// Frees a slot for the next post whatever the result.
										doingTask--;
										((CommentInputViewV2) commentInputView).enablePostButton(true);
										if (toastView != null)
											toastView
													.setVisibility(View.INVISIBLE);
										((CommentInputViewV2) commentInputView).clearContent(successUploaded);
										if (successUploaded) {
											imageUploadController
													.clearImages(false);
											// When the view's current content has comment id "0",
											// the show callback is called with an empty string.
											if (((CommentInputViewV2) commentInputView).commentShowCallback != null && StringUtils.equals("0", ((CommentInputViewV2) commentInputView).content.commentId)) {
												((CommentInputViewV2) commentInputView).commentShowCallback.showComment("");
											}
											// VIP会员中心按当前回复的文章和评论删除草稿
											if (context instanceof VipMessageCenterActivity) {
												delCommentContent(commentInputView.dbUserId,commentInputView.getArticleId(),commentInputView.getCommentId());
											} else {
												delCommentContent(commentInputView.dbUserId,commentInputView.dbArticleId,commentInputView.dbCommentId);
											}
										} 
										// The inherited callback hears about failures as well as
										// successes.
										if (callback != null) {
											callback.onNewComment(resultMsg, successUploaded);
										}
									}
									
									@Override
									public ActionMessage upload()
											throws HttpException,
											DataParserException {
										// Runs in the task. Images are uploaded first; a non-null
										// message from the helper becomes the result and no
										// comment is sent.
										DraftImageUploadHelper dh = new DraftImageUploadHelper();
										ActionMessage resultMsg = dh.uploadAndGenSimpleText(zhiyueModel, draft.getImages());
										if (resultMsg == null) {
											// While the grab post button is visible, a grab
											// comment is sent with only the article id; text and
											// images are not passed.
											if (((CommentInputViewV2) commentInputView).grabPostButton != null && ((CommentInputViewV2) commentInputView).grabPostButton.getVisibility() == View.VISIBLE) {
												resultMsg = zhiyueModel.commentGrab(draft.getArticleId());
											} else {
												// The helper's imageText goes with the text so the
												// uploaded images are linked to the comment.
												resultMsg = zhiyueModel.commentArticle(
														draft.getArticleId(),
														draft.getArticleItemId(),
														draft.getCommentId(),
														draft.getPostText(),
														false, dh.imageText,
														draft.getCommentType());
											}
										}
										return resultMsg;
									}
								}).execute();
					} else {
						doingTask--;
					}
				} else {
					// The path with no callback has no limit on concurrent uploads and no grab
					// branch; the button stays disabled until onPostExecute.
					new DraftUploaderTask(zhiyueModel, draft, context,
							application.getDraftManager(),
							(NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE),
							false, application.getSystemManager(),
							
							new DraftUploaderTask.Callback() {
								@Override
								public void onPostExecute(boolean successUploaded,
										ActionMessage resultMsg) {
									((CommentInputViewV2) commentInputView).enablePostButton(true);
									if (toastView != null)
										toastView.setVisibility(View.INVISIBLE);
									((CommentInputViewV2) commentInputView).clearContent(successUploaded);
									if (successUploaded) {
										imageUploadController.clearImages(false);
										if (((CommentInputViewV2) commentInputView).commentShowCallback != null && StringUtils.equals("0", ((CommentInputViewV2) commentInputView).content.commentId)) {
											((CommentInputViewV2) commentInputView).commentShowCallback.showComment("");
										}
										// VIP会员中心按当前回复的文章和评论删除草稿
										if (context instanceof VipMessageCenterActivity) {
											delCommentContent(commentInputView.dbUserId,commentInputView.getArticleId(),commentInputView.getCommentId());
										} else {
											delCommentContent(commentInputView.dbUserId,commentInputView.dbArticleId,commentInputView.dbCommentId);
										}
									}
									//没论回复还是直接发表都调用callback.onNewComment
									if (callback != null) {
										callback.onNewComment(resultMsg, successUploaded);
									}
								}
								@Override
								public ActionMessage upload()
										throws HttpException,
										DataParserException {
									ActionMessage resultMsg = null;
									DraftImageUploadHelper dh = new DraftImageUploadHelper();
									resultMsg = dh.uploadAndGenSimpleText(zhiyueModel, draft.getImages());
									// Same order as above: the comment is sent only if the image
									// step returned no message.
									if (resultMsg == null) {
										resultMsg = zhiyueModel.commentArticle(
												draft.getArticleId(),
												draft.getArticleItemId(),
												draft.getCommentId(),
												draft.getPostText(),
												false, dh.imageText,
												draft.getCommentType());
									}
									return resultMsg;
								}
							}).execute();
				}
			} else {
				// Shown only when the user is blocked; no task is started.
				Notice.notice(context,
						R.string.forum_comment_blocked_post_failed);
			}

			// Later posts go to the default target unless a reply sets replyMeta again.
			replyMeta = defaultReplyMeta;

			ViewUtils.hideSoftInputMode(commentInputView.commentEdit, context, true);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * onBack runs on each accepted post before the upload starts, and only after the empty,
	 * anonymous and block checks pass.
	 */
	public interface PostButtonCallback {

		void onBack();

	}

}

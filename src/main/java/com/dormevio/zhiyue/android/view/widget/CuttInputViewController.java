/*
 * Drives a comment input bar: a text field plus emoji, photo and voice panels, and sends what the
 * user enters as comment drafts for the current reply target. The constructor wires the view, an
 * ImageUploadController and per-activity listeners. replyMeta names the target and falls back to
 * defaultReplyMeta after posts and cancels. Text-and-image posts go through PostClickListener, and
 * voice clips go through the touch listener and PostListener; both run DraftUploaderTask and
 * report to the Callback. Unsent text is saved to and restored from DBCommentContentManager under
 * the dbUserId, dbType, dbArticleId and dbCommentId fields, which callers must set before drafts
 * are loaded, saved or deleted.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ImageUploadController;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleIssueActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderCommentsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCommentInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.File;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 评论的控制类 资讯 问答
 */
public class CuttInputViewController {
	/**
	 * The bar whose child views (etInput, the panels and their toggle icons, btnPost) the methods
	 * read and write; its btnPost may be swapped for grabPostButton.
	 */
	private CuttInputView rootView;

	private DBCommentContentManager dbCommentContentManager;
	private InputMethodManager imm;
	/**
	 * Request code passed to VipLoginActivity when an anonymous user tries to comment.
	 */
	private int requestLoginCode;
	/**
	 * Receives text and audio posts from the button and the recorder; it starts as PostListener
	 * and can be replaced through setOnCommentPostListener.
	 */
	private OnCommentPostListener commentPostListener;

	private int requestPeekPhotoCode;
	private int requestTakePhotoCode;
	private ImageUploadController imageUploadController;
	private static final int REQUEST_CODE_DEFAULT_LOGIN = 500;
	public static final int REQUEST_CODE_DEFAULT_PEEK_PHOTO = 501;
	public static final int REQUEST_CODE_DEFAULT_THAKE_PHOTO = 502;
	private ZhiyueModel zhiyueModel;
	private ZhiyueApplication zhiyueApplication;
	private PostButtonCallback postButtonCallback;
	private View toastView;
	private EmoticonTextEdit.ArticleKeyDownBack keyDownBack;

	/**
	 * Order matters: fields are set before setVisible and initInputET, the listeners need imm and
	 * keyDownBack, and the upload controller is built last so its callbacks can close the other
	 * panels. activity must be a ZhiyueActivity because of the cast below. replyMeta and
	 * defaultReplyMeta start as the same object, which isDefaultReplayMeta relies on.
	 */
	public CuttInputViewController(Activity activity, CuttInputView rootView, int requestLoginCode,
			EmoticonTextEdit.ArticleKeyDownBack keyDownBack, boolean visible, ReplyMeta replyMeta, String commentType,
			int requestTakePhotoCode, int requestPeekPhotoCode) {
		this.rootView = rootView;
		this.activity = activity;
		this.replyMeta = replyMeta;
		this.defaultReplyMeta = replyMeta;
		this.commentType = commentType;

		zhiyueApplication = ZhiyueApplication.instance;
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		this.requestLoginCode = requestLoginCode;
		commentPostListener = new PostListener();
		this.requestPeekPhotoCode = requestPeekPhotoCode;
		this.requestTakePhotoCode = requestTakePhotoCode;
		this.keyDownBack = keyDownBack;// 输入框回调
		dbCommentContentManager = new DBCommentContentManager(activity);
		setVisible(visible);
		initInputET();
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		initClickListener();

		imageUploadController = new ImageUploadController((ZhiyueActivity) activity,
				zhiyueApplication.getSystemManager(), zhiyueApplication.createScopedImageFetcher(),
				rootView.btnTakePhoto, rootView.btnSelectPhoto, rootView.imageUploadPanel,
				DensityUtil.dp2px(activity, 85), 9, false, requestTakePhotoCode, requestPeekPhotoCode,
				new ImageUploadControllerBase.ImageChangeCallback() {
					// Shows the image count badge while at least one image is chosen; at zero it
					// also closes the photo panel and greys the camera icon.
					@Override
					public void onNewCount(int max, int count) {
						if (count > 0) {
							rootView.selectPhotoCount.setText(count + "");
							rootView.selectPhotoCount.setVisibility(View.VISIBLE);
						} else {
							rootView.selectPhotoCount.setVisibility(View.GONE);
							rootView.photoInputPanel.setVisibility(View.GONE);
							rootView.imgSelectPhoto.setSelected(false);// 灰色相机
						}
					}
				}, new ImageUploadController.UiChangeCallback() {
					@Override
					public void uiChange() {
						if (imageUploadController.getImageInfos().size() > 0) {
							rootView.photoInputPanel.setVisibility(View.VISIBLE);
							rootView.imgSelectPhoto.setSelected(true);// 亮色相机
						}
						rootView.emojiInputPanel.setVisibility(View.GONE);
						rootView.imgToEmoji.setSelected(false);
						rootView.voiceInputPanel.setVisibility(View.GONE);
						rootView.imgToVoice.setSelected(false);
						// 键盘消失
						ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);
					}
				}, rootView.photoInputPanel);
		ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);
	}

	/**
	 * Convenience form with request codes 500, 502 and 501 for login, camera and gallery, an empty
	 * ReplyMeta and the article comment type.
	 */
	public CuttInputViewController(Activity activity, CuttInputView rootView,
			EmoticonTextEdit.ArticleKeyDownBack keyDownBack, boolean visible) {
		this(activity, rootView, REQUEST_CODE_DEFAULT_LOGIN, keyDownBack, visible, new ReplyMeta("", "", null, ""),
				CommentDraft.COMMENT_TYPE_ARTICLE, REQUEST_CODE_DEFAULT_THAKE_PHOTO, REQUEST_CODE_DEFAULT_PEEK_PHOTO);
	}

	// 禁止编辑，点击以输入
	private void initInputET() {
		// The field starts unfocusable so showing the bar does not raise the keyboard; the touch
		// listener and beginReply/beginReplyMeta make it focusable again.
		rootView.etInput.setFocusable(false);
	}

	/**
	 * 获得编辑到的图片信息
	 * 
	 * @return
	 */
	public List<ImageDraftImpl> getImageInfos() {
		return imageUploadController.getImageInfos();
	}

	/**
	 * Handles only the two photo request codes; other codes are ignored, so the host activity can
	 * route all its results here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestPeekPhotoCode || requestCode == this.requestTakePhotoCode) {
			// A successful gallery pick clears the current images first, so the returned selection
			// stands alone rather than adding to the old ones.
			if (requestCode == requestPeekPhotoCode && resultCode == Activity.RESULT_OK) {
				// 打开相册，重新选图
				imageUploadController.clearImages(false);
			}
			imageUploadController.onActivityResult(requestCode, resultCode, data);
			List<ImageDraftImpl> imageInfos = imageUploadController.getImageInfos();
			// When images came back, the photo panel is shown and the emoji and voice panels are
			// closed, so one panel shows at a time.
			if (imageInfos != null && imageInfos.size() > 0) {
				setPhotoViewPanelVisible(true);

				rootView.emojiInputPanel.setVisibility(View.GONE);
				rootView.imgToEmoji.setSelected(false);

				rootView.voiceInputPanel.setVisibility(View.GONE);
				rootView.imgToVoice.setSelected(false);
			}
		}
	}

	/**
	 * Picks listeners by activity type; only the last branch installs any listeners, so the two
	 * other activity types get none from here.
	 */
	private void initClickListener() {

		if (activity instanceof ArticleSecondHandActivity) { // 二手交易
			initSecondHandClickListener();
		} else if (activity instanceof ArticleForumActivity) { // 问答
			initArticleClickListener();
		} else { // 普通的回复
			initNormalClickListener();
		}

	}

	private void initSecondHandClickListener() {
	}

	/**
	 * Host activity, used for notices, system services, the login screen and the instanceof checks
	 * that change behaviour on particular screens.
	 */
	Activity activity;

	private void initNormalClickListener() {
		rootView.btnToEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rootView.emojiInputPanel.getVisibility() == View.GONE) {
					rootView.emojiInputPanel.setVisibility(View.VISIBLE);
					rootView.imgToEmoji.setSelected(true);// 键盘小笑脸

					ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);
				} else {
					hiddenBottomAllView();
				}
			}
		});
		// Any focus change closes the emoji, photo and voice panels so they do not show beside the
		// keyboard.
		rootView.etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hiddenBottomAllView();//如果评论界面一旦有焦点变化就要把底部所有界面关闭
			}
		});
		rootView.etInput.setCallBack(keyDownBack);
		// 输入框编辑。主要是收键盘的时候用到。点击时，灰色的表情等。隐藏
		rootView.etInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenBottomAllView();
				rootView.etInput.setEnabled(true);
				rootView.etInput.setFocusable(true);
				rootView.etInput.setFocusableInTouchMode(true);
				rootView.etInput.findFocus();
				rootView.etInput.requestFocus();
				// The condition is evaluated only for its calls: when snsBindShow is false,
				// isNotAnonymous shows the login notice and opens the login screen for an
				// anonymous user, and checkBlocked runs only for a signed-in one.
				if (!snsBindShow && isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {

				}
				return false;
			}
		});

		rootView.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (!isNotAnonymous()) {
					return false;
				}
				if (VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
					String s = v.getText().toString();

					if (StringUtils.isNotBlank(s)) {
						TextCommentDraft draft = new TextCommentDraft(System.currentTimeMillis(), replyMeta.articleId,
								replyMeta.articleItemId, replyMeta.commentId, s, false, UploadStat.UN_PROCESS);
						DraftUploadService.start(activity, draft, false);
						handled = true;
					} else {
						Notice.notice(activity, "评论内容不能为空");
					}
				}
				return handled;
			}
		});
		rootView.btnPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed, so whitespace-only input counts as empty.
				String s = rootView.etInput.getText().toString().trim();
				if (!(s.length() > 0)) {
					Notice.notice(activity, "评论内容不能为空");
					return;
				}
				ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);// 收键盘

				if (null != commentPostListener) {
					commentPostListener.onPost(s);
					setText("");
				}
			}
		});
		// A view keeps one click listener, so this one takes the place of the emoji listener set
		// above; it also closes the photo and voice panels when it opens emoji.
		rootView.btnToEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rootView.emojiInputPanel.getVisibility() == View.GONE) {
					rootView.emojiInputPanel.setVisibility(View.VISIBLE);
					rootView.imgToEmoji.setSelected(true);// 键盘小笑脸

					rootView.photoInputPanel.setVisibility(View.GONE);
					rootView.imgSelectPhoto.setSelected(false);

					ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);

					rootView.voiceInputPanel.setVisibility(View.GONE);
					rootView.imgToVoice.setSelected(false);
				} else {
					rootView.emojiInputPanel.setVisibility(View.GONE);
					rootView.imgToEmoji.setSelected(false);
				}
			}
		});

		final SystemManagers sm = zhiyueApplication.getSystemManager();

		// One fade-in animation is shared by every recording start.
		final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		setVoiceInputButtonTouchListener(sm, anim);

		rootView.btnToVoice.setOnClickListener(new ClickListener());

		// Installs PostClickListener on btnPost in place of the listener set above, so the post
		// button sends text and images as one draft.
		setOnPostListener(new PostClickListener());

	}

	/**
	 * Each call builds a fresh touch listener with its own AudioRecorderImpl, whose file is named
	 * after the current time; the listener reinstalls itself after each release, so each press
	 * records to a new file.
	 */
	private void setVoiceInputButtonTouchListener(final SystemManagers sm, final Animation anim) {
		rootView.voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
			AudioRecorderImpl audioRecorder = new AudioRecorderImpl(sm.getAppAudioDir());

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!snsBindShow && isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {

				}

				switch (event.getAction()) {
					// A press starts recording. The hint is hidden, and the bar is re-laid out to
					// the parent's bottom so the recording overlay comes forward. The second
					// counter starts at 0, and the press height is kept in yLastDown for cancel
					// detection.
					case MotionEvent.ACTION_DOWN: {
						rootView.voiceInputTvNotice.setVisibility(View.GONE);
						rootView.voiceInputBg.setVisibility(View.VISIBLE);

						// 改聊天和语音窗口的位置，以便将语音录入窗口移到前端
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.normal_input);
						rootView.normalInputRoot.setLayoutParams(params);

						rootView.voiceInputRecordingNotice.setVisibility(View.VISIBLE);
						rootView.voiceInputRecordingNotice.startAnimation(anim);
						audioRecorder.startRecording();
						// 初始值，长按时间
						updateSeconds(0, audioRecorder);
						yLastDown = event.getY();
						break;

					}
					case MotionEvent.ACTION_CANCEL:
					// Release or cancel restores the layout and overlays, then swaps in a new
					// listener before handling this recording, which still uses the recorder of
					// the listener being replaced.
					case MotionEvent.ACTION_UP: {
						// 聊天和语音窗口的位置改回去，以便将输入框窗口移到前端
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.normal_input);
						rootView.normalInputRoot.setLayoutParams(params);
						// 听语音
						rootView.voiceInputTvNotice.setVisibility(View.VISIBLE);
						rootView.voiceInputBg.setVisibility(View.GONE);
						rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
						rootView.voiceInputRecordingCancel.setVisibility(View.INVISIBLE);
						setVoiceInputButtonTouchListener(sm, anim);

						// Duration is read before stopRecording. A vertical drift of more than
						// yDistanceLimit from the press point discards the clip: pressed at y=400
						// and released at y=200 gives 200 > 150, so nothing is posted. Otherwise a
						// clip whose duration is at least 2 is posted with the trimmed text, and
						// the field is cleared.
						if (!audioRecorder.isStop()) {
							// 记录这时候的录音时间
							long duration = audioRecorder.getDuration();
							audioRecorder.stopRecording();

							float yCancel = 0;
							// If getY throws, yCancel stays 0 and the drift is measured from the
							// top of the button.
							try {
								yCancel = event.getY();
							} catch (Exception e) {
							}
							if (Math.abs(yCancel - yLastDown) > yDistanceLimit) {
								// 取消了录音
								break;
							}

							if (commentPostListener != null) {
								String s = rootView.etInput.getText().toString().trim();
								if (duration >= 2) {
									commentPostListener.onPost(audioRecorder.getCurFileName(), duration, s);
									setText("");
								}
							}

							// On the two message-centre screens the voice panel closes after each
							// clip; elsewhere it stays open for another.
							if (activity instanceof VipMessageCenterActivity ||
									activity instanceof VipMessageCommentInfoActivity) {

								rootView.voiceInputPanel.setVisibility(View.GONE);
								rootView.imgToVoice.setSelected(false);
							}
						}
						break;

					}
					// While recording, dragging beyond the same 150 limit swaps the recording
					// notice for the cancel notice, and dragging back restores it, so the user
					// sees what a release would do.
					case MotionEvent.ACTION_MOVE: {
						if (!audioRecorder.isStop()) {
							float yCancel = 0;
							try {
								yCancel = event.getY();
							} catch (Exception e) {
							}
							if (Math.abs(yCancel - yLastDown) > yDistanceLimit) {
								rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
								rootView.voiceInputRecordingCancel.setVisibility(View.VISIBLE);
							} else {
								rootView.voiceInputRecordingNotice.setVisibility(View.VISIBLE);
								rootView.voiceInputRecordingCancel.setVisibility(View.INVISIBLE);
							}
						}
						break;
					}
				}

				// false keeps the touch going to the button itself.
				return false;
			}
		});
	}

	/**
	 * When a grab button was set, it replaces rootView.btnPost on the view, so this call and later
	 * button calls act on it.
	 */
	public void setOnPostListener(final View.OnClickListener listener) {
		if(grabPostButton!=null){
			rootView.btnPost = grabPostButton;
		}
		rootView.btnPost.setOnClickListener(listener);
	}
	
	/**
	 * Alternative post button supplied by setPostButton. When present, it also keeps clearContent
	 * from emptying the text, and while it is visible posts go to commentGrab.
	 */
	private Button grabPostButton;

	public void setPostButton(View button) {
		grabPostButton = (Button) button;
		setOnPostListener(new PostClickListener());
	}

	/**
	 * Also adopts grabPostButton as btnPost, so enabling follows whichever button
	 * PostClickListener is on.
	 */
	public void enablePostButton(boolean flag) {
		if(grabPostButton!=null){
			rootView.btnPost = grabPostButton;
		}
		if (flag) {
			rootView.btnPost.setEnabled(true);
		} else {
			rootView.btnPost.setEnabled(false);
		}
	}

	/**
	 * Shows the bar ready to type. A non-blank reservedText is applied by the first block and then
	 * by the second, which leaves it as the hint with an empty field and the cursor at 0. The
	 * field is then made focusable, the keyboard is requested through hideSoftInputMode with
	 * false, the edit panel opens, and any saved draft for the current db keys is loaded.
	 */
	public void beginReply(final String reservedText) {

		if (StringUtils.isNotBlank(reservedText)) {
			if (activity instanceof VipMessageCommentInfoActivity ||
					activity instanceof VipMessageCenterActivity) {
				rootView.etInput.setHint(reservedText);
			} else {
				rootView.etInput.setText(reservedText);

				rootView.etInput.setSelection(reservedText.length());
			}
		}

		if (StringUtils.isNotBlank(reservedText)){
			rootView.etInput.setHint(reservedText);
			rootView.etInput.setText("");
			// 光标放在最前面
			rootView.etInput.setSelection(0);
		}

		rootView.etInput.requestFocus();
		rootView.etInput.setFocusable(true);
		rootView.etInput.setEnabled(true);
		rootView.etInput.setFocusableInTouchMode(true);
		rootView.etInput.findFocus();

		ViewUtils.hideSoftInputMode(rootView.etInput, activity, false);
		rootView.setVisibility(View.VISIBLE);

		setCommentEditVisibility(true);

		findDBCommentContent();
	}
	/**
	 * 添加取消评论回复行为的回调接口
	 */

	public void onCancelReplyComment() {
		// With empty text and no images, everything is cleared, the saved draft is deleted and the
		// default reply target returns. Otherwise the text is stored as a draft stamped with the
		// current time, and the field is hidden but kept. Either way the edit panel closes.
		String content = getText();
		List<ImageDraftImpl> imageList = imageUploadController.getImageInfos();

		if (StringUtils.isBlank(content) && (imageList == null || imageList.size() == 0)) {
			// 清空文字和图片
			clearContent(true);
			delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());

			rootView.etInput.setEnabled(true);
			replyMeta = defaultReplyMeta;
		} else {
			// 不清空文字和图片
			DBCommentContent commentContent = new DBCommentContent(getDbUserId(), getDbType(), getDbArticleId(),
					getDbCommentId(), getText(), "" + System.currentTimeMillis());
			addCommentContent(commentContent);

			hiddenBottomAllView();
			setTextVisible(false);
		}
		setCommentEditVisibility(false);
	}
	/**
	 * 添加取消任何行为的编辑输入框的操作
	 */

	public void cancelReplyAndAllHidden() {
		String content = getText();
		List<ImageDraftImpl> imageList = imageUploadController.getImageInfos();
		// Same empty test as onCancelReplyComment; only when the input is empty is the reply
		// target reset, so a kept draft stays tied to the current reply. The whole bar is then
		// hidden and the keyboard closed.
		if (StringUtils.isBlank(content) && (imageList == null || imageList.size() == 0)) {
			rootView.etInput.setHint("");
			rootView.imageUploadPanel.removeAllViews();
			// 清空草稿箱
			delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
			// 必须重置locate的状态
			replyMeta = defaultReplyMeta;
		} else {
			DBCommentContent commentContent = new DBCommentContent(getDbUserId(), getDbType(), getDbArticleId(),
					getDbCommentId(), getText(), "" + System.currentTimeMillis());
			addCommentContent(commentContent);
		}
		setVisible(false);
		// 完全取消回复状态
		ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);
	}

	/**
	 * 添加收起键盘的回调接口
	 */
	public void theActionAfterRetractSoftKeyboard() {
		// The bar hides with the keyboard only when no emoji, voice or photo icon is selected,
		// since a selected icon means its panel is taking the keyboard's place.
		if (!rootView.imgToVoice.isSelected() && !rootView.imgToEmoji.isSelected()
				&& !rootView.imgSelectPhoto.isSelected()) {
			setVisible(false);
		}
	}

	/**
	 * 完全取消所有状态，回复，输入框，图片
	 */
	public void clearReplyComment() {
		// Unlike clearContent alone, this also drops the image list in the upload controller and
		// resets replyMeta.
		clearContent(true);
		imageUploadController.clearImages(false);
		// 必须重置locate的状态
		replyMeta = defaultReplyMeta;
	}
	/**
	 * 查找草稿箱
	 */

	public void findDBCommentContent() {
		// 刚进来的时候，查找输入框内存
		if (activity instanceof VipMessageCenterActivity) {
			// Both branches look up by user, type, article and comment; the message-centre branch
			// reads article and comment through their getters.
			content = dbCommentContentManager.getCommentContent(dbUserId, dbType, getDbArticleId(), getDbCommentId());
		} else {
			content = dbCommentContentManager.getCommentContent(dbUserId, dbType, dbArticleId, dbCommentId);
		}

		// 没有内容或过期两天则不显示
		if (content != null) {
			if (StringUtils.isNotBlank(content.getTimeStamp())) {
				long current = System.currentTimeMillis();
				try {
					long old = Long.parseLong(content.getTimeStamp()) + 48 * 60 * 60 * 1000;
					if (current < old) {
						String text = content.getCommentText();
						if (StringUtils.isNotBlank(text)) {
							rootView.etInput.setText(text);
							rootView.etInput.setSelection(text.length());
							// 整个说说的草稿箱
							if (StringUtils.equals(content.getCommentId(), "0")) {
								if (commentShowCallback != null) {
									commentShowCallback.showComment(text);
								}
							}

						} else {
							rootView.etInput.setText("");
							if (activity instanceof VipMessageCenterActivity) {
								delCommentContent(dbUserId, getDbArticleId(), getDbCommentId());//删除发布中心的评论文本框的草稿箱
							} else {
								delCommentContent(dbUserId, dbArticleId, dbCommentId);
							}

						}

					} else {
						if (activity instanceof VipMessageCenterActivity) {
							delCommentContent(dbUserId, getDbArticleId(), getDbCommentId());//删除发布中心的评论文本框的草稿箱
						} else {
							delCommentContent(dbUserId, dbArticleId, dbCommentId);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 隐藏图片、表情、语音这些面板
	 */
	public void hiddenBottomAllView() {
		// Each panel is closed only when visible, and its toggle icon is deselected with it, so
		// icon state follows panel state.
		if (rootView.emojiInputPanel.getVisibility() == View.VISIBLE) {
			rootView.emojiInputPanel.setVisibility(View.GONE);
			rootView.imgToEmoji.setSelected(false);
		}

		if (rootView.photoInputPanel.getVisibility() == View.VISIBLE) {
			rootView.photoInputPanel.setVisibility(View.GONE);
			rootView.imgSelectPhoto.setSelected(false);// 灰色相机
		}

		if (rootView.voiceInputPanel.getVisibility() == View.VISIBLE) {
			rootView.voiceInputPanel.setVisibility(View.GONE);
			rootView.imgToVoice.setSelected(false);
		}
	}

	/**
	 * Set by the host for grab posts; voice replies are refused while it is true.
	 */
	private boolean isGrab = false;

	public void setIsGrab(boolean isGrab) {
		this.isGrab = isGrab;
	}

	public void setVisible(boolean visible) {
		if (visible) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

	public void setTextVisible(boolean visible) {
		rootView.etInput.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides the input panel and closes the emoji and voice panels in both cases; the
	 * photo panel is left as it is.
	 */
	public void setCommentEditVisibility(boolean visible) {
		rootView.inputPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		rootView.emojiInputPanel.setVisibility(View.GONE);
		rootView.voiceInputPanel.setVisibility(View.GONE);
	}

	private void initArticleClickListener() {
	}

	/**
	 * Current reply target; posting and cancel paths set it back to defaultReplyMeta, and
	 * isDefaultReplayMeta compares the two by reference.
	 */
	private ReplyMeta replyMeta;
	private ReplyMeta defaultReplyMeta;
	Callback callback;
	/**
	 * Last draft row read by findDBCommentContent or set by setDbComment.
	 */
	private DBCommentContent content;
	/**
	 * The db fields key the draft table; null keys are passed straight to DBCommentContentManager.
	 */
	private String dbArticleId;
	private String dbCommentId;
	private String dbUserId;
	private String dbType;
	private DBCommentShowCallback commentShowCallback;

	/**
	 * content must not be null; the cursor goes to its end.
	 */
	public void setCommentContent(String content) {
		rootView.etInput.setText(content);
		rootView.etInput.setSelection(content.length());

	}

	public void setOnCommentPostListener(OnCommentPostListener commentPostListener) {
		this.commentPostListener = commentPostListener;
	}

	/**
	 * Emoji key presses are forwarded by the host's emoji input and applied to etInput.
	 */
	public void onEmojiconClicked(Emoticon emojicon) {
		EmotionInputFragment.input(rootView.etInput, emojicon);
	}

	public void onEmoticonBackspaceClicked() {
		EmotionInputFragment.backspace(rootView.etInput);
	}

	private void setText(String s) {
		rootView.etInput.setText(s);
		rootView.etInput.setSelection(s.length());
	}

	private float yLastDown;
	/**
	 * Vertical drift in pixels, measured with MotionEvent.getY, beyond which a voice press counts
	 * as cancelled.
	 */
	private float yDistanceLimit = 150;

	/**
	 * Shows i seconds and reposts itself every 1000 ms with i + 1 until the recorder stops, so a
	 * press held about 3 s shows 0', 1', 2', 3'. The Handler binds to the calling thread's looper,
	 * here the UI thread of the touch event.
	 */
	private void updateSeconds(final int i, final AudioRecorderImpl audioRecorderImpl) {
		rootView.voiceInputRecordingTime.setText("" + i + "'");
		rootView.voiceInputRecordingCancelTime.setText("" + i + "'");
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!audioRecorderImpl.isStop()) {
					updateSeconds(i + 1, audioRecorderImpl);
				}
			}
		}, 1000);
	}

	private long showTime = 0;
	/**
	 * True for a short time after a login prompt, so the touch listeners skip calling
	 * isNotAnonymous and do not prompt again.
	 */
	private boolean snsBindShow = false;

	/**
	 * Returns true for a signed-in user. For a missing or anonymous user it shows a notice, opens
	 * VipLoginActivity with requestLoginCode and returns false. entryId names the reply target:
	 * article "12" with comment "7" gives "12,7", an article alone gives "12", and no replyMeta
	 * gives "0".
	 */
	protected boolean isNotAnonymous() {
		User user = zhiyueModel.getUser();
		if (user == null || user.isAnonymous()) {
			snsBindShow = true;
			showTime = System.currentTimeMillis();
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					long current = System.currentTimeMillis();
					// The check runs 1000 ms after a prompt and clears snsBindShow only if no
					// later prompt came in the last 800 ms. With prompts at 0 and 500 ms, the flag
					// stays set at 1000 ms (1000 < 1300) and clears at 1500 ms.
					if (current > showTime + 800) // 800毫秒之内不弹出
						snsBindShow = false;
				}

			}, 1000);
			Notice.notice(activity, "必须先登录才能评论");
			String entryId;
			if (CuttInputViewController.this.getReplyMeta() != null
					&& StringUtils.isNotBlank(CuttInputViewController.this.getReplyMeta().getCommentId())) {
				entryId = CuttInputViewController.this.getReplyMeta().getArticleId() + ","
						+ CuttInputViewController.this.getReplyMeta().commentId;
			} else if (CuttInputViewController.this.getReplyMeta() != null) {
				entryId = CuttInputViewController.this.getReplyMeta().getArticleId();
			} else {
				entryId = "0";
			}
			VipLoginActivity.startForResult(activity, requestLoginCode, TraceActionCommiterBuilder.RegEntryType.COMMENT,
					entryId);
			return false;
		}
		return true;
	}

	public ReplyMeta getReplyMeta() {
		return replyMeta;
	}

	/**
	 * Reference comparison: a new ReplyMeta with the same values counts as not default.
	 */
	public boolean isDefaultReplayMeta() {
		return replyMeta == defaultReplyMeta;
	}

	public ReplyMeta getDefaultReplayMeta() {
		return defaultReplyMeta;
	}

	/**
	 * Shared error path for recorders: stops recording, hides the recording notice and shows the
	 * message.
	 */
	private void recordErrorHandle(AudioRecorder audioRecorder, String error_msg) {
		audioRecorder.stopRecording();
		rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
		Notice.notice(activity, error_msg);

	}

	/**
	 * Immutable reply target; a set commentId means replying to a comment, and articleItemId is
	 * passed through to drafts unchanged.
	 */
	public static class ReplyMeta {
		public final String resevedText, articleId, commentId, articleItemId;

		public ReplyMeta(String resevedText, String articleId, String articleItemId, String commentId) {
			super();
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

		public String getArticleId() {
			return articleId;
		}

		public String getArticleItemId() {
			return articleItemId;
		}
	}

	/**
	 * Host callback for the outcome of each upload task started here, with the server's message
	 * and a success flag.
	 */
	public interface Callback {
		public void onNewComment(ActionMessage am, boolean success);
	}

	private interface OnCommentPostListener {
		public void onPost(String content);

		public void onPost(String audioFile, long duration, String content);
	}

	/**
	 * Recorder writing to a file named by its creation time in milliseconds inside the app audio
	 * directory; one is created per touch listener.
	 */
	private class AudioRecorderImpl extends AudioRecorder {

		public AudioRecorderImpl(File dir) {
			super(dir + File.separator + System.currentTimeMillis());
			setListener(new Listener() {

				@Override
				public void onError(String error_msg) {
					recordErrorHandle(AudioRecorderImpl.this, error_msg);
				}

				@Override
				public void onDurationReached() {
					// When the recorder reaches its length limit, the clip is posted right away
					// instead of waiting for release. The "hold to talk" label is reset except on
					// the listed screens. isStop keeps the clip from being posted a second time.
					Notice.notice(activity, "达到最大录音长度60s");
					if (activity instanceof ArticleForumNewActivity
							|| activity instanceof OrderCommentsActivity
							|| activity instanceof ArticleIssueActivity
							||activity instanceof ArticleForumActivity) {

					} else {
						rootView.voiceInputButton.setText(R.string.hold_to_talk);
					}
					rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
					rootView.voiceInputRecordingCancel.setVisibility(View.INVISIBLE);

					if (!isStop()) {
						// 记录这时候的录音时间
						long duration = getDuration();

						if (commentPostListener != null) {
							String s = rootView.etInput.getText().toString().trim();
							commentPostListener.onPost(mFileName, duration, s);
							CuttInputViewController.this.setText("");
						}
						stopRecording();
					}

				}
			});
		}
	}

	/**
	 * Default OnCommentPostListener. Each post checks sign-in and block state, builds a draft from
	 * replyMeta and commentType, and runs DraftUploaderTask, whose upload hook calls the model;
	 * the outcome goes to callback. The bar is hidden and replyMeta reset even when the checks
	 * fail.
	 */
	class PostListener implements OnCommentPostListener {
		@Override
		public void onPost(String content) {
			if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
				final TextCommentDraft draft = new TextCommentDraft(System.currentTimeMillis(), replyMeta.articleId,
						replyMeta.articleItemId, replyMeta.commentId, content, false, UploadStat.UN_PROCESS, commentType);

				new DraftUploaderTask(zhiyueModel, draft, activity, zhiyueApplication.getDraftManager(),
						(NotificationManager) zhiyueApplication.getSystemService(Context.NOTIFICATION_SERVICE), false,
						zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {
					@Override
					public ActionMessage upload() throws HttpException, DataParserException {
						ActionMessage com = zhiyueModel.commentArticle(draft.getArticleId(), draft.getArticleItemId(), draft.getCommentId(),
								draft.getPostText(), draft.isShare(), "", draft.getCommentType());
						return com;
					}

					@Override
					public void onPostExecute(boolean success, ActionMessage result) {
						if (callback != null) {
							callback.onNewComment(result, success);
						}

					}
				}).execute();
			}

			setVisible(false);
			CuttInputViewController.this.replyMeta = defaultReplyMeta;
		}

		@Override
		public void onPost(final String audioFile, final long duration, String content) {
			if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
				final AudioCommentDraft draft = new AudioCommentDraft(System.currentTimeMillis(), replyMeta.articleId,
						replyMeta.articleItemId, replyMeta.commentId, content, "m4a", audioFile, "" + duration, UploadStat.UN_PROCESS, commentType);
				// An invalid audio file is reported as a notice, centred on the listed screens,
				// and no upload runs.
				if (!draft.isFileValid()) {
					if (activity != null) {
						if (activity instanceof ArticleForumNewActivity
								|| activity instanceof OrderCommentsActivity
								||activity instanceof ArticleForumActivity) {
							Notice.noticeCustom(activity,
									activity.getString(R.string.audio_file_invalid), Gravity.CENTER, 0, 0);
						} else {
							Notice.notice(activity,
									activity.getString(R.string.audio_file_invalid));
						}
					}
				} else {

					new DraftUploaderTask(zhiyueModel, draft, activity, zhiyueApplication.getDraftManager(),
							(NotificationManager) zhiyueApplication.getSystemService(Context.NOTIFICATION_SERVICE), false, zhiyueApplication.getSystemManager(),
							new DraftUploaderTask.Callback() {
								@Override
								public ActionMessage upload() throws HttpException, DataParserException {
									// A null result from uploadAudio becomes code -1. A returned
									// comment becomes code 0 with the comment as JSON in extra. A
									// serialization failure leaves extra unset but still reports
									// code 0.
									ArticleComment articleComment = zhiyueModel.uploadAudio(draft.getAudioFile(), draft.getCommentType(), draft.getDuration(),
											draft.getArticleId(), draft.getCommentId(), draft.getPostText());
									ActionMessage actionMessage;
									if (articleComment == null) {
										actionMessage = new ActionMessage(-1, "上传失败");
									} else {
										actionMessage = new ActionMessage(0, "上传成功");
										try {
											actionMessage.setExtra(JsonWriter.writeValue(articleComment));
										} catch (Exception localException) {
										}
									}

									return actionMessage;
								}

								@Override
								public void onPostExecute(boolean success, ActionMessage result) {
									if (callback != null) {
										callback.onNewComment(result, success);
									}
								}
							}).execute();
				}
			}

			setVisible(false);
			CuttInputViewController.this.replyMeta = defaultReplyMeta;

		}

	}

	/**
	 * 清空评论的数据和特征
	 */
	public void clearContent(boolean success) {
		// With a grab button the typed text survives; only the hint and enabled state reset, and
		// the hint depends on the screen type. Thumbnails and panels are cleared only when success
		// is true, so a failed post keeps the images for a retry.
		if (grabPostButton == null) {
			rootView.etInput.setText("");
		}
		rootView.etInput.setEnabled(true);
		if (activity instanceof ArticleForumNewActivity
				|| activity instanceof ArticleForumActivity){
			rootView.etInput.setHint(activity.getString(R.string.hint_reply_owner));
		}else {
			rootView.etInput.setHint(activity.getString(R.string.hint_reply_post));
		}

		if (success) {
			rootView.imageUploadPanel.removeAllViews();
			hiddenBottomAllView();
		}
	}

	/**
	 * 清空图片的临时数据
	 */
	public void clearImage() {
		// Removes only the thumbnail views; the controller's image list stays, unlike with
		// clearImages.
		rootView.imageUploadPanel.removeAllViews();
	}

	public void clearImages(boolean purgeUploaded) {
		imageUploadController.clearImages(purgeUploaded);
	}

	/**
	 * Closes the emoji and photo panels and opens voice, each only when needed, keeping the icons
	 * in step.
	 */
	private void showVoicePanel() {
		if (rootView.emojiInputPanel.getVisibility() == View.VISIBLE) {
			rootView.emojiInputPanel.setVisibility(View.GONE);
			rootView.imgToEmoji.setSelected(false);
		}
		if (rootView.photoInputPanel.getVisibility() == View.VISIBLE) {
			rootView.photoInputPanel.setVisibility(View.GONE);
			rootView.imgSelectPhoto.setSelected(false);
		}
		if (rootView.voiceInputPanel.getVisibility() == View.GONE) {
			rootView.voiceInputPanel.setVisibility(View.VISIBLE);
			rootView.imgToVoice.setSelected(true);
		}
	}

	public void setReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Keyboard state at the last layout pass, so the listener reports only changes.
	 */
	boolean isVisiableForLast = false;

	/**
	 * Sets the reply target first, even when the user is anonymous or blocked and false is
	 * returned. On success the field is cleared with reservedText as hint and focused. The
	 * keyboard is requested, the saved draft loaded, and the bar and edit panel shown.
	 */
	public boolean beginReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;
		if (isNotAnonymous() && (!isNotAnonymous() || !VenderLoader.checkBlocked(zhiyueModel.getUser(), activity))) {
			final String reservedText = replyMeta.resevedText;
			if (StringUtils.isNotBlank(reservedText)){
				rootView.etInput.setHint(reservedText);
			}
			rootView.etInput.setText("");
			// 光标放在最前面
			rootView.etInput.setSelection(0);

			rootView.etInput.setEnabled(true);
			rootView.etInput.setFocusable(true);
			rootView.etInput.setFocusableInTouchMode(true);
			rootView.etInput.findFocus();
			rootView.etInput.requestFocus();
			ViewUtils.hideSoftInputMode(rootView.etInput, activity, false);

			findDBCommentContent();

			setVisible(true);
			setCommentEditVisibility(true);

			return true;
		}
		return false;
	}

	public void setSnsBindShow(boolean v) {
		snsBindShow = v;
	}

	public void setEmoticonTextEditCallBack(EmoticonTextEdit.ArticleKeyDownBack callback) {
		rootView.etInput.setCallBack(callback);
	}

	/**
	 * Voice toggle. Opening hides the keyboard and shows the voice panel, except on grab posts.
	 * Closing re-enables the text field and the post button and toggles the soft keyboard back.
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (rootView.voiceInputPanel.getVisibility() == View.GONE) {
				if (isGrab) {
					Notice.notice(activity, "有密令的抢楼不支持语音回复");
					return;
				}
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				rootView.inputPanel.setVisibility(View.VISIBLE);
				showVoicePanel();
			} else {
				// 切换到软键盘，改变语音键盘状态
				rootView.etInput.setEnabled(true);
				rootView.btnPost.setEnabled(true);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (activity instanceof ArticleForumNewActivity
						|| activity instanceof OrderCommentsActivity
						|| activity instanceof TougaoPreviewActivity||
						activity instanceof ArticleForumActivity) {
					rootView.inputPanel.setVisibility(View.VISIBLE);
				} else {
					rootView.inputPanel.setVisibility(View.VISIBLE);
				}
				rootView.voiceInputPanel.setVisibility(View.GONE);
				rootView.imgToVoice.setSelected(false);
			}
		}
	}

	/**
	 * Blank text leaves the field unchanged.
	 */
	public void setSavedText(String text) {
		if (StringUtils.isNotBlank(text)){
			rootView.etInput.setText(text);
		}
	}

	public void setPhotoViewPanelVisible(boolean v) {
		if (v) {
			rootView.photoInputPanel.setVisibility(View.VISIBLE);
			rootView.imgSelectPhoto.setSelected(true);
		} else {
			rootView.photoInputPanel.setVisibility(View.GONE);
			rootView.imgSelectPhoto.setSelected(false);
		}
	}

	public void setImageList(List<ImageDraftImpl> list) {
		imageUploadController.setImageInfos(list);
	}

	/**
	 * Comment type copied into every draft; set from the constructor.
	 */
	private String commentType = CommentDraft.COMMENT_TYPE_ARTICLE;

	public void setPostButtonCallback(PostButtonCallback postButtonCallback) {
		this.postButtonCallback = postButtonCallback;
	}

	/**
	 * Posts text plus images; blank text with no images stops with a notice. With
	 * postButtonCallback set, the user must be signed in and not blocked, and at most three
	 * uploads run at once. A fourth click raises doingTask to 4, sees 4 > 3 and steps it back to 3
	 * without a task. Without the callback, the button stays disabled until the task finishes.
	 */
	class PostClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String commentText = getText();
			List<ImageDraftImpl> imageList = imageUploadController.getImageInfos();

			if (StringUtils.isBlank(commentText) && (imageList == null || imageList.size() == 0)) {
				Notice.notice(activity, "评论内容不能为空");
				return;
			}

			if (postButtonCallback != null) {
				if (!isNotAnonymous()) {
					return;
				}
				if (isNotAnonymous() && VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
					return;
				}
				enablePostButton(true);
				postButtonCallback.onBack();
			} else {
				enablePostButton(false);
			}

			final TextImageCommentDraft draft = new TextImageCommentDraft(System.currentTimeMillis(),
					replyMeta.articleId, replyMeta.articleItemId, replyMeta.commentId, commentText, imageList,
					UploadStat.UN_PROCESS, commentType);

			// Blocked users get a notice and no upload; in both cases replyMeta is then reset and
			// the keyboard closed.
			if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
				if (postButtonCallback == null) {
					enablePostButton(false);
					toastView = activity.findViewById(R.id.tv_afn_toast);
				}
				if (toastView != null) {
					toastView.setVisibility(View.VISIBLE);
				}
				if (postButtonCallback != null) {
					doingTask++;

					if (doingTask <= 3) {
						new DraftUploaderTask(zhiyueModel, draft, activity, zhiyueApplication.getDraftManager(),
								(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false,
								true, zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {
							@Override
							public ActionMessage upload() throws HttpException, DataParserException {
								DraftImageUploadHelper imageHelper = new DraftImageUploadHelper();
								// Images are uploaded first; a non-null result from that step is
								// returned as the task result, and the comment call is skipped.
								// Otherwise the comment is sent with the image text, or as a grab
								// comment when the grab button is showing.
								ActionMessage imgUploadRet = imageHelper.uploadAndGenSimpleText(zhiyueModel,
										draft.getImages());
								if (imgUploadRet == null) {
									// 如果是抢楼
									if (grabPostButton != null && grabPostButton.getVisibility() == View.VISIBLE) {
										imgUploadRet = zhiyueModel.commentGrab(draft.getArticleId());
									} else {

										imgUploadRet = zhiyueModel.commentArticle(draft.getArticleId(),
												draft.getArticleItemId(), draft.getCommentId(), draft.getPostText(),
												false, imageHelper.imageText, draft.getCommentType());
									}
									return imgUploadRet;
								} else {
									return imgUploadRet;
								}
							}

							@Override
							public void onPostExecute(boolean b, ActionMessage result) {
								// Frees one upload slot and restores the button and toast whatever
								// the outcome. Images, the post-level draft view and the saved
								// draft are cleared only on success.
								doingTask--;
								enablePostButton(true);
								if (toastView != null) {
									toastView.setVisibility(View.INVISIBLE);
								}

								clearContent(b);

								if (b) {
									imageUploadController.clearImages(false);
									if (commentShowCallback != null) {
										if (StringUtils.equals(getDbCommentId(), "0")) {
											commentShowCallback.showComment("");
										}
									}
									if (activity instanceof VipMessageCenterActivity) {
										delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());//删除文本框的草稿箱
									} else {
										delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
									}

								}
								if (callback != null) {
									callback.onNewComment(result, b);
								}

							}
						}).execute();
					} else {
						doingTask--;
					}
				} else {
					new DraftUploaderTask(zhiyueModel, draft, activity, zhiyueApplication.getDraftManager(),
							(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false,
							zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {
						@Override
						public ActionMessage upload() throws HttpException, DataParserException {
							DraftImageUploadHelper imageHelper = new DraftImageUploadHelper();
							ActionMessage imgUploadRet = imageHelper.uploadAndGenSimpleText(zhiyueModel,
									draft.getImages());
							return (imgUploadRet == null) ? zhiyueModel.commentArticle(draft.getArticleId(),
									draft.getArticleItemId(), draft.getCommentId(), draft.getPostText(), false,
									imageHelper.imageText, draft.getCommentType()) : imgUploadRet;
						}

						@Override
						public void onPostExecute(boolean b, ActionMessage result) {
							enablePostButton(true);
							if (toastView != null) {
								toastView.setVisibility(View.INVISIBLE);
							}
							clearContent(b);
							if (b) {
								imageUploadController.clearImages(false);
								if (commentShowCallback != null) {
									if (StringUtils.equals(getDbCommentId(), "0")) {
										commentShowCallback.showComment("");
									}
								}
								if (activity instanceof VipMessageCenterActivity) {
									delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());//删除发布中心的文本框的草稿箱
								} else {
									delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
								}

							}
							if (callback != null) {
								callback.onNewComment(result, b);
							}
						}
					}).execute();
				}
			} else {
				Notice.notice(activity, R.string.forum_comment_blocked_post_failed);
			}
			//角落评论发表后状态回归
			replyMeta = defaultReplyMeta;
			ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);
		}
	}

	/**
	 * Number of uploads started through the callback path and not yet finished.
	 */
	private int doingTask = 0;

	private interface PostButtonCallback {
		public void onBack();
	}

	public void setDBUserId(String userId) {
		this.dbUserId = userId;
	}

	public void setDBCommentId(String commentId) {
		this.dbCommentId = commentId;
	}

	public void setDBArticleId(String articleId) {
		this.dbArticleId = articleId;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbArticleId() {
		return dbArticleId;
	}

	public void setDbArticleId(String dbArticleId) {
		this.dbArticleId = dbArticleId;
	}

	public String getDbUserId() {
		return dbUserId;
	}

	public void setDbUserId(String dbUserId) {
		this.dbUserId = dbUserId;
	}

	public String getDbCommentId() {
		return dbCommentId;
	}

	public void setDbCommentId(String dbCommentId) {
		this.dbCommentId = dbCommentId;
	}

	/**
	 * Sets all four draft keys at once; call it before beginReply, findDBCommentContent or any
	 * cancel, so drafts are saved under the right row.
	 */
	public void setDbCommentData(String userId, String articleId, String commentId, String type) {
		dbUserId = userId;
		dbArticleId = articleId;
		dbCommentId = commentId;
		dbType = type;
	}

	
	public void setDbComment(DBCommentContent commentContent) {
		content = commentContent;
	}
	
	public DBCommentContent getDbComment() {
		return content;
	}

	/**
	 * Deletes only when a row is found by user, type "article", article and comment; the delete
	 * itself is keyed without the type.
	 */
	public void delCommentContent(String dbUserId, String dbArticleId, String commentId) {
		DBCommentContent content = dbCommentContentManager.getCommentContent(dbUserId, "article", dbArticleId, commentId);
		if (null != content) {
			dbCommentContentManager.deleteCommentContent(dbUserId, dbArticleId, commentId);
		}
	}

	/**
	 * Points the draft keys at the message's article and comment, shows the bar and toggles the
	 * keyboard; the field receives an empty hint or empty text.
	 */
	public void show(CommentMessage commentMessage, boolean isNewComment) {
		rootView.setVisibility(View.VISIBLE);
		dbCommentId = "" + commentMessage.getCommentId();
		dbArticleId = "" + commentMessage.getArticleId();
		String text = "";
		if (isNewComment) {
			rootView.etInput.setHint(text);
		} else {
			rootView.etInput.setText(text);
			rootView.etInput.setSelection(text.length());
		}
		rootView.etInput.requestFocus();
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Trimmed, so leading and trailing spaces never reach a draft.
	 */
	public String getText() {
		return rootView.etInput.getText().toString().trim();
	}

	/**
	 * Replaces every existing filter with one length limit.
	 */
	public void setInputLimit(int limit) {
		InputFilter[] filters = {new InputFilter.LengthFilter(limit)};
		rootView.etInput.setFilters(filters);
	}

	/**
	 * Nulls the article and comment keys, so draft calls afterwards use null ids until the keys
	 * are set again.
	 */
	public void clear() {
		rootView.etInput.setText("");
		rootView.etInput.setSelection(0);
		dbCommentId = null;
		dbArticleId = null;
		imm.hideSoftInputFromWindow(rootView.etInput.getWindowToken(), 0);
		rootView.setVisibility(View.GONE);
	}

	/**
	 * Inserts a new draft, or updates the stored one only when its text differs, which leaves the
	 * old timestamp on identical text.
	 */
	public void addCommentContent(DBCommentContent commentContent) {
		DBCommentContent content = dbCommentContentManager.getCommentContent(commentContent.getUserId(), commentContent.getType(),
				commentContent.getArticleId(), commentContent.getCommentId());
		if (null != content) {
			// 存的不一样则更新
			if (!StringUtils.equals(content.getCommentText(), commentContent.getCommentText())) {
				dbCommentContentManager.updateCommentContent(commentContent);
			}
		} else {
			dbCommentContentManager.addCommentContent(commentContent);
		}
	}

	public void setDBCommentShowCallback(DBCommentShowCallback commentShowCallback) {
		this.commentShowCallback = commentShowCallback;
	}

	public void setCommnetEditHint(String hint) {
		rootView.etInput.setHint(hint);
	}

	/**
	 * Returns the top of the view hierarchy containing the bar, not the bar itself;
	 * getRootViewIsVisible checks that same top view.
	 */
	public View getRootView() {
		return rootView.getRootView();
	}

	/**
	 * 插入回调接口
	 */
	public interface DBCommentShowCallback {
		public void showComment(String content);
	}

	public View getEtInputView() {
		return rootView.etInput;
	}

	public boolean getRootViewIsVisible() {
		return (rootView.getRootView().getVisibility() == View.VISIBLE);
	}
	/**
	 * 键盘弹出、收起的监听
	 */

	public interface IKeyBoardVisibleListener {
		void onSoftKeyBoardVisible(boolean visible, int windowBottom, int screenHeight);
	}

	/**
	 * After each layout pass, the visible frame height is compared with the decor height. A decor
	 * 1920 px tall with 1100 px visible gives 0.57 < 0.8, so the keyboard counts as shown and
	 * windowBottom is 820. The listener fires only on a change since the last pass, and each call
	 * adds another global layout listener sharing isVisiableForLast.
	 */
	public void addOnSoftKeyBoardVisibleListener(final IKeyBoardVisibleListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				int screenHeight = r.bottom - r.top;
				int windowHeight = decorView.getHeight();
				int windowBottom = windowHeight - screenHeight;
				boolean visible = (((double) screenHeight / windowHeight) < 0.8);
				if (visible != isVisiableForLast) {
					listener.onSoftKeyBoardVisible(visible, windowBottom, screenHeight);
				}
				isVisiableForLast = visible;
			}

		});
	}

}

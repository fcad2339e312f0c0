/*
 * Shows one message-center comment (author, date, text, images or voice) that arrives as JSON in
 * the intent, and lets the user reply to it or open the article or contribution it belongs to.
 * start serializes the Message into an extra. onCreate parses it back, has CommentView fill the
 * layout, then builds the comment input controller keyed by the draft id and the message id.
 * Unsent reply text is written as a draft through the controller in finish and both instance-state
 * callbacks. Emoticon and backspace clicks from the input fragments go to the controller, while
 * sticker clicks do nothing.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.widget.AudioView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class VipMessageCommentInfoActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener {
	/**
	 * Serializes the message to JSON so it travels as a plain string extra; a null message or a
	 * serialization failure still starts the activity, just without the extra.
	 */
	public static void start(Context context, Message message) {
		Intent intent = new Intent(context, VipMessageCommentInfoActivity.class);

		if (message != null) {
			try {
				String messageStr = JsonWriter.writeValue(message);
				intent.putExtra(EXTRA_MESSAGE, messageStr);
			} catch (Exception e) {
				// The exception is swallowed here, so the caller never learns that the extra was
				// left out.
				e.getMessage();
			}
		}

		context.startActivity(intent);
	}


	/**
	 * Request codes handed to the input controller in onCreate; onActivityResult uses the same
	 * values to route results back to it.
	 */
	final static int LOGIN_FOR_COMMENT_FLAG = 1;
	final static int TAKE_PICTURE_FLAG = 21;
	final static int PEEK_PICTURE_FLAG = 22;

	/**
	 * Intent extra key holding the JSON form of the Message shown on this screen.
	 */
	static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	ZhiyueApplication application;
	/**
	 * Stays null when the extra is missing or fails to parse; finish and the state callbacks check
	 * it before touching the input controller.
	 */
	Message commentMessage;
	CommentInputViewV2Controller commentInputViewController;
	ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
	/**
	 * Shared with CommentView's voice player and recycled on every pause.
	 */
	AudioPlayMap audioPlayMap;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login result turns on the SNS bind display whatever the resultCode; picture results
		// are passed to the controller unchanged.
		switch (requestCode) {

		case LOGIN_FOR_COMMENT_FLAG:
			commentInputViewController.setSnsBindShow(true);
			break;
		case TAKE_PICTURE_FLAG:
		case PEEK_PICTURE_FLAG:
			commentInputViewController.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_message_center_comment_info);
		super.initSlidingMenu();
		// TOUCHMODE_MARGIN is passed to the sliding menu set up on the line before, so this must stay
		// after initSlidingMenu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);


		// A parse failure calls finish(), but onCreate keeps running; the overridden finish sees a
		// null commentMessage and skips the draft write, which matters because the controller does
		// not exist yet.
		try {
			String messageStr = getIntent().getStringExtra(EXTRA_MESSAGE);

			commentMessage = JsonParser.getValueEx(messageStr, Message.class);
		} catch (Exception e) {
			finish();
		}

		application = (ZhiyueApplication) getActivity().getApplication();
		zhiyueScopedImageFetcher = application.createScopedImageFetcher();
		audioPlayMap = new AudioPlayMap();

		// Must run after setContentView, since the CommentView constructor looks up its views by
		// id.
		CommentView commentView = new CommentView();
		commentView.initView(commentMessage);
		// Returning here leaves commentInputViewController null, so nothing below may be moved
		// above this check.
		if (commentMessage == null) {
			return;
		}

		View startComment = findViewById(R.id.start_comment);
		RelativeLayout beginChat = (RelativeLayout) startComment.findViewById(R.id.lay_start_record);
		RelativeLayout cancelChat = (RelativeLayout) startComment.findViewById(R.id.lay_cancel_record);
		View recordBar = findViewById(R.id.voice_post_bg);
		// A message with only a contribution uses the contribution id, as the click handlers below
		// also allow.
		CommentInputViewV2 commentInputView = new CommentInputViewV2(startComment, "", beginChat, cancelChat, recordBar, null, application.getZhiyueModel().getUserId(), getDraftArticleId(), commentMessage.getId(), "article");



		// The input starts hidden so the footer buttons show first; it becomes visible only
		// through the reply button.
		commentInputViewController = new CommentInputViewV2Controller(((ZhiyueActivity)getActivity()), commentInputView, LOGIN_FOR_COMMENT_FLAG, true, null, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, CommentDraft.COMMENT_TYPE_ARTICLE, null);
		commentInputViewController.setVisible(false);
		// After a comment is posted, the footer comes back, the input area is hidden, and attached
		// images are cleared in both the upload controller and the view.
		commentInputViewController.setCallback(new CommentInputViewController.Callback() {
			@Override
			public void onNewComment(ActionMessage actionMessage, boolean isUploaded) {

				findViewById(R.id.lay_footer_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.start_comment).setVisibility(View.GONE);
				commentInputViewController.imageUploadController.clearImages(false);
				commentInputView.clearImage();
			}



		});

	}

	/**
	 * Prefers the article id, then the contribution id, then an empty string; a message carrying
	 * both uses the article id. The reply handler checks the contribution first, so for such a
	 * message the draft key and the reply id differ.
	 */
	private String getDraftArticleId() {
		if (commentMessage.getArticle() != null) {
			return commentMessage.getArticle().getId();
		}
		return commentMessage.getContrib() != null ? commentMessage.getContrib().getId() : "";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on each pause, so audio registered through the map is recycled whenever the screen
		// leaves the foreground.
		audioPlayMap.recycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the avatar view and every child of the image container to ImageWorker for
		// recycling once the activity is gone.
		ImageWorker.recycleImageView((ImageView) findViewById(R.id.creatorAvatar));
		ImageWorker.recycleImageViewChilds(findViewById(R.id.post_images));
	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		commentInputViewController.onEmojiconClicked(emojicon);
	}

	/**
	 * Sticker clicks are ignored, matching needSticker returning false.
	 */
	@Override
	public void onStickerClicked(Sticker sticker) {
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		commentInputViewController.onEmoticonBackspaceClicked(v);
	}

	@Override
	public boolean needSticker() {
		return false;
	}

	// Keeps the unsent comment text as a draft
	@Override
	public void finish() {
		if (commentMessage != null) {
			// The text is trimmed and stored under the same user, "article" type, draft id and
			// message id the input view was created with, stamped with the current time in
			// milliseconds as a string.
			String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
			commentInputViewController.addCommentContent(new DBCommentContent(((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId(), "article", getDraftArticleId(), commentMessage.getId(), commentText, System.currentTimeMillis() + ""));
		}
		super.finish();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		// This is the two-argument PersistableBundle overload; it writes the current text as a
		// draft before the superclass restores state.
		if (commentMessage != null) {
			String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
			commentInputViewController.addCommentContent(new DBCommentContent(((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId(), "article", getDraftArticleId(), commentMessage.getId(), commentText, System.currentTimeMillis() + ""));
		}
		super.onRestoreInstanceState(savedInstanceState, persistentState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the current reply text as a draft before the state is saved, so it survives the
		// activity being recreated.
		if (commentMessage != null) {
			String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
			commentInputViewController.addCommentContent(new DBCommentContent(((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId(), "article", getDraftArticleId(), commentMessage.getId(), commentText, System.currentTimeMillis() + ""));
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Binds AudioView's play, pause, continue, length and progress fields to this screen's voice
	 * layout and fills in the rest of the comment.
	 */
	class CommentView extends AudioView {
		ArticleJumper articleJumper;

		CommentView() {
			this.articleJumper = new ArticleJumper(getActivity(), application.showAd());
			this.root = findViewById(R.id.post_voice);
			this.playButton =  (ImageView) findViewById(R.id.btn_play);
			this.pauseButton =  (ImageView) findViewById(R.id.btn_pause);
			this.continueButton =  (ImageView) findViewById(R.id.btn_continue);
			this.audioSecond = (EmoticonTextView) findViewById(R.id.comment_length);
			this.progressBar =(ProgressBar) findViewById(R.id.progressBar);

			initDefaultAnimation(getActivity());
		}

		/**
		 * A null message only calls finish; otherwise it sets the author block and then shows
		 * either voice or text plus images, never both.
		 */
		private void initView(final Message commentMessage) {
			if (commentMessage == null) {
				finish();
			} else {
				if (commentMessage.getUser() != null) {
					if (StringUtils.isNotBlank(commentMessage.getUser().getAvatar())) {
						zhiyueScopedImageFetcher.loadCroppedAvatar(commentMessage.getUser().getAvatar(), 0, 0, (ImageView) findViewById(R.id.creatorAvatar));
					}

					((TextView) findViewById(R.id.creatorName)).setText(commentMessage.getUser().getName());
					((TextView) findViewById(R.id.owner_user_level)).setText(StringUtils.isNotBlank(commentMessage.getUser().getRoleTitle())?commentMessage.getUser().getRoleTitle():String.format(getString(R.string.level_text), String.valueOf(commentMessage.getUser().getLevel())));
				}


				((TextView) findViewById(R.id.creatorFlag)).setVisibility(View.GONE);

				((TextView) findViewById(R.id.publish_date)).setText(DateUtils.friendDate(commentMessage.getTime()));


				EmoticonTextView text = (EmoticonTextView) findViewById(R.id.post_text);
				LinearLayout llPostVoice = (LinearLayout) findViewById(R.id.post_voice);
				LinearLayout llPostImage = (LinearLayout) findViewById(R.id.post_images);

				// A voice comment hides the image container; on SDK 12 and above it shows the
				// player, on older systems the text view shows a notice instead.
				if (commentMessage.getAudio() != null){
					llPostImage.setVisibility(View.GONE);
					int systemVersion = SystemManagers.sdkVersion();
					if (systemVersion >= 12) {
						// fetchUrl is null, so only the audio id identifies the clip for the
						// player.
						registePlayEvent(getActivity(), audioPlayMap, null, commentMessage.getAudio().getId(),
								false);
						text.setVisibility(View.GONE);
						llPostVoice.setVisibility(View.VISIBLE);

						setAudioLength(AudioRecorder
								.formatSecond(commentMessage.getAudio().getSeconds()));
					} else {
						text.setVisibility(View.VISIBLE);
						llPostVoice.setVisibility(View.GONE);
						text.setText(R.string.voice_view_system_version_too_low);
					}
				}else {
					if (StringUtils.isNotBlank(commentMessage.getMsg())) {
						text.setText(commentMessage.getMsg());
						text.setVisibility(View.VISIBLE);
					} else {
						text.setVisibility(View.GONE);
					}
					llPostVoice.setVisibility(View.GONE);
					// Images show only when the application setting allows them; otherwise the
					// container is hidden even if the message has images.
					boolean isArticleNeedImage = application.isArticleNeedImage();

					if (isArticleNeedImage) {
						String[] images = null;
						if (StringUtils.isNotBlank(commentMessage.getImages())) {
							// Image ids are separated by semicolons, so "a;b" gives two
							// thumbnails, and the viewer list gets two URLs sized to the screen
							// width with height 0.
							images = StringUtils.split(commentMessage.getImages(), ";");
						}

						if (images != null && images.length > 0) {
							DisplayMetrics metrics = application.getSystemManager().getDisplayMetrics();
							final List<String> imageUrls = new ArrayList<String>(images.length);
							for (String image : images) {
								imageUrls.add(ZhiyueUrl.genImageUrl0(image, metrics.widthPixels, 0));
							}

							// offset counts the thumbnails; each listener captures its own copy,
							// so tapping the second image opens the viewer at index 1 of the full
							// list.
							int offset = 0;
							for (final String image : images) {
								final int finalOffset = offset;

								ImageView imageView = inflateImageView(image);

								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										ImgViewerActivityFactory.start(getActivity(), imageUrls, finalOffset, null, null, null, false);
										NBSEventTraceEngine.onClickEventExit();
									}
								});

								llPostImage.addView(imageView);

								++offset;
							}
						}



						// The container is made visible whenever images are allowed, even if the
						// message has none.
						llPostImage.setVisibility(View.VISIBLE);
					} else {
						llPostImage.setVisibility(View.GONE);
					}


				}
				// On ACTION_DOWN anywhere in the body the keyboard and input are hidden and the
				// footer returns; returning false lets the touch still reach other handlers.
				findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction()==MotionEvent.ACTION_DOWN){
							ViewUtils.hideSoftInputMode(v,getActivity(),true);
							commentInputViewController.setVisible(false);
							findViewById(R.id.lay_footer_btn).setVisibility(View.VISIBLE);
						}

						return false;
					}
				});
				findViewById(R.id.text_begin_reply).setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Names longer than 10 characters are cut to 10 plus "..", so a
						// 12-character name becomes its first 10 characters followed by "..".
						String userName = commentMessage.getUser() != null ? commentMessage.getUser().getName() : "";

						if (userName.length() > 10) {
							userName = userName.substring(0, 10) + "..";
						}

						String text = "回复 " + userName + "：";
						String articleId = "";

						if (commentMessage.getContrib() != null) {
							articleId = commentMessage.getContrib().getId();
						} else if (commentMessage.getArticle() != null) {
							articleId = commentMessage.getArticle().getId();
						}
						commentInputViewController.setVisible(true);
						commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(text, articleId,  commentMessage.getId(),""));
						// INVISIBLE rather than GONE keeps the footer's space in the layout while
						// the input is shown.
						findViewById(R.id.lay_footer_btn).setVisibility(View.INVISIBLE);
						NBSEventTraceEngine.onClickEventExit();
					}
				});

				findViewById(R.id.text_goto_article).setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Contributions open through gotoOri with the current user's blockComment
						// value; articles go through ArticleJumper; with neither, the tap does
						// nothing.
						if (commentMessage.getContrib() != null) {
							gotoOri(getActivity(), commentMessage.getContrib(),application.getZhiyueModel().getUser().getBlockComment());
						} else if (commentMessage.getArticle() != null) {
							String articleId = commentMessage.getArticle().getId();
							articleJumper.gotoArticleAction(articleId, false, 1);
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
		}

		/**
		 * Width is the screen width minus 70dp, e.g. 1080px at density 3 gives 870px; the view
		 * starts square and the bitmap is requested with a height bound of twice that width.
		 */
		private ImageView inflateImageView(final String imageId) {
			DisplayMetrics metrics = application.getDisplayMetrics();
			final int width = (int) (metrics.widthPixels - 70 * metrics.density);
			int height = width * 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
			lp.setMargins(0, (int) (5 * metrics.density), 0, 0);

			final ImageView imageShow = new ImageView(getActivity());
			imageShow.setLayoutParams(lp);
			imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageShow.setFocusable(false);

			zhiyueScopedImageFetcher.loadImage(imageId, width, height,
					imageShow, new ImageWorker.ImageQuery.Callback() {
						@Override
						public void handle(ImageWorker.ImageQuery img, Bitmap bitmap) {
							if (bitmap != null) {
								// Fit the loaded bitmap's aspect ratio, capped at twice the width
								imageShow.getLayoutParams().width = width;
								// With width 870, a 600x900 bitmap gives 870*900/600 = 1305px,
								// below the 1740px cap, so the view becomes 870x1305.
								int imgHeight = width * bitmap.getHeight() / bitmap.getWidth();

								if (imgHeight > 2 * width) {
									imgHeight = 2 * width;
								}

								imageShow.getLayoutParams().height = imgHeight;
							}
						}
					});

			return imageShow;
		}

		/**
		 * Replaces any earlier play state with a new AudioPlayMeta for this clip and resets the
		 * buttons to their initial state.
		 */
		@Override
		public void registePlayEvent(Context context, AudioPlayMap audioPlayMap, String fetchUrl,
				String audioId, boolean isCommunity) {
			this.playMeta = new AudioPlayMeta(context, audioPlayMap, fetchUrl,
					audioId, isCommunity);
			resetState();
		}

		/**
		 * Builds a ContribItem from the contribution and its author (blank text and zero numbers
		 * when there is no author), converts it to an Article and opens it as a community article.
		 */
		private void gotoOri(Activity activity, ContribBvo contribBvo, final int blockComment) {
			String creatorName = "";
			String creatorAvatar = "";
			int creatorLevel = 0;
			int creatorType = 0;
			String creatorTypeTitle = "";

			if (contribBvo.getUser() != null) {
				if (StringUtils.isNotBlank(contribBvo.getUser().getName())) {
					creatorName = contribBvo.getUser().getName();
				}

				if (StringUtils.isNotBlank(contribBvo.getUser().getAvatar())) {
					creatorAvatar = contribBvo.getUser().getAvatar();
				}

				creatorLevel = contribBvo.getUser().getLevel();

				creatorType = contribBvo.getUser().getRole();

				creatorTypeTitle = contribBvo.getUser().getRoleTitle();
			}


			ContribItem contribItem = ContribItem.build(contribBvo,
					application
							.getHtmlParserImpl(), creatorName,
					creatorLevel, creatorType, creatorTypeTitle, creatorAvatar, blockComment,
					0);

			Article article = contribItem.toArticle();
			if (article != null) {
				CardMetaAtom meta = new CardMetaAtom(article.getItemId(), article, null,
						CardMetaAtom.ArticleType.COMMUNITY);
				int action = article.getAction();
				ArticleActivityFactory.start(activity, article.getTitle(), meta,
						article.getLikeAble() == 1, article.getShare() == 1, false, true,
						false, ArticleActivityFactory.ShowType.NORMAL, action);
			}
			// The view statistic is recorded for the contribution id even when no Article could be
			// built and nothing was opened.
			StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
					ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE, contribBvo.getId(),
					ViewArticleCommiter.CatType.NORMAL));
		}

	}



}

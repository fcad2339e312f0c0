/*
 * Base activity that reads the article card and display flags from the launching intent in
 * onCreateImpl and gives subclasses shared helpers over them. initFooter does nothing until a
 * subclass has set footer; it then fills in the counts and wires like, comment and share to the
 * article. Login and account-binding screens report back under the REQUEST_* codes. finish
 * compares the current like state with oldLikeStat to decide whether to return result 1.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * Base of the article screens. It takes the article card (CardMetaAtom) and the screen's flags
 * (like, share, comment, link) from the intent of ArticleActivityFactory, and gives the screens the
 * article, liking, deleting, sharing after an account was bound, and a footer with like, comment
 * and share. When the user's like changed, the screen ends with result 1, which the lists read as
 * "article status changed".
 */
public abstract class ArticleActivityFrame extends ZhiyueSlideActivity {

	/**
	 * Opens an article card.
	 */
	public interface GotoArticle {
		void gotoArticle(CardMetaAtom cardMetaAtom);
	}

	/**
	 * Request codes for result-returning screens. The three bind codes are passed to ShareAction
	 * both when starting a bind and when reading its result, so they must match on both sides and
	 * stay distinct from 4 and 5.
	 */
	protected static final int REQUEST_BIND_SINA = 1;
	protected static final int REQUEST_BIND_QQ_WEIBO = 2;
	protected static final int REQUEST_BIND_RENREN = 3;
	protected static final int REQUEST_LOGIN_FOR_LIKE = 4;
	protected static final int REQUEST_COMMENT_LIST = 5;

	protected ZhiyueApplication zhiyueApplication;
	protected ZhiyueModel zhiyueModel;
	protected CardMetaAtom curAtom;
	protected ArticleContentTransform articleContentTransform;
	protected ShareTargetList shareTargetList;
	protected LayoutInflater inflater;
	protected ZhiyueScopedImageFetcher imageFetcher;
	protected boolean showLink;
	protected boolean needLike;
	protected boolean needShare;
	protected boolean needComment;
	protected FooterViewBase footer;
	/**
	 * Only stored and returned here.
	 */
	private Article grabArticle;
	/**
	 * Defaults to 0. A screen that never calls setOldLikeStat treats any nonzero liked value at
	 * finish as a change.
	 */
	private int oldLikeStat;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		articleContentTransform = zhiyueApplication.getArticleContentTransform();
		imageFetcher = zhiyueApplication.createScopedImageFetcher();
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		// curAtom may be null. The getters below check for that rather than assuming a card was
		// passed.
		curAtom = ArticleActivityFactory.getInputAtom(intent);
		showLink = ArticleActivityFactory.getInputShowLink(intent);
		needLike = ArticleActivityFactory.getInputNeedLike(intent);
		needShare = ArticleActivityFactory.getInputNeedShare(intent);
		needComment = ArticleActivityFactory.getInputNeedComment(intent);
	}

	public Article getArticle() {
		return curAtom == null ? null : curAtom.getArticle();
	}

	public Clip getClip() {
		return curAtom == null ? null : curAtom.getClip();
	}

	/**
	 * What kind of card the article came as.
	 */
	protected CardMetaAtom.ArticleType getArticleType() {
		return curAtom == null ? null : curAtom.getArticleType();
	}

	public Article getGrabArticle() {
		return grabArticle;
	}

	public void setGrabArticle(Article grabArticle) {
		this.grabArticle = grabArticle;
	}

	protected void setTitleView(String title) {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * The image that a share of this screen carries, among the article's images.
	 */
	protected int getShareImageIndex() {
		// Default is the first image; subclasses override it to share another one.
		return 0;
	}

	protected LikeView getLikeView() {
		return footer == null ? null : footer.getLikeView();
	}

	/**
	 * The like state the screen opened with; finish compares against it.
	 */
	protected void setOldLikeStat(int liked) {
		oldLikeStat = liked;
	}

	/**
	 * Likes the article, or takes the like back; an anonymous user is sent to log in first.
	 */
	protected void onLikeClick(Activity activity, AgreeController.AgreeCallback callback) {
		User user = zhiyueModel.getUser();
		// A missing or anonymous user is sent to log in under REQUEST_LOGIN_FOR_LIKE. Nothing here
		// retries the like afterwards.
		if (user == null || user.isAnonymous()) {
			VipLoginActivity.startForResult(activity, REQUEST_LOGIN_FOR_LIKE);
			return;
		}
		// A new AgreeController is built per click. getLikeView returns null when no footer
		// exists.
		new AgreeController(activity, zhiyueModel, getLikeView(), callback).agree(getArticle());
	}

	/**
	 * Asks, then removes the article's item through the model; the answer goes to the callback.
	 */
	protected void deleteArticle(final String itemId, String title, final ActionTask.ActionCallback callback) {
		new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.ask_article_delete)).setMessage(title)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only on the positive button. The callback receives the model's
						// answer or error; cancelling calls nothing.
						new ActionTask() {
							@Override
							protected ActionMessage query() throws Exception {
								return zhiyueModel.userRemoveItem(itemId);
							}
						}.setCallback(callback).execute();
					}
				}).setNegativeButton("取消", null).show();
	}

	protected ShareInfo buildShareInfo(Article article) {
		// When the article has no content, the share carries no image list.
		return new ArticleShareInfo("", article.getTitle(), article.getId(), article.getItemId(),
				article.getShareText(), getShareImageIndex(), article.getShareUrl(),
				article.getContent() == null ? null : article.getContent().getImageInfos(), null,
				zhiyueApplication.getAppChName());
	}

	/**
	 * Back from binding a weibo account for a share: the share goes on.
	 */
	protected void onShareBindActivityResult(int requestCode, int resultCode, Intent data, Article article) {
		// With a null article the bind result is ignored and no share starts.
		if (article != null) {
			ShareAction.onActivityResult(requestCode, resultCode, data, this, buildShareInfo(article),
					REQUEST_BIND_SINA, REQUEST_BIND_QQ_WEIBO, REQUEST_BIND_RENREN);
		}
	}

	/**
	 * Wires the footer's like, comment and share to the article.
	 */
	protected void initFooter() {
		final Article article = getArticle();
		// Returns before setting any listener, so the buttons stay inert until both footer and
		// article exist.
		if (footer == null || article == null) {
			return;
		}
		// Without stats, the counts are left as the footer already shows them.
		if (article.getStat() != null) {
			footer.setCommentCount(article.getStat().getCommentCount());
			footer.likeView.setLikeCount(article.getStat().getLikeCount());
		}
		// Any nonzero liked value shows as liked.
		if (article.getUserStat() != null && article.getUserStat().getLiked() != 0) {
			footer.likeView.setLiked();
		}
		footer.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLikeClick(ArticleActivityFrame.this, null);
			}
		});
		footer.commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The article was captured when initFooter ran. A later change to curAtom is not
				// seen by these listeners unless initFooter runs again.
				CommentActivityFactory.startForResult(ArticleActivityFrame.this, article.getComment(),
						article.getUserStat(), article.getId(), article.getItemId(), article.getStat(), false,
						REQUEST_COMMENT_LIST);
			}
		});
		footer.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ShareAction is built per tap. When the chosen service is not bound, the
				// bind starts with the same request codes that onShareBindActivityResult hands
				// back.
				new ShareAction(ArticleActivityFrame.this, buildShareInfo(article), imageFetcher, zhiyueModel,
						articleContentTransform, inflater, new ShareAction.WeiboNotBindOnShareCallback() {
							@Override
							public void onNotBind(ShareInfo shareInfo, String venderId) {
								ShareAction.gotoBindSns(ArticleActivityFrame.this, venderId, REQUEST_BIND_SINA,
										REQUEST_BIND_QQ_WEIBO, REQUEST_BIND_RENREN);
							}
						});
			}
		});
	}

	@Override
	public void finish() {
		Article article = getArticle();
		// Example: opened with oldLikeStat 0 and liked, so liked becomes 1, which differs from 0,
		// and the result is 1. Liking and then unliking returns liked to 0, so no result is set.
		if (article != null && article.getUserStat() != null && article.getUserStat().getLiked() != oldLikeStat) {
			setResult(1);
		}
		// setResult must come before super.finish for the caller to receive it.
		super.finish();
	}

	/**
	 * The footer of an article screen (R.id.footer): like with its count, comment with its count,
	 * share; a screen shows only the actions its flags allow.
	 */
	protected class FooterViewBase {

		/**
		 * A footer button with its count.
		 */
		public class ActionView {
			final ImageView button;
			final TextView count;

			ActionView(ImageView button, TextView count) {
				this.button = button;
				this.count = count;
			}

			public ImageView getImageButton() {
				return button;
			}
		}

		public final View footer;
		protected final ImageView likeButton;
		protected final ImageView commentButton;
		protected final ImageView shareButton;
		protected final LikeView likeView;
		protected final ActionView commentView;

		/**
		 * Looks up R.id.footer in the activity's content, so it must be built after
		 * setContentView. Without a footer view, the next line throws.
		 */
		public FooterViewBase() {
			footer = findViewById(R.id.footer);
			likeButton = (ImageView) footer.findViewById(R.id.footer_like);
			commentButton = (ImageView) footer.findViewById(R.id.footer_comment);
			shareButton = (ImageView) footer.findViewById(R.id.footer_share);
			likeView = new LikeView(footer.findViewById(R.id.footer_like_root), likeButton,
					(TextView) footer.findViewById(R.id.footer_like_count), 0, 0);
			commentView = new ActionView(commentButton, (TextView) footer.findViewById(R.id.footer_comment_count));
		}

		public LikeView getLikeView() {
			return likeView;
		}

		public void setCommentCount(int count) {
			// String.valueOf is needed because setText(int) would treat the count as a string
			// resource id.
			commentView.count.setText(String.valueOf(count));
		}

		/**
		 * The like and comment flags hide their whole root, count included. The share flag hides
		 * only its button.
		 */
		protected void setNeedLikeAndShare(boolean needLike, boolean needShare, boolean needComment) {
			footer.findViewById(R.id.footer_like_root).setVisibility(needLike ? View.VISIBLE : View.GONE);
			shareButton.setVisibility(needShare ? View.VISIBLE : View.GONE);
			footer.findViewById(R.id.footer_comment_root).setVisibility(needComment ? View.VISIBLE : View.GONE);
		}
	}
}

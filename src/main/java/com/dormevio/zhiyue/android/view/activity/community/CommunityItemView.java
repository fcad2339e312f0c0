/*
 * Binds one CommunityItem to a community_item row view. getView reuses or inflates the row, then
 * fills author, time, text, avatar and images, the latter through bindImages. It also fills the
 * like and comment counts and sets the click handlers. Context carries what all rows of one list
 * share, and Actions carries the listeners the adapter hands down. A like by a missing or
 * anonymous user goes only to onNotBind. Otherwise AgreeController sends it, and its callback
 * adjusts the post's like count and runs the caller's changed Runnable so the list redraws. Share
 * builds an ArticleShareInfo from the post and passes it to a new ShareAction.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.util.List;

/**
 * One community post in a list: author, time, text, its images (one large, or several in rows of
 * three), and the like, comment and share actions. The row's view carries the item as tag (a tap
 * on the text opens it); each image carries an ImageViewTag.
 */
public class CommunityItemView {

	/**
	 * What the rows of one community list share.
	 */
	public static class Context {
		/**
		 * The list's title, returned by getSupperTitle.
		 */
		public final String title;
		public final AudioPlayMap players;
		/**
		 * Used to inflate rows and read strings; the share action casts it to Activity.
		 */
		public final android.content.Context context;
		public final ZhiyueModel zhiyueModel;
		public final ZhiyueScopedImageFetcher imageFetcher;
		public final DisplayMetrics metrics;
		public final android.content.Context applicationContext;
		public final ArticleContentTransform articleContentTransform;
		/**
		 * bindImages uses singleImageSize for a post with exactly one image and multiImageSize for
		 * two or more.
		 */
		public final ImgSize multiImageSize;
		public final ImgSize singleImageSize;

		public Context(String title, AudioPlayMap players, android.content.Context context, ZhiyueModel zhiyueModel,
				ZhiyueScopedImageFetcher imageFetcher, DisplayMetrics metrics, android.content.Context applicationContext,
				ArticleContentTransform articleContentTransform, ImgSize multiImageSize, ImgSize singleImageSize) {
			this.title = title;
			this.players = players;
			this.context = context;
			this.zhiyueModel = zhiyueModel;
			this.imageFetcher = imageFetcher;
			this.metrics = metrics;
			this.applicationContext = applicationContext;
			this.articleContentTransform = articleContentTransform;
			this.multiImageSize = multiImageSize;
			this.singleImageSize = singleImageSize;
		}

		public ZhiyueModel getZhiyueModel() {
			return zhiyueModel;
		}

		public DisplayMetrics getMetrics() {
			return metrics;
		}

		public android.content.Context getApplicationContext() {
			return applicationContext;
		}

		public AudioPlayMap getPlayers() {
			return players;
		}

		public String getSupperTitle() {
			return title;
		}
	}

	/**
	 * onNotBind runs when a like is tapped with no user or an anonymous one; likeOnBind or
	 * cancelLikeOnBind run after AgreeController reports the result.
	 */
	public interface LikeOnNotBindedListener {
		void onNotBind(CommunityItem communityItem);

		void likeOnBind();

		void cancelLikeOnBind();
	}

	/**
	 * Tag of an image of a post: the post and the image's place among its images.
	 */
	public static class ImageViewTag {
		public final CommunityItem contribItem;
		/**
		 * Zero-based index in the post's full image list across rows; the fifth image, second in
		 * the second row, has offset 4.
		 */
		public final int offset;

		public ImageViewTag(CommunityItem contribItem, int offset) {
			this.contribItem = contribItem;
			this.offset = offset;
		}
	}

	/**
	 * The actions a list hands to its rows.
	 */
	static class Actions {
		/**
		 * Any of these may be null; the like and comment handlers check for null at tap time.
		 */
		View.OnClickListener contentOnClickListener;
		View.OnClickListener imageOnClickListener;
		LikeOnNotBindedListener likeOnNotBindedListener;
		VenderLoader.AnonymousCheckCallback commentCallback;
		ShareAction.WeiboNotBindOnShareCallback weiboCallback;
	}

	/**
	 * view may be a recycled row of another post, so every shown field and listener is set again
	 * here.
	 */
	static View getView(View view, ViewGroup parent, final CommunityItem item, final Context context,
			final Actions actions, final Runnable changed) {
		if (view == null) {
			view = LayoutInflater.from(context.context).inflate(R.layout.community_item, parent, false);
		}
		((TextView) view.findViewById(R.id.community_item_name)).setText(item.getCreaterName());
		((TextView) view.findViewById(R.id.community_item_time)).setText(DateUtils.friendDate(item.getCreateTime()));
		TextView text = (TextView) view.findViewById(R.id.community_item_text);
		// Posts without content show their title; otherwise the content summary.
		text.setText(item.getContent() == null ? item.getTitle() : item.getContent().getSummary());
		// The tag lets one shared content listener tell which post was tapped.
		text.setTag(item);
		// The listener is taken from actions at bind time, so a later change shows only on rebound
		// rows.
		text.setOnClickListener(actions.contentOnClickListener);
		ImageView avatar = (ImageView) view.findViewById(R.id.community_item_avatar);
		// Cleared first so a recycled row shows no earlier author's avatar when this post has no
		// image id.
		avatar.setImageDrawable(null);
		if (item.getCreaterImageId() != null) {
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(item.getCreaterImageId(), avatar);
		}
		bindImages((LinearLayout) view.findViewById(R.id.community_item_images), item, context, actions);

		TextView like = (TextView) view.findViewById(R.id.community_item_like);
		like.setText(context.context.getString(R.string.community_item_like,
				item.getStat() == null ? 0 : item.getStat().getLikeCount()));
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is read at tap time, so signing in after the row is drawn counts.
				User user = context.zhiyueModel.getUser();
				if (user == null || user.isAnonymous()) {
					if (actions.likeOnNotBindedListener != null) {
						actions.likeOnNotBindedListener.onNotBind(item);
					}
					return;
				}
				new AgreeController(context.context, context.zhiyueModel, null, new AgreeController.AgreeCallback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handler(boolean toLike, LikeResult likeResult, Article lastArticle) {
						if (actions.likeOnNotBindedListener != null) {
							if (toLike) {
								actions.likeOnNotBindedListener.likeOnBind();
							} else {
								actions.likeOnNotBindedListener.cancelLikeOnBind();
							}
						}
						if (item.getStat() != null)   // the row's count, in step with the agree
							item.getStat().setLikeCount(item.getStat().getLikeCount() + (toLike ? 1 : -1));
						// The Runnable triggers a redraw, so the row shows the new count; for
						// example, 5 likes and a like show 6.
						changed.run();
					}
				}).agree(item.toArticle());
			}
		});
		TextView comment = (TextView) view.findViewById(R.id.community_item_comment);
		comment.setText(context.context.getString(R.string.community_item_comment,
				item.getStat() == null ? 0 : item.getStat().getCommentCount()));
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actions.commentCallback != null) {
					// The tap only hands the post to the callback; it decides what follows.
					actions.commentCallback.onNotAnonymous(item);
				}
			}
		});
		view.findViewById(R.id.community_item_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Image infos are null when the post has no content.
				ShareInfo info = new ArticleShareInfo("", item.getTitle(), item.getId(), item.getItemId(),
						item.getShareText(), 0, item.getShareUrl(),
						item.getContent() == null ? null : item.getContent().getImageInfos(), null, "");
				// context.context must be an Activity here or the cast throws.
				new ShareAction((Activity) context.context, info, context.imageFetcher, context.zhiyueModel,
						context.articleContentTransform, LayoutInflater.from(context.context), actions.weiboCallback);
			}
		});
		return view;
	}

	private static void bindImages(LinearLayout holder, CommunityItem item, Context context, Actions actions) {
		// Removes a recycled row's earlier images before adding this post's.
		holder.removeAllViews();
		List<ImageInfo> images = item.getContent() == null ? null : item.getContent().getImageInfos();
		// Posts without images hide the holder so it takes no space.
		if (images == null || images.isEmpty()) {
			holder.setVisibility(View.GONE);
			return;
		}
		holder.setVisibility(View.VISIBLE);
		ImgSize size = images.size() == 1 ? context.singleImageSize : context.multiImageSize;
		LayoutInflater inflater = LayoutInflater.from(context.context);
		LinearLayout row = null;
		for (int i = 0; i < images.size(); i++) {
			// A new row starts at each multiple of 3: 5 images give rows {0,1,2} and {3,4}.
			if (i % 3 == 0) {
				row = (LinearLayout) inflater.inflate(R.layout.community_item_image_row, holder, false);
				holder.addView(row);
			}
			ImageView image = (ImageView) inflater.inflate(R.layout.community_item_image, row, false);
			image.getLayoutParams().width = size.getWidth();
			image.getLayoutParams().height = size.getHeight();
			// The tag lets the shared image listener find the post and the tapped image.
			image.setTag(new ImageViewTag(item, i));
			image.setOnClickListener(actions.imageOnClickListener);
			ImageLoaderZhiyue.getInstance().displayImage(
					ZhiyueUrl.genImageUrl0(images.get(i).getImageId(), size.getWidth(), size.getHeight()), image);
			row.addView(image);
		}
	}
}

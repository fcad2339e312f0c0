/*
 * Binds one article card in a forum-style list: its title, up to four thumbnails in a
 * left-plus-right grid, the author, the date and the comment count. setData first calls resetView
 * to hide every image slot, because the holder is reused for different cards. It then picks a main
 * image and hands the image list to setImage, which decides which slots are shown and fills them
 * through loadImage. loadImage waits until the slot has been laid out, so the loader can request
 * an image of the slot's measured size. Tapping the author's name or avatar opens that author's
 * profile through clickToOtherCenter.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

import java.util.HashMap;
import java.util.List;

public class ArticleIssueNormalViewHolder extends
		GenericListController.BaseHolderView implements
		ForumListViewAdapter.ForumViewHolder {
	ViewGroup root;
	TextView tv_aiin_title;
	TextView tv_aiin_summary;
	TextView tv_aiin_image_count;
	TextView tv_aiin_user_name;
	TextView tv_aiin_date;
	TextView tv_aiin_clip_name;
	TextView tv_aiin_comments_count;

	ImageView iv_aiin_image_left;
	ImageView iv_aiin_image_right_top_left;
	ImageView iv_aiin_image_right_top_right;
	ImageView iv_aiin_image_right_bottom;
	ImageView iv_aiin_image_user_avatar;
	LinearLayout ll_aiin_image_count;
	Context context;
	/**
	 * Looks up every child view once; the given view must be a ViewGroup inflated from a layout
	 * holding these ids, and the context is kept for string lookups and for starting the profile
	 * screen.
	 */
	public ArticleIssueNormalViewHolder(View view,Context context) {
		this.root = (ViewGroup) view;
		this.context = context;
		tv_aiin_title = (TextView) view.findViewById(R.id.tv_aiin_title);
		tv_aiin_summary = (TextView) view.findViewById(R.id.tv_aiin_summary);
		tv_aiin_image_count = (TextView) view
				.findViewById(R.id.tv_aiin_image_count);
		tv_aiin_user_name = (TextView) view
				.findViewById(R.id.tv_aiin_user_name);
		tv_aiin_date = (TextView) view.findViewById(R.id.tv_aiin_date);
		tv_aiin_comments_count = (TextView) view
				.findViewById(R.id.tv_aiin_comments_count);

		iv_aiin_image_left = (ImageView) view
				.findViewById(R.id.iv_aiin_image_left);
		iv_aiin_image_right_top_left = (ImageView) view
				.findViewById(R.id.iv_aiin_image_right_top_left);
		iv_aiin_image_right_top_right = (ImageView) view
				.findViewById(R.id.iv_aiin_image_right_top_right);
		iv_aiin_image_right_bottom = (ImageView) view
				.findViewById(R.id.iv_aiin_image_right_bottom);
		iv_aiin_image_user_avatar = (ImageView) view
				.findViewById(R.id.iv_aiin_image_user_avatar);
		ll_aiin_image_count = (LinearLayout) view
				.findViewById(R.id.ll_aiin_image_count);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setData(final CardMetaAtom cardMetaAtom) {
		resetView();

		tv_aiin_title.setText(cardMetaAtom.getArticleTitle());

		// fill images
		final Article article = cardMetaAtom.getArticle();
		if (article.getContent() != null) {
			// The main image is the one named by the article's image id in the content's image
			// map; if that id is blank or missing from the map, the first entry of the image list
			// is used instead.
			HashMap<String, ImageInfo> images = article.getContent().getImages();
			ImageInfo mainImage = null;
			if (StringUtils.isNotBlank(article.getImageId()) && images != null) {
				mainImage = images.get(article.getImageId());
			}

			// compute main image
			if (mainImage == null
					&& article.getContent().getImageInfos() != null && article.getContent().getImageInfos().size() > 0) {
				mainImage = article.getContent().getImageInfos().get(0);
			}

			// fill images
			if ((article.getContent().getImageInfos() != null && article.getContent().getImageInfos().size() > 0)
					|| mainImage != null) {
				// Whenever there is any image the summary is hidden, so a card shows either
				// thumbnails or a text summary, never both; a blank summary is hidden as well.
				setImage(article.getContent().getImageInfos(), mainImage);

				tv_aiin_summary.setVisibility(View.GONE);
			} else {
				if (StringUtils.isNotBlank(article.getSummary())) {
					tv_aiin_summary.setText(article.getSummary());
					tv_aiin_summary.setVisibility(View.VISIBLE);
				} else {
					tv_aiin_summary.setVisibility(View.GONE);
				}
			}

		}
		// user

		if (article.getCreator() != null) {
			// Author taps are enabled only when a creator exists; without one, the name falls back
			// to the admin string and both views are made unclickable, so listeners left from an
			// earlier card do not respond to taps.
			tv_aiin_user_name.setText(article.getCreator().getName());
			iv_aiin_image_user_avatar.setClickable(true);
			tv_aiin_user_name.setClickable(true);
			iv_aiin_image_user_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickToOtherCenter(article);
				}
			});
			tv_aiin_user_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickToOtherCenter(article);
				}
			});
			ImageLoaderZhiyue
					.getInstance()
					.displayImagePortrait25to25Dp(
							article.getCreator().getAvatar(),
							iv_aiin_image_user_avatar,
							ImageLoaderZhiyue.getUserAvatarImageOptions());

		} else {
			tv_aiin_user_name.setText(R.string.admin_name);
			iv_aiin_image_user_avatar.setClickable(false);
			tv_aiin_user_name.setClickable(false);
			ImageLoaderZhiyue.getInstance().displayImage("drawable://2130838065",
					iv_aiin_image_user_avatar);
		}

		// For a clip whose meta id is the string "1028" the date is made INVISIBLE rather than
		// GONE, so it keeps its space in the row; every other card shows the update time formatted
		// by DateUtils.friendDate.
		if (cardMetaAtom.getClip() != null
				&& cardMetaAtom.getClip().getMeta() != null
				&& StringUtils.equals(cardMetaAtom.getClip().getMeta().getId(),
						"1028")) {
			tv_aiin_date.setVisibility(View.INVISIBLE);
		} else {
			tv_aiin_date.setVisibility(View.VISIBLE);
			tv_aiin_date.setText(DateUtils.friendDate(
					article.getUpdateTime()));
		}

		// fill comments count
		if (article.getStat().getCommentCount() == 0) {
			// A zero count clears the text instead of showing "0".
			tv_aiin_comments_count.setText(null);
		} else {
			tv_aiin_comments_count.setText(Integer.toString(article.getStat()
					.getCommentCount()));
		}
	}
	/**
	 * Opens the author's profile with the creator's user id, avatar and name; it is called only
	 * from listeners that are set when the creator is non-null.
	 */
	private void clickToOtherCenter(Article article){
		ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		
		UserInfoActivityFactory.start(context,article.getCreator().getUserId(), article.getCreator().getAvatar() ,article.getCreator().getName(), false);
		
	}
	/**
	 * Hides all four image slots and the count badge, so setImage shows only the ones the current
	 * card needs.
	 */
	private void resetView() {
		iv_aiin_image_left.setVisibility(View.GONE);
		iv_aiin_image_right_top_left.setVisibility(View.GONE);
		iv_aiin_image_right_top_right.setVisibility(View.GONE);
		iv_aiin_image_right_bottom.setVisibility(View.GONE);
		ll_aiin_image_count.setVisibility(View.GONE);

		iv_aiin_image_user_avatar.setImageResource(R.drawable.default_avatar);
		iv_aiin_image_user_avatar.setImageResource(0);
	}

	// fill images
	private void setImage(List<ImageInfo> rs, final ImageInfo imageId) {
		// Slots used by image count: 1 uses only left; 2 adds right_top_left; with 3, the third
		// image goes in the bottom view; with 4 or more, left, both top-right views and the bottom
		// view are filled. A null or empty list leaves every slot hidden.
		final int imageCount = rs == null ? 0 : rs.size();
		if (imageCount == 0) {
			return;
		}

		final ImageView left = iv_aiin_image_left;
		final ImageView right_top_left = imageCount >= 2 ? iv_aiin_image_right_top_left
				: null;
		// with exactly three images the third one goes to the bottom slot
		final ImageView right_top_right = imageCount > 3 ? iv_aiin_image_right_top_right
				: imageCount == 3 ? iv_aiin_image_right_bottom : null;
		final ImageView right_bottom_2 = imageCount >= 4 ? iv_aiin_image_right_bottom
				: null;

		if (left != null)
			left.setVisibility(View.VISIBLE);
		if (right_top_left != null)
			right_top_left.setVisibility(View.VISIBLE);
		if (right_top_right != null)
			right_top_right.setVisibility(View.VISIBLE);
		if (right_bottom_2 != null)
			right_bottom_2.setVisibility(View.VISIBLE);

		// The count badge appears only for more than four images and shows the full total; for
		// example, 7 images format forum_images_count with 7 while only four thumbnails appear.
		if (imageCount > 4) {
			tv_aiin_image_count.setText(String.format(
					context.getString(R.string.forum_images_count),
					imageCount));
			ll_aiin_image_count.setVisibility(View.VISIBLE);
		} else {
			ll_aiin_image_count.setVisibility(View.GONE);
		}

		if (imageId != null)
			loadImage(imageId, left);

		// coung numbers the next right-hand slot (2, 3, 4), and the main image is skipped by
		// identity or by matching image id. For images A (main), B and C, B goes to slot 2 and C
		// to slot 3, which is the bottom view.
		int coung = 2;
		for (ImageInfo image : rs) {
			if (image == imageId || StringUtils.equals(image.getImageId(), imageId.getImageId())) {
				continue;
			}

			final ImageView img;

			switch (coung) {
			case 2:
				img = right_top_left;
				break;
			case 3:
				img = right_top_right;
				break;
			case 4:
				img = right_bottom_2;
				break;
			default:
				img = null;
			}
			// Slot 2 is loaded whenever there are at least two images, so with exactly two
			// images the remaining one fills right_top_left.
			if (coung != 2 || (coung == 2 && imageCount >= 2))
				loadImage(image, img);

			// Returns once slot 4 has been passed, so no more than three images are placed on the
			// right.
			coung++;
			if (coung > 4)
				return;
		}
	}

	/**
	 * Does nothing for a missing view, a missing info or a blank image id. Otherwise it makes the
	 * view visible first, because a GONE view is not measured, then posts the load to run after
	 * layout, when the measured width and height give the loader the slot's real size.
	 */
	@SuppressWarnings("deprecation")
	private void loadImage(final ImageInfo imageInfo, ImageView imageView) {
		if (imageInfo == null || imageView == null || StringUtils.isBlank(imageInfo.getImageId())) {
			return;
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.post(new Runnable() {
				@Override
				public void run() {
					ImageLoaderZhiyue.getInstance().displayImageSize(
							imageView,
							imageInfo.getImageId(),
							imageView.getMeasuredWidth(),
							imageView.getMeasuredHeight(),
							null,
							ImageLoaderZhiyue.getSquareLoadingImageOptions());
				}
			});

		}

	}
}

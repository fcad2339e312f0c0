/*
 * Binds one forum list card to a row view. The constructor looks up the row's child views once and
 * keeps them in fields. setData first clears the old pictures. It then fills the title and an
 * optional share badge, picks one image for the thumbnail, and fills author, date and comment
 * count from the card's article. setImage decides whether the thumbnail frame is visible.
 * clickToOtherCenter opens the user page of the article's creator.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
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
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalViewHolder extends GenericListController.BaseHolderView implements
		ForumListViewAdapter.ForumViewHolder {

	View view;
	Context context;
	TextView text_title;
	LinearLayout lay_images;
	FrameLayout frame_image_1;
	RoundImageView image_1;
	TextView text_images_count;
	FrameLayout lay_user_avatar;
	ImageView image_user_avatar;
	TextView text_user_name;
	TextView text_date;
	TextView text_comments_count;
	TextView text_share;

	public NormalViewHolder(View view, Context context) {
		this.view = view;
		this.context = context;

		text_title = (TextView) view.findViewById(R.id.text_title);
		lay_images = (LinearLayout) view.findViewById(R.id.lay_images);
		frame_image_1 = (FrameLayout) view.findViewById(R.id.frame_image_1);
		image_1 = (RoundImageView) view.findViewById(R.id.image_1);
		image_1.setDrawingCacheEnabled(false);
		text_images_count = (TextView) view
				.findViewById(R.id.text_images_count);
		lay_user_avatar = (FrameLayout) view.findViewById(R.id.lay_user_avatar);
		image_user_avatar = (ImageView) view
				.findViewById(R.id.image_user_avatar);
		text_user_name = (TextView) view.findViewById(R.id.text_user_name);
		text_date = (TextView) view.findViewById(R.id.text_date);
		text_comments_count = (TextView) view
				.findViewById(R.id.text_comments_count);
		text_share = (TextView) view.findViewById(R.id.text_share);
	}

	@Override
	public void setData(CardMetaAtom cardMetaAtom) {
		// A holder is filled again for each card it shows, so the avatar and thumbnail from the
		// previous card are cleared before anything new is loaded.
		resetView();

		text_title.setText(cardMetaAtom.getArticleTitle());
		
		
		// The badge appears only when shareExtScore is exactly 1; the title is then indented by a
		// run of leading spaces. The badge uses the article's own text when it is not blank, and a
		// string resource otherwise.
		if ((cardMetaAtom.getArticle() != null)
				&& (cardMetaAtom.getArticle().getShareExtScore() == 1)) {
			text_title
					.setText("　　  " + cardMetaAtom.getArticleTitle());
			text_share.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(cardMetaAtom.getArticle()
					.getShareExtScoreText())) {
				text_share.setText(cardMetaAtom.getArticle()
						.getShareExtScoreText());
			} else {
				text_share.setText(R.string.text_share_item_list);
			}
		} else {
			text_share.setVisibility(View.GONE);
		}

		// A card without an article, which the share branch above tolerates, shows only its
		// title; the article's images, author, date and comment count are left out.
		final Article article = cardMetaAtom.getArticle();
		// The image area starts hidden and is only made visible when an image is found below, so a
		// card without one never keeps a thumbnail from earlier.
		lay_images.setVisibility(View.GONE);
		if (article == null) {
			lay_user_avatar.setVisibility(View.GONE);
			text_user_name.setVisibility(View.GONE);
			text_date.setVisibility(View.INVISIBLE);
			text_comments_count.setText(null);
			return;
		}
		// The image entry keyed by the article's imageId is tried first; if it is not found, the
		// first entry of imageInfos is used. Example: imageId "a" is absent from the map and
		// imageInfos holds three images, so the first of those three becomes the thumbnail and the
		// count reads 3.
		if (article.getContent() != null) {
			HashMap<String, ImageInfo> images = article.getContent()
					.getImages();
			ImageInfo imageInfo = null;
			if (StringUtils.isNotBlank(article.getImageId()) && images != null) {
				imageInfo = images.get(article.getImageId());
			}
			if (imageInfo == null && article.getContent().getImageInfos() != null
					&& article.getContent().getImageInfos().size() > 0) {
				imageInfo = article.getContent().getImageInfos().get(0);
			}
			if (imageInfo != null) {
				lay_images.setVisibility(View.VISIBLE);
				List<String> imageUrls =new ArrayList<String>(0);
				setImage(image_1, frame_image_1, imageInfo, imageUrls, 0,
						article);
				// A null imageInfos list counts as 0. The count label is shown only for more than
				// one image; for a single image it turns INVISIBLE, which keeps its space in the
				// row.
				int imageCount = (article.getContent().getImageInfos() == null) ? 0
						: article.getContent().getImageInfos().size();
				text_images_count.setText(String.format(
						context.getString(R.string.forum_images_count),
						imageCount));
				if (imageCount > 1) {
					text_images_count.setVisibility(View.VISIBLE);
				} else {
					text_images_count.setVisibility(View.INVISIBLE);
				}
			}
		}
		// A card with a creator shows that user's name and a 25 by 25 portrait. A card without one
		// shows the admin name and a fixed drawable, with the name and avatar made non-clickable.
		if (article.getCreator() != null) {
			lay_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setVisibility(View.VISIBLE);
			image_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setText(article.getCreator().getName());
			ImageLoaderZhiyue.getInstance()
					.displayImagePortrait25to25(
							article.getCreator().getAvatar(),
							image_user_avatar);
		} else {
			text_user_name.setVisibility(View.VISIBLE);
			image_user_avatar.setVisibility(View.VISIBLE);
			lay_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setText(R.string.admin_name);
			image_user_avatar.setClickable(false);
			text_user_name.setClickable(false);
			ImageLoaderZhiyue.getInstance().displayImage(
					"drawable://2130838065", image_user_avatar);
		}

		// Cards whose clip meta id equals "1028" get no date, and the date view still keeps its
		// space. Every other card shows a friendly form of the article's update time.
		if (cardMetaAtom.getClip() != null && cardMetaAtom.getClip().getMeta() != null
				&& StringUtils.equals(cardMetaAtom.getClip().getMeta().getId(),"1028")){
			text_date.setVisibility(View.INVISIBLE);
		}
		else {
			text_date.setVisibility(View.VISIBLE);
			text_date.setText(DateUtils.friendDate(article.getUpdateTime()));
		}
		// A count of zero leaves the label empty instead of showing "0".
		if (article.getStat().getCommentCount() == 0) {
			text_comments_count.setText(null);
		} else {
			text_comments_count.setText(Integer.toString(article.getStat()
					.getCommentCount()));
		}
	}

	/**
	 * Passes the creator's id, avatar and name to the user page; the article must have a non-null
	 * creator.
	 */
	private void clickToOtherCenter(Article article) {
		ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		UserInfoActivityFactory.start(context, article.getCreator().getUserId(), article.getCreator().getAvatar(), article.getCreator().getName(), false);
	}

	private void resetView() {
		// Shows the default avatar until the real portrait loads; resource 0 clears the thumbnail.
		image_user_avatar.setImageResource(R.drawable.default_avatar);
		image_1.setImageResource(0);
	}

	private void setImage(ImageView img, FrameLayout frame,
			ImageInfo imageInfo, List<String> imageUrls, int offset,
			Article article) {
		// The frame is made INVISIBLE rather than GONE when the image id is blank, so the row
		// layout keeps the space of the frame.
		if (imageInfo!=null && StringUtils.isNotBlank(imageInfo.getImageId())) {
			frame.setVisibility(View.VISIBLE);
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(imageInfo,
					img);
		} else {
			frame.setVisibility(View.INVISIBLE);
		}
	}

}

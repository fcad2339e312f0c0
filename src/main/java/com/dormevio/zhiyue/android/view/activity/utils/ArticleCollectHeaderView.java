/*
 * Binds the top section of an article collection. The constructor finds the child views and sizes
 * the headline image container to the full screen width at a 640:360 ratio. setData then fills the
 * image, title, abstract, item count and comment badge. setLike swaps the like icon and shows a
 * notice. The caller sets and clears the icon's click listener.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

public class ArticleCollectHeaderView {
	final View img_collect_header;
	final ImageView headline_image;
	final TextView headline_title;
	final TextView text_article_comment;
	public final ImageView header_like;
	final TextView article_collect_recommend;
	final TextView article_item_count;
	// Layout图像的宽度和高度
	final int widthOfHeadLine;
	final int heightOfHeadLine;
	final ZhiyueApplication application;
	final ZhiyueScopedImageFetcher imageFetcher;
	final View root;

	public ArticleCollectHeaderView(View root,
			ZhiyueApplication application, ZhiyueScopedImageFetcher imageFetcher) {
		this.root = root;
		this.application = application;
		this.imageFetcher = imageFetcher;
		img_collect_header = root.findViewById(R.id.img_collect_header);
		headline_image = (ImageView) root.findViewById(R.id.headline_image);
		headline_title = (TextView) root.findViewById(R.id.headline_title);
		text_article_comment = (TextView) root
				.findViewById(R.id.text_article_comment);
		header_like = (ImageView) root.findViewById(R.id.header_like);
		article_collect_recommend = (TextView) root
				.findViewById(R.id.article_collect_recommend);
		article_item_count = (TextView) root.findViewById(R.id.article_item_count);

		DisplayMetrics metrics = application.getDisplayMetrics();
		// 设计稿图片为640*360，当前手机可用的宽度
		widthOfHeadLine = metrics.widthPixels;

		// 按640:360的比例算出高度
		heightOfHeadLine = widthOfHeadLine * 360 / 640;

		ViewGroup.LayoutParams layoutParams;
		layoutParams = img_collect_header.getLayoutParams();
		layoutParams.height = heightOfHeadLine;
		layoutParams.width = widthOfHeadLine;
		// The size is applied back to the view so that the new width and height take effect in the
		// next layout.
		img_collect_header.setLayoutParams(layoutParams);

	}

	public int getWidthOfHeadLine() {
		return widthOfHeadLine;
	}

	public int getHeightOfHeadLine() {
		return heightOfHeadLine;
	}

	public void setData(ArticleBvo article, int totalCount, int commentCount) {

		// Only the image needs an image id; the title, summary, count and comment count are set
		// for every article.
		if (StringUtils.isNotBlank(article.getImageId())) {
			imageFetcher.loadImage(article.getImageId(),
					widthOfHeadLine, heightOfHeadLine,
					headline_image);
		}

		headline_title.setText(article.getTitle());
		article_collect_recommend.setText(article.getAbs());
		// The count is passed as a String, so the format resource's placeholder has to accept a
		// string argument such as %s.
		article_item_count.setText(String.format(
				application.getString(R.string.issue_item_count),
				Integer.toString(totalCount)));
		setCommentCount(commentCount);

	}
	
	/**
	 * Hidden for zero or negative counts and capped at "99+" above 99: 0 hides it, 42 shows "42"
	 * and 150 shows "99+". Visibility is set in every branch, so a badge hidden earlier reappears
	 * when the count rises.
	 */
	public void setCommentCount(int commentCount) {

		if (commentCount <= 0) {
			text_article_comment.setVisibility(View.GONE);
		} else if (commentCount > 99) {
			text_article_comment.setVisibility(View.VISIBLE);
			text_article_comment.setText("99+");
		} else {
			text_article_comment.setVisibility(View.VISIBLE);
			text_article_comment.setText(Integer.toString(commentCount));
		}
	}

	public View getRoot() {
		return root;
	}

	// 设置喜欢状态
	public void setLike(boolean status) {
		if (status) {
			header_like.setImageResource(R.drawable.article_collect_liked);
			Notice.notice(application.getApplicationContext(),
					R.string.shop_favorited);
		} else {
			header_like.setImageResource(R.drawable.article_collect_like);
			Notice.notice(application.getApplicationContext(),
					R.string.article_collect_unlike);
		}
	}

	public void setLikeBtnListener(View.OnClickListener likeBtnListener) {
		header_like.setOnClickListener(likeBtnListener);
	}
	/**
	 * With the listener removed, taps on the icon do nothing until setLikeBtnListener is called
	 * again.
	 */
	public void resetLikeButtonListener(){
		header_like.setOnClickListener(null);
	}
}

/*
 * Holds the views of an article collection's title bar. Each view is looked up once from root and
 * exposed as a public field, so the owner can attach listeners and change visibility directly.
 * setData sets the title and the comment badge. setCommentCount follows the same rule as the
 * header's badge.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

public class ArticleCollectTitleView {
	public final ImageButton header_finish;
	public final TextView header_title;
	public final View article_comment;
	public final ImageView image_article_comment;
	public final TextView text_article_comment;
	public final View lay_article_like;
	public final ImageView header_like;
	public final TextView header_count;
	public final View header_line;
	public final View root;

	/**
	 * Every id is looked up under root, so root must be inflated from a layout that contains them;
	 * an id missing from that layout leaves its field null.
	 */
	public ArticleCollectTitleView(View root) {
		this.root = root;
		header_finish = (ImageButton) root.findViewById(R.id.header_finish);
		header_title = (TextView) root.findViewById(R.id.header_title);
		article_comment = root.findViewById(R.id.article_comment);
		image_article_comment = (ImageView) root
				.findViewById(R.id.image_article_comment);
		text_article_comment = (TextView) root
				.findViewById(R.id.text_article_comment);
		lay_article_like = root.findViewById(R.id.lay_article_like);
		header_like = (ImageView) root.findViewById(R.id.header_like);
		header_count = (TextView) root.findViewById(R.id.header_count);
		header_line = root.findViewById(R.id.header_line);
	}

	public void setData(ArticleBvo article, int commentCount) {
		header_title.setText(article.getTitle());
		setCommentCount(commentCount); // 设置评论数
	}

	/**
	 * Hidden for counts of zero or less, exact from 1 to 99, and "99+" above that: 100 shows
	 * "99+". The branches that show the badge also set it VISIBLE, so it comes back after an
	 * earlier zero.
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

}

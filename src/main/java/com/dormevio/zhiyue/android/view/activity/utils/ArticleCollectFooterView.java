/*
 * Fills a related-articles footer. setData hides the root for a null or empty list; otherwise
 * inflateSons lays the entries out two per row. Each row is inflated from
 * article_collect_foot_related_item and appended to lay_article_related. Each cell shows a title
 * and an image sized from the screen width, and a tap opens the article by its issue id. Null
 * entries leave their cell INVISIBLE.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleRelated;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ArticleCollectFooterView {

	final TextView article_item_recommend;
	final LinearLayout lay_article_related;
	final ZhiyueApplication application;
	final Activity activiy;
	final ZhiyueScopedImageFetcher imageFetcher;
	final View root;
	private final LayoutInflater layoutInflater;

	public ArticleCollectFooterView(View root, LayoutInflater layoutInflater,
			ZhiyueApplication application, ZhiyueScopedImageFetcher imageFetcher,
			Activity activity) {
		this.root = root;
		this.layoutInflater = layoutInflater;
		this.application = application;
		this.activiy = activity;
		this.imageFetcher = imageFetcher;
		article_item_recommend = (TextView) root
				.findViewById(R.id.article_item_recommend);
		lay_article_related = (LinearLayout) root
				.findViewById(R.id.lay_article_related);
	}

	public void setData(List<ArticleRelated> articleRelateds) {
		if (articleRelateds == null) {
			root.setVisibility(View.GONE);
		} else {
			if (articleRelateds.size() > 0) {
				// Rows are appended to whatever lay_article_related already holds; nothing here
				// removes rows added by an earlier call.
				root.setClickable(false);

				inflateSons(lay_article_related, articleRelateds);

			} else {
				root.setVisibility(View.GONE);
			}
		}
	}

	// 创建相关文章条目，每行左右两个
	private void inflateSons(ViewGroup parent,
			List<ArticleRelated> articleRelateds) {
		DisplayMetrics metrics = application.getDisplayMetrics();
		// Screen width minus a 30dp total margin, halved and rounded. For example, 1080px at
		// density 3 gives (1080 - 90) / 2 + 0.5 = 495.5, which becomes 495.
		int widthOfChild = (int) ((metrics.widthPixels - (30 * metrics.density)) / 2 + 0.5f);
		// Height is 3/4 of the width in integer arithmetic, minus 1dp, then rounded. For 495 at
		// density 3: 1485 / 4 = 371, then 371 - 3 + 0.5 = 368.5, which becomes 368.
		int heightOfChild = (int) (widthOfChild * 3 / 4 - 1 * metrics.density
				+ 0.5f);// 图片的高度，4:3

		// Kept across iterations, so an odd index fills the right half of the row inflated at the
		// previous even index.
		View child = null;
		for (int i = 0; i < articleRelateds.size(); i++) {
			final ArticleRelated articleRelatedItem = articleRelateds.get(i);

			ImageView imageView;
			TextView textView;
			View view;
			// An even index starts a new row and fills its left cell; an odd index fills the right
			// cell of that row. With three entries the second row's right cell is never touched,
			// so it keeps whatever state the layout defines.
			if ((i % 2) == 0) {
				child = layoutInflater.inflate(
						R.layout.article_collect_foot_related_item, null);
				parent.addView(child);
				imageView = (ImageView) child.findViewById(R.id.left_img);
				textView = (TextView) child.findViewById(R.id.left_text);
				view = child.findViewById(R.id.left_related);

			} else {
				imageView = (ImageView) child.findViewById(R.id.right_img);
				textView = (TextView) child.findViewById(R.id.right_text);
				view = child.findViewById(R.id.right_related);
			}

			if (articleRelatedItem != null) {
				view.setVisibility(View.VISIBLE);
				textView.setText(articleRelatedItem.getTitle());
				String imageId = articleRelatedItem.getImage().getImageId();
				if (StringUtils.isNotBlank(imageId)) {
					// The view is sized to the computed cell before loading, so the bitmap is
					// requested at the size it is displayed.
					imageView.getLayoutParams().width = widthOfChild;
					imageView.getLayoutParams().height = heightOfChild;
					imageFetcher.loadImage(imageId,
							widthOfChild, heightOfChild, imageView,
							new ImageWorker.ImageQuery.Callback() {

								// No extra handling once the bitmap is loaded.
								@Override
								public void handle(ImageWorker.ImageQuery q, Bitmap source) {
								}
							});
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// A new jumper is made on each tap and opens the entry's issue id with the
						// fixed arguments false and 1.
						ArticleJumper articleJumper = new ArticleJumper(activiy);
						articleJumper.gotoArticleAction(articleRelatedItem.getIssueId(),
                                false, 1);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				// INVISIBLE keeps the cell's space in the row, unlike GONE.
				view.setVisibility(View.INVISIBLE);
			}

		}
	}

	public View getRoot() {
		return root;
	}

}

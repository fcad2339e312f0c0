/*
 * Builds a bare LinearLayout holding plain image and text views under the ids the header looks up,
 * binds it to an article that has a title and summary but no image, and checks that the title,
 * summary, item count and comment count still show. The views are added without any layout file,
 * so only their ids tie them to the header.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The header of an article collection: its first article's title, summary, item count and comment badge. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCollectHeaderViewTest {

	@Test
	public void anArticleWithoutAnImageStillShowsItsTexts() {
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(app);
		// These image views are created with their ids but never given an image.
		for (int id : new int[] { R.id.img_collect_header, R.id.headline_image, R.id.header_like }) {
			ImageView image = new ImageView(app);
			image.setId(id);
			root.addView(image);
		}
		for (int id : new int[] { R.id.headline_title, R.id.text_article_comment, R.id.article_collect_recommend, R.id.article_item_count }) {
			TextView text = new TextView(app);
			text.setId(id);
			root.addView(text);
		}
		ArticleCollectHeaderView header = new ArticleCollectHeaderView(root, app, null);
		ArticleBvo article = new ArticleBvo();
		article.setTitle("城东新公园本周末开放");
		article.setAbs("开放时间是早九点到晚六点。");
		// The assertions below expect 3 to show as the item count 共3篇 and 12 as the comment
		// badge's text.
		header.setData(article, 3, 12);

		assertEquals("城东新公园本周末开放", ((TextView) root.findViewById(R.id.headline_title)).getText().toString());
		assertEquals("开放时间是早九点到晚六点。", ((TextView) root.findViewById(R.id.article_collect_recommend)).getText().toString());
		assertEquals("共3篇", ((TextView) root.findViewById(R.id.article_item_count)).getText().toString());
		TextView comments = (TextView) root.findViewById(R.id.text_article_comment);
		// With 12 comments, the badge is expected to be visible and to show that count.
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals("12", comments.getText().toString());
	}
}

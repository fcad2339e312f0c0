package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;

/**
 * Sends one article-view record (where an article was opened from and at which position) to the
 * server through the model. The build methods make the record for each place an article can be
 * opened from.
 */
public class ViewArticleCommiter extends AsyncTask<Void, Void, Boolean> {

	/** What was viewed: an article, a product, or not known. */
	public enum CatType {
		/**
		 * The number, not the ordinal, is sent to the server. Changing a value changes what is
		 * recorded there.
		 */
		UNKNOW(0), NORMAL(1), PRODUCT(2);

		final int value;

		CatType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** Lists outside the columns that an article can be opened from. */
	public enum OtherEntry {
		/**
		 * The lower-cased name is sent as the source, e.g. MY_POST becomes "my_post". Renaming a
		 * constant changes the value sent.
		 */
		MESSAGE_NOTICE, USER_ACTIVITYS, USER_CONTRIB, USER_COMMENT, USER_POST, USER_LIKE, TRENDINGLIST,
		OLD_CONTRIB, MY_COMMENT, MY_POST, MY_LIKE, MY_CONTRIB, ARTICLEPOSTLIST, SUBJECT_ARTICLE,
		SQUARE_ADVERT, PROFILEAD
	}

	/** Feeds that are not a column of their own. */
	public enum ArticleClip {
		/**
		 * The value is sent as the orgId of clip and pin stamps.
		 */
		HOME_PAGE("home_page"), FEED("feed");

		final String value;

		ArticleClip(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum HeadLineClip {
		HOME_PAGE("home_page");

		final String value;

		HeadLineClip(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** Where in an article a link to another one was followed. */
	public enum EntryJumpPosition {
		/**
		 * Sent lower-cased as loc, e.g. ARTICLE_LINK becomes "article_link".
		 */
		ARTICLE_LINK, ARTICLE_RECOMMEND, ARTICLE_OTHERS
	}

	/** The list template the article was shown in. */
	public enum TemplateType {
		/**
		 * The ordinal is sent as the template: NORMAL 0, SECOND_HAND 1. Reordering the constants
		 * changes what is sent.
		 */
		NORMAL, SECOND_HAND
	}

	public static class ViewArticleStamp {
		/** How the article was reached: clip, pin, headline, recommend, topic, chat, search, jump or an OtherEntry. */
		public String source;
		/** The column (or feed, entry article) it was opened in. */
		public String orgId;
		/**
		 * Set only by buildEntityJump, to the article the followed link was in.
		 */
		public String articleId;
		public String itemId;
		public int position;
		public CatType cat = CatType.UNKNOW;
		public TemplateType template = TemplateType.NORMAL;
		/**
		 * The subject id for topic stamps, the given loc for search stamps, the jump position for
		 * jumps; null otherwise.
		 */
		public String loc;

		ViewArticleStamp(String source, String orgId, String itemId, int position, CatType cat) {
			this.source = source;
			this.orgId = orgId;
			this.itemId = itemId;
			this.position = position;
			// A null cat keeps UNKNOW.
			if (cat != null) {
				this.cat = cat;
			}
		}
	}

	public static CatType getCatByArticle(Article article) {
		// Any non-null article counts as NORMAL.
		return article == null ? CatType.UNKNOW : CatType.NORMAL;
	}

	public static CatType getCatByArticleBvo(ArticleBvo article) {
		return article == null ? CatType.UNKNOW : CatType.NORMAL;
	}

	/**
	 * Every product type maps to PRODUCT.
	 */
	public static CatType getCatByProductType(int productType) {
		return CatType.PRODUCT;
	}

	public static ViewArticleStamp buildClipArticleStamp(String clipId, String itemId, int position, CatType cat) {
		return new ViewArticleStamp("clip", clipId, itemId, position, cat);
	}

	public static ViewArticleStamp buildClipArticleStamp(String clipId, String itemId, CatType cat) {
		// Position 0 when none is given.
		return buildClipArticleStamp(clipId, itemId, 0, cat);
	}

	public static ViewArticleStamp buildClipArticleStamp(ArticleClip clip, String itemId, int position, CatType cat) {
		return buildClipArticleStamp(clip.getValue(), itemId, position, cat);
	}

	public static ViewArticleStamp buildPinArticleStamp(String clipId, String itemId, int position, CatType cat) {
		return new ViewArticleStamp("pin", clipId, itemId, position, cat);
	}

	public static ViewArticleStamp buildPinArticleStamp(ArticleClip clip, String itemId, int position, CatType cat) {
		return buildPinArticleStamp(clip.getValue(), itemId, position, cat);
	}

	public static ViewArticleStamp buildHeadLineArticleStamp(String clipId, String itemId, int position, CatType cat) {
		return new ViewArticleStamp("headline", clipId, itemId, position, cat);
	}

	public static ViewArticleStamp buildHeadLineArticleStamp(HeadLineClip clip, String itemId, int position, CatType cat) {
		return buildHeadLineArticleStamp(clip.getValue(), itemId, position, cat);
	}

	public static ViewArticleStamp buildRecommendArticleStamp(String clipId, String itemId, int position, CatType cat) {
		return new ViewArticleStamp("recommend", clipId, itemId, position, cat);
	}

	public static ViewArticleStamp buildOtherArticleStamp(OtherEntry entry, String itemId, int position, CatType cat) {
		// Other entries carry no orgId; the entry name is the source.
		return new ViewArticleStamp(entry.name().toLowerCase(), null, itemId, position, cat);
	}

	public static ViewArticleStamp buildOtherArticleStamp(OtherEntry entry, String itemId, CatType cat) {
		return buildOtherArticleStamp(entry, itemId, 0, cat);
	}

	public static ViewArticleStamp buildTopicStamp(String clipId, String itemId, int position, String subjectId) {
		ViewArticleStamp stamp = new ViewArticleStamp("topic", clipId, itemId, position, CatType.NORMAL);
		stamp.loc = subjectId;
		return stamp;
	}

	public static ViewArticleStamp buildChattMsgArticleStamp(String itemId, int position) {
		return new ViewArticleStamp("chat", null, itemId, position, CatType.NORMAL);
	}

	public static ViewArticleStamp buildSquareSearchStamp(String clipId, String itemId, int position, String loc) {
		ViewArticleStamp stamp = new ViewArticleStamp("search", clipId, itemId, position, CatType.NORMAL);
		stamp.loc = loc;
		return stamp;
	}

	/**
	 * A link followed from inside one article (fromItemId) to another item.
	 */
	public static ViewArticleStamp buildEntityJump(String fromItemId, String itemId, EntryJumpPosition position,
			CatType cat) {
		// A jump always has position 0; where in the article it happened goes in loc.
		ViewArticleStamp stamp = new ViewArticleStamp("jump", null, itemId, 0, cat);
		stamp.articleId = fromItemId;
		stamp.loc = position.name().toLowerCase();
		return stamp;
	}

	public static ViewArticleStamp buildEntityJump(String fromItemId, String itemId, EntryJumpPosition position) {
		return buildEntityJump(fromItemId, itemId, position, CatType.NORMAL);
	}

	final ViewArticleStamp stamp;
	final ZhiyueModel zhiyueModel;

	public ViewArticleCommiter(ViewArticleStamp stamp, ZhiyueModel zhiyueModel) {
		this.stamp = stamp;
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception, a null stamp included, ends as false.
			return zhiyueModel.viewArticle(stamp.orgId, stamp.source, stamp.articleId, stamp.itemId,
					stamp.cat.getValue(), stamp.template.ordinal(), stamp.position, stamp.loc);
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Chooses the screen to open for a card atom and launches it, passing display flags as Intent
 * extras that the target reads back with the getInput getters. The start and startForResult
 * overloads differ in how they launch (plain, for a result, or from a fragment), in whether the
 * show type is derived from a clip id, and in whether a commentFirst flag is added. All of them go
 * through buildIntent and play the same slide-in animation, but only when an intent was returned.
 * buildIntent first looks at the article: a direct article with an original URL, or certain
 * categories, get their own screens; otherwise actType decides. The atom is stored in
 * ZhiyueBundle, and only its long handle goes into the intent.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleGallaryActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.article.gallery.PhotoGalleryActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailCheckActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;

import java.util.List;

public class ArticleActivityFactory {

	/**
	 * The extra under this key holds the ZhiyueBundle handle of the atom, not the atom itself.
	 */
	public static final String KEY_ATOM = "atom";
	private static final String KEY_TITLE = "title";
	private static final String KEY_NEED_LIKE = "needLike";
	private static final String KEY_SHOW_LINK = "showLink";
	private static final String KEY_NEED_SHARE = "needShare";
	private static final String KEY_NEED_COMMENT = "needComment";
	private static final String KEY_NEED_AD = "needAd";
	private static final String KEY_NEED_MORE = "needMore";

	/**
	 * The show type stays NORMAL when clipId is blank, when the app has no clip list, or when no
	 * clip matches. Otherwise the clip's template is resolved against the application default and
	 * then narrowed to an article show type.
	 */
	public static boolean start(final Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike, boolean needShare,
			boolean showLink, boolean needComment, boolean needAd, String clipId, int actType) {
		ShowType showType = ShowType.NORMAL;
		if (StringUtils.isNotBlank(clipId)) {
			ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
			ClipMetaList appClips = application.getZhiyueModel().getAppClips();
			ClipMeta clipMeta = appClips == null ? null : appClips.getClip(clipId);
			if (clipMeta != null) {
				CardLink.ShowType clipShowType = CardLink.ShowType.getType(clipMeta.getTemplate(),
						application.getDefaultShowType());

				showType = ShowType.getArticleShowType(clipShowType);
			}
		}
		return start(activity, pageTitle, atom, needLike, needShare, showLink, needComment, needAd,
				showType, actType);
	}

	public static boolean start(Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike, boolean needShare,
			boolean showLink, boolean needComment, boolean needAd, ShowType showType, int actType) {
		return start(activity, pageTitle, atom, needLike, needShare, showLink, needComment, needAd, showType, actType,
				false);
	}

	public static boolean start(Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike, boolean needShare,
			boolean showLink, boolean needComment, boolean needAd, ShowType showType, int actType,
			boolean commentFirst) {
		// needMore is always true on this path.
		Intent intent = buildIntent(activity, pageTitle, atom, needLike, needShare, showLink, needComment, needAd, true,
				showType, actType, commentFirst);
		// A null intent means no screen was chosen or the target was already started inside
		// buildIntent; the method returns false and plays no animation.
		if (intent == null)
			return false;
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
		return true;
	}

	/**
	 * Resolves the show type from clipId in the same way as the first overload. requestCode is
	 * used only when forResult is true; otherwise this is a plain start that carries commentFirst.
	 */
	public static boolean start(Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike, boolean needShare,
			boolean showLink, boolean needComment, boolean needAd, String clipId, int actType, boolean commentFirst,
			boolean forResult, int requestCode) {
		ShowType showType = ShowType.NORMAL;
		if (StringUtils.isNotBlank(clipId)) {
			ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
			ClipMetaList appClips = application.getZhiyueModel().getAppClips();
			ClipMeta clipMeta = appClips == null ? null : appClips.getClip(clipId);
			if (clipMeta != null) {
				CardLink.ShowType clipShowType = CardLink.ShowType.getType(clipMeta.getTemplate(),
						application.getDefaultShowType());

				showType = ShowType.getArticleShowType(clipShowType);
			}
		}
		return forResult ? startForResult(activity, pageTitle, atom, needLike, needShare, showLink, needComment,
				needAd, showType, actType, commentFirst, requestCode) : start(activity, pageTitle, atom, needLike,
				needShare, showLink, needComment, needAd, showType, actType, commentFirst);
	}

	public static boolean startForResult(Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike,
			boolean needShare, boolean showLink, boolean needComment, boolean needAd, ShowType showType, int actType,
			boolean commentFirst, int requestCode) {
		Intent intent = buildIntent(activity, pageTitle, atom, needLike, needShare, showLink, needComment, needAd, true,
				showType, actType, commentFirst);
		if (intent == null)
			return false;
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
		return true;
	}

	/**
	 * No commentFirst extra is written on this path, so getCommentFirst reads false. The show type
	 * is fixed at NORMAL.
	 */
	public static boolean startForResult(Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike,
			boolean needShare, boolean showLink, boolean needComment, boolean needAd, boolean needMore, int actType,
			int requestCode) {
		Intent intent = buildIntent(activity, pageTitle, atom, needLike, needShare, showLink, needComment, needAd,
				needMore, ShowType.NORMAL, actType);
		if (intent == null)
			return false;
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
		return true;
	}

	public static boolean startForResult(Activity activity, String pageTitle, CardMetaAtom atom, boolean needLike,
			boolean needShare, boolean showLink, boolean needComment, boolean needAd, boolean needMore, int actType,
			ShowType showType, final int requestCode) {
		Intent intent = buildIntent(activity, pageTitle, atom, needLike, needShare, showLink, needComment, needAd,
				needMore, showType, actType);
		if (intent == null)
			return false;
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
		return true;
	}

	/**
	 * Fragment variant of startForResult.
	 */
	public static boolean startForResult(Fragment fragment, String pageTitle, CardMetaAtom atom, boolean needLike,
			boolean needShare, boolean showLink, boolean needComment, boolean needAd, boolean needMore, int actType,
			ShowType showType, final int requestCode) {
		// The fragment's activity supplies the context and the animation, but the launch goes
		// through the fragment, so the result is delivered to the fragment.
		Intent intent = buildIntent(fragment.getActivity(), pageTitle, atom, needLike, needShare, showLink, needComment,
				needAd, needMore, showType, actType);
		if (intent == null)
			return false;
		fragment.startActivityForResult(intent, requestCode);
		fragment.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
		return true;
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static boolean getInputShowLink(Intent intent) {
		return intent.getBooleanExtra(KEY_SHOW_LINK, false);
	}

	public static boolean getInputNeedLike(Intent intent) {
		return intent.getBooleanExtra(KEY_NEED_LIKE, false);
	}

	public static boolean getInputNeedShare(Intent intent) {
		return intent.getBooleanExtra(KEY_NEED_SHARE, false);
	}

	public static boolean getInputNeedAd(Intent intent) {
		return intent.getBooleanExtra(KEY_NEED_AD, false);
	}

	public static boolean getInputNeedComment(Intent intent) {
		// Unlike the other flags, a missing needComment extra defaults to true.
		return intent.getBooleanExtra(KEY_NEED_COMMENT, true);
	}

	public static boolean getInputNeedMore(Intent intent) {
		return intent.getBooleanExtra(KEY_NEED_MORE, false);
	}

	public static CardMetaAtom getInputAtom(Intent intent) {
		// Looks up the atom by the handle that buildIntent stored; -1 is passed when the extra is
		// absent.
		return (CardMetaAtom) ZhiyueBundle.getInstance().peek(intent.getLongExtra(KEY_ATOM, -1));
	}

	private static final String KEY_IS_TRADE = "isTrade";

	public static boolean getInputIsTrade(Intent intent) {
		return intent.getBooleanExtra(KEY_IS_TRADE, false);
	}

	private static final String KEY_COMMENT_FIRST = "commentFirst";

	public static boolean getCommentFirst(Intent intent) {
		return intent.getBooleanExtra(KEY_COMMENT_FIRST, false);
	}
	private static final String KEY_FLOOR_NUM = "floor_num";

	public static String getFloorNum(Intent intent) {
		return intent.getStringExtra(KEY_FLOOR_NUM);
	}


	private static Intent buildIntent(Context context, String pageTitle, CardMetaAtom atom, boolean needLike,
			boolean needShare, boolean showLink, boolean needComment, boolean needAd, boolean needMore,
			ShowType showType, int actType, boolean commentFirst) {
		// commentFirst is added only when the base intent exists, so a null from the base builder
		// passes through unchanged.
		Intent intent = buildIntent(context, pageTitle, atom, needLike, needShare, showLink, needComment, needAd,
				needMore, showType, actType);
		if (intent == null)
			return null;
		intent.putExtra(KEY_COMMENT_FIRST, commentFirst);
		return intent;
	}

	/**
	 * getArticleShowType never produces MAX.
	 */
	public static enum ShowType {
		NORMAL, FORUM, TRADE_FORUM,MAX;
		public static ShowType getArticleShowType(CardLink.ShowType showType) {
			// FORUM and TRADE_FORUM map to their counterparts; every other value, including null,
			// maps to NORMAL.
			return showType == CardLink.ShowType.FORUM ? FORUM : showType == CardLink.ShowType.TRADE_FORUM ? TRADE_FORUM
					: NORMAL;
		}
	}

	private static Intent buildIntent(Context context, String pageTitle, CardMetaAtom atom, boolean needLike,
			boolean needShare, boolean showLink, boolean needComment, boolean needAd, boolean needMore,
			ShowType showType, int actType) {
		Class<?> clazz = null;
		boolean isTrade = false;
		// The do/while(false) block exists only so that a break can jump straight to building the
		// common intent.
		do {
			// A null article skips the category checks; actType 0 and 1 below also allow for it.
			if (atom.getArticle() != null) {
				// Only a direct value of exactly 1 counts as direct. A direct article with a blank
				// original URL falls through to the category switch.
				boolean isDirect = atom.getArticle().getDirect() == 1 ? true : false;
				String orgUrl = atom.getArticle().getOrgUrl();
				if (isDirect && StringUtils.isNotBlank(orgUrl)) {
					// The internal-browser intent is returned as is, without the common extras and
					// without storing the atom.
					return InternalBrowserFactory.buildIntent(context, atom.getArticle().getTitle(), orgUrl, false,
							true, true, null, null, true, false);
				} else {
					int artType = atom.getArticle().getCat();
					// Categories that return their own intent bypass the common extras and the
					// ZhiyueBundle storage. Only category 9 (and unknown categories) continue to
					// the generic path.
					switch (artType) {
					case 3:
						return CouponCustomerDetailInfoActivity
								.buildIntent(context, atom.getArticle().getEntity(), true);
					case 2:
						return CouponCustomerDetailCheckActivity.buildIntent(context, atom.getArticle().getEntity());
					case 4:
						// Category 4 starts the topic list directly and returns null, so the
						// caller returns false and plays no animation for a screen that is already
						// open.
						TopicListActivity.start(context, atom.getSubjectId(), null, "other", 0);
						return null;
					case 1:
					case 5:
					case 6:
						return OrderProductDetailInfoActivity.buildIntent(context, atom.getArticle().getEntity(), false, false, false);
					case 7:
						return ArticleForumNewActivity.buildIntent(context, atom.getArticle().getEntity(), atom);
					case 9:
						// Category 9 only picks the class; the later check skips the actType
						// switch, and the common extras are still written.
						clazz = ArticleSecondHandActivity.class;
						break;
					default:
						break;
					}
				}
			}
			// a class chosen by the article category skips the action-based choice
			if (clazz != null)
				break;

			switch (actType) {
			case 0:
				clazz = ArticleForumActivity.class;
				// The forum show types keep the same class but force needAd to true; isTrade is
				// set only for TRADE_FORUM.
				if (showType == ShowType.FORUM || showType == ShowType.TRADE_FORUM) {
					clazz = ArticleForumActivity.class;
					needAd = true;
					isTrade = showType == ShowType.TRADE_FORUM ? true : false;
				}
				if (atom.getArticle() != null && atom.getArticle().getSellItem() != null) {
					// 处理交易(有商品id来显示交易订单详情)
					String tradeId = atom.getArticle().getSellItem().getItemId();
					atom.getArticle().getSellItem().getType();
					// An article with a sell item opens the order preview for that item id and
					// skips the common extras.
					return OrderPreviewActivityFactory.buildIntent(context, "", tradeId);
				}
				break;
			case 1:
				clazz = ArticleGallaryActivity.class;
				// The gallery needs at least one image; a null article or an empty image list
				// yields no intent.
				List<ImageInfo> images = atom.getArticle() == null ? null : atom.getArticle().getContent()
						.getImageInfos();
				if (images == null || images.size() == 0) {
					return null;
				}
				// A single image with a blank id rejects the whole gallery.
				for (ImageInfo image : images)
					if (StringUtils.isBlank(image.getImageId()))
					{
						return null;
					}
				break;
			case 2:
				clazz = PhotoGalleryActivity.class;
				break;
			default:
				// Any actType other than 0, 1 or 2 opens the forum article screen.
				clazz = ArticleForumActivity.class;
				break;
			}
		} while (false);
		if (clazz == null)
			return null;
		Intent intent = new Intent(context, clazz);

		intent.putExtra(KEY_TITLE, pageTitle);
		intent.putExtra(KEY_SHOW_LINK, showLink);
		intent.putExtra(KEY_NEED_LIKE, needLike);
		intent.putExtra(KEY_NEED_SHARE, needShare);
		intent.putExtra(KEY_NEED_COMMENT, needComment);
		intent.putExtra(KEY_NEED_AD, needAd);
		intent.putExtra(KEY_NEED_MORE, needMore);
		intent.putExtra(KEY_IS_TRADE, isTrade);

		// The atom is kept in the process-wide ZhiyueBundle, and only its handle crosses the
		// intent; getInputAtom looks it up again with that handle.
		long handle = ZhiyueBundle.getInstance().put(atom);
		intent.putExtra(KEY_ATOM, handle);

		return intent;
	}

}

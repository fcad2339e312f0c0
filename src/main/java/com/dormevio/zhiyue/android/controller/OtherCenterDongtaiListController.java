/*
 * Shows a user's activity feed as a paged list, one row per article, with its summary, author,
 * likes, comments, shares, pictures and second-hand listing details. The list itself is run by a
 * GenericLoadMoreListController, which is built lazily in initList and torn down in clean. Its
 * load callbacks call loadDongtai, which fetches pages on a background task and hands the result
 * back to that same controller. Each row's holder is built once in genericHolderView and filled in
 * setData, where every tap handler for the row is wired.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentQuoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.GrabShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.ILoadingData;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.AgreeImagesLayout;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;

import java.util.ArrayList;
import java.util.List;

public class OtherCenterDongtaiListController {

	private Activity activity;
	private ZhiyueModel zhiyueModel;
	private LoadMoreListView listView;
	private OtherUserInfoHeaderView headerView;
	/**
	 * Stays null until initList builds it, and clean sets it back to null. loadDongtai's result
	 * handler writes into whichever controller is current when the task finishes.
	 */
	private GenericLoadMoreListController<VoArticleDetail> controller;
	private String userId;
	/**
	 * Created once per controller instance. All article-detail navigation from rows goes through
	 * it.
	 */
	private final ArticleJumper jumper;
	/**
	 * Built on the first share tap and then reused by every later share from any row.
	 */
	private ShareTargetList shareTargetList;

	/**
	 * 点赞请求进行时显示的加载提示
	 */
	private ILoadingView loadingView;
	/**
	 * 加载结果（成功、失败、有无数据）的回调
	 */
	private ILoadingData loadingDataImpl;

	/**
	 * When this overload is used, loadingDataImpl stays null, so every load-result notification in
	 * loadDongtai is skipped. loadingView may also be null; the like flow checks for that before
	 * showing or hiding it.
	 */
	public OtherCenterDongtaiListController(Activity activity, LoadMoreListView listView, OtherUserInfoHeaderView headerView, String userId,
			ILoadingView loadingView) {
		super();
		this.activity = activity;
		this.listView = listView;
		this.headerView = headerView;
		this.userId = userId;
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		jumper = new ArticleJumper(activity);
		this.loadingView = loadingView;
	}

	/**
	 * Same as the five-argument constructor, but also registers the callback that loadDongtai
	 * notifies of success, failure, empty and non-empty results.
	 */
	public OtherCenterDongtaiListController(Activity activity, LoadMoreListView listView, OtherUserInfoHeaderView headerView, String userId,
			ILoadingView loadingView, ILoadingData loadingDataImpl) {
		this(activity, listView, headerView, userId, loadingView);
		this.loadingDataImpl = loadingDataImpl;
	}

	/**
	 * Does nothing if a controller already exists. To rebuild the list, call reLoad, which clears
	 * the old controller first. forceRemote is handed to the new controller and reaches loadNew
	 * through its callback.
	 */
	private void initList(boolean forceRemote) {
		if (controller == null) {
			// The header view, if there is one, is attached as the list header. A null headerView
			// simply means the list has no header.
			controller = new GenericLoadMoreListController<VoArticleDetail>(activity, R.layout.item_list_other_center_dongtai, listView,
					headerView == null ? null : headerView.getHeaderView(), new SimpleSetViewCallBack<VoArticleDetail>() {

						// Runs each time a row is bound, including when a recycled row is reused.
						// Every listener is therefore re-set here so that it captures the current
						// data and stamp, not those of a previous item.
						@Override
						public void setData(final View item, final VoArticleDetail data, final GenericListController.ViewStamp stamp) {
							super.setData(item, data);
							// A row tap opens the article, not its comments. It also records a
							// view statistic that carries the row's position from the stamp.
							item.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									toArticleDetail(data, false);
									StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
											ViewArticleCommiter.OtherEntry.USER_ACTIVITYS, data.getItemId(), stamp.getPosition(),
											ViewArticleCommiter.getCatByArticleBvo(data)));
								}
							});
							// Reads back the holder that genericHolderView created for this row's
							// view.
							final DongtaiViewHolder holder = (DongtaiViewHolder) item.getTag();
							Article article = null;
							// If the article cannot be built, article stays null. Binding
							// continues with the rest of the row, but the like and share handlers
							// then ignore taps on this row.
							try {
								HtmlParserImpl parserImpl = ZhiyueApplication.getApplication().getHtmlParserImpl();
								article = ArticleBuilder.make(data, new ArticleAbstractTransform(parserImpl.getSize(), parserImpl), parserImpl,
										ZhiyueApplication.getApplication().getZhiyueModel().getMaxArticleImageWidth());
								holder.tvDongtaiContent.setText(article.getSummary());
								holder.tvDongtaiContentPart.setText(article.getSummary());
								// 比较完整内容与截断内容的高度，决定是否显示“全文”
								int mWidthSpec = MeasureSpec.makeMeasureSpec(ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels,
										MeasureSpec.AT_MOST);
								// The height spec is left unconstrained so that each text view
								// reports its natural height under its own line limit. Only the
								// width is capped, at the screen width.
								int mHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
								holder.tvDongtaiContent.measure(mWidthSpec, mHeightSpec);
								holder.tvDongtaiContentPart.measure(mWidthSpec, mHeightSpec);
								int fullHeight = holder.tvDongtaiContent.getMeasuredHeight();
								int partHeight = holder.tvDongtaiContentPart.getMeasuredHeight();
								// Both views hold the same summary. If the full view measures
								// taller than the part view, the part view is cutting text off, so
								// the "全文" label is shown. Otherwise it is hidden.
								if (fullHeight > partHeight)
									holder.tvDongtaiQuanwen.setVisibility(View.VISIBLE);
								else
									holder.tvDongtaiQuanwen.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Called outside the try block, so the second-hand section is still
							// bound even when the article could not be built.
							secondHandInfo(holder, data);

							String title = data.getTitle();
							if (StringUtils.isBlank(title)) {
								holder.tvDongtaiTitle.setVisibility(View.GONE);
							} else {
								holder.tvDongtaiTitle.setVisibility(View.VISIBLE);
								holder.tvDongtaiTitle.setText(title);
							}
							holder.tvCreatorName.setText(data.getCreator() == null ? "" : data.getCreator().getName());
							// The article time is multiplied by 1000 to get milliseconds, and the
							// 1000L literal keeps the product in long arithmetic.
							holder.tvCreateDate.setText(DateUtils.friendDate(data.getArticleTime() * 1000L));
							if (data.getCreator() != null && StringUtils.isNotBlank(data.getCreator().getUserLevelImage())) {
								holder.ivlv.setVisibility(View.VISIBLE);
								ImageLoaderZhiyue.getInstance().displayImagePortrait18to12Dp(data.getCreator().getUserLevelImage(), holder.ivlv);
							} else {
								holder.ivlv.setVisibility(View.GONE);
							}
							// The prefix "来自" is two characters, so the colour span starts at
							// index 2 and covers the space and the clip name. For a clip named X,
							// the text is "来自 X" with length 4, giving a span of 2 to 4.
							String format = String.format("来自 %1$s", data.getClipName());
							SpannableString spannableString = new SpannableString(format);
							ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.iOS7_a__district));
							spannableString.setSpan(span, 2, format.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvCreatorFrom.setText(spannableString);
							holder.tvCreatorFrom.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Looks up the clip by its ID among the app's clips, then
									// navigates to it.
									ClipMetaList clips = zhiyueModel.getAppClips();
									ClipMeta gotoAction = clips.getClip(data.getClipId());
									new MenuAction(activity, new Reloader(activity)).gotoClip(gotoAction, true);
								}
							});
							if (data.getCreator() != null && StringUtils.isNotBlank(data.getCreator().getAvatar())) {
								ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getCreator().getAvatar(), holder.ivCreatorAvatar,ImageLoaderZhiyue.getDefaultAvatarImageoptions());
							} else
								holder.ivCreatorAvatar.setImageResource(R.drawable.default_avatar_ios7);
							// The first render uses the counts and agree users carried by data.
							// After a like request, the handler below re-renders from the article
							// that comes back instead.
							int agrees = data.getStat().getAgrees();
							setAgrees(holder, agrees, data.getAgreeUsers(), data.getStat().getComments());
							if (data.isAgreed()) {
								holder.tvAgrees.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan, 0, 0, 0);
							} else {
								holder.tvAgrees.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_unpressed, 0, 0, 0);
							}
							// article is reassigned inside the try block, so it is not effectively
							// final. This final copy is what lets the anonymous listeners capture
							// it.
							final Article finalArticle = article;
							holder.tvAgrees.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (finalArticle == null)
										return;
									AgreeController agreeController = new AgreeController(activity, zhiyueModel, null, new AgreeController.AgreeCallback() {

										@Override
										public void onBegin() {
											// Disables the like button while the request runs,
											// which blocks repeat taps. handler turns it back on.
											holder.tvAgrees.setClickable(false);
											if (loadingView != null)
												loadingView.showLoading();
										}

										@Override
										public void handler(boolean isAgree, LikeResult likeResult, Article finalArticle) {
											holder.tvAgrees.setClickable(true);
											if (loadingView != null)
												loadingView.hideLoading();
											List<AgreeUser> resultUsers = finalArticle.getAgreeUsers();
											int resultAgrees = finalArticle.getStat().getAgrees();
											setAgrees(holder, resultAgrees, resultUsers, data.getStat().getComments());
											if (isAgree) {
												holder.tvAgrees.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan, 0, 0, 0);
											} else {
												holder.tvAgrees.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_unpressed, 0, 0, 0);
											}
										}
									});
									agreeController.agree(finalArticle);
								}
							});
							holder.rlAgrees.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									ArticleAgreeUsersActivity.start(activity, data.getId(), 0);
								}
							});
							int comments = data.getStat().getComments();
							// With zero comments, the label falls back to the word "评论" and the
							// comment preview is hidden. Otherwise the count is shown and the
							// preview lists the comments carried by data.
							if (comments == 0) {
								holder.tvcomments.setText("评论");
								holder.lvComments.setVisibility(View.GONE);
								holder.tvMoreComments.setVisibility(View.GONE);
							} else {
								holder.tvcomments.setText(String.valueOf(comments));
								holder.lvComments.setVisibility(View.VISIBLE);
								holder.lvComments.setAdapter(new CommentsAdapter(data.getComments()));
								// CommentsAdapter shows at most 3 comments, so the "more" link
								// appears only when the total count is above that cap. For
								// example, 5 comments show 3 in the preview plus the link.
								if (comments > 3)
									holder.tvMoreComments.setVisibility(View.VISIBLE);
								else
									holder.tvMoreComments.setVisibility(View.GONE);
							}
							holder.tvcomments.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									toArticleDetail(data, true);
								}
							});
							holder.tvMoreComments.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									toArticleDetail(data, true);
								}
							});

							// A share count of zero shows the word "分享" instead of the number.
							int shares = data.getStat().getShares();
							if (shares == 0) {
								holder.tvshare.setText("分享");
							} else {
								holder.tvshare.setText(String.valueOf(shares));
							}
							holder.tvshare.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (finalArticle == null)
										return;
									if (finalArticle.getCat() == 7) {
										// 抓取类型
										shareGrab(finalArticle);
									} else {
										// 其它类型按文章分享
										shareArtcle(finalArticle);
									}
								}
							});
							final List<String> imageIds = data.getImageIds();
							// With no images, both picture views are hidden. With exactly one
							// image, it is shown large on its own. With two or more, the grid is
							// used, and ImageShowAdapter caps it at 9 cells.
							if (imageIds == null || imageIds.size() <= 0) {
								holder.gvPics.setVisibility(View.GONE);
								holder.ivOnePic.setVisibility(View.GONE);
							} else {
								if (imageIds.size() > 1) {
									holder.gvPics.setVisibility(View.VISIBLE);
									holder.ivOnePic.setVisibility(View.GONE);
									holder.gvPics.setAdapter(new ImageShowAdapter(imageIds));
								} else {
									holder.gvPics.setVisibility(View.GONE);
									holder.ivOnePic.setVisibility(View.VISIBLE);
									ImageLoaderZhiyue.getInstance().displayImageIdPortrait158to158(imageIds.get(0), holder.ivOnePic,
											ImageLoaderZhiyue.getSquareLoadingImageOptions());
									holder.ivOnePic.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Builds full-screen-width URLs for every image ID and
											// opens the viewer at index 0, the only image in this
											// branch.
											List<String> originUrls = new ArrayList<String>();
											for (String imgId : imageIds) {
												originUrls.add(ZhiyueUrl.genImageUrl0(imgId, ZhiyueApplication.getApplication().getSystemManager()
														.getDisplayMetrics().widthPixels, 0));
											}
											ImgViewerActivityFactory.start(activity, originUrls, 0, null, null, null, false);
										}
									});
								}
							}
						}

						/**
						 * 分享文章
						 * 
						 * @param article
						 */
						private void shareArtcle(Article article) {
							// The share title is empty unless the article has social-share data.
							// The first content image, if there is one, becomes the share
							// thumbnail.
							List<ImageInfo> candiateImageInfos = article.getContent().getImageInfos();
							String shareTitle = "";
							if (article.getSocialShare() != null) {
								shareTitle = article.getSocialShare().getTitle();
							}
							ShareInfo shareInfo = new ArticleShareInfo("", shareTitle, article.getId(), article.getItemId(),
									article.getShareText(), 0, article.getShareUrl(), candiateImageInfos, null, ZhiyueApplication
											.getApplication().getBaseAppParams().appChName());
							if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
								ImageInfo imageInfo = candiateImageInfos.get(0);
								shareInfo.setImageUrl(ZhiyueApplication.getApplication().getArticleContentTransform()
										.getImageUrl(imageInfo.getImageId(), imageInfo));
							}
							// The share target list is created lazily and kept in the outer field,
							// so later taps from any row reuse it.
							if (shareTargetList == null) {
								shareTargetList = new ShareTargetList(activity);
							}
							List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();

							CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), activity, activity.getLayoutInflater(),
									"", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3, shareInfo, 0, null, null, 1, false,
									"", article.getWeiboShareText());
						}

						/**
						 * 点赞
						 * 
						 * @param holder
						 * @param agrees
						 * @param agreeUsers
						 */
						private void setAgrees(DongtaiViewHolder holder, int agrees, List<AgreeUser> agreeUsers, int comments) {
							// Zero likes shows the word "点赞" and hides the liker strip. Otherwise
							// the strip is filled with up to 7 liker images.
							if (agrees == 0) {
								holder.tvAgrees.setText("点赞");
								holder.rlAgrees.setVisibility(View.GONE);
							} else {
								holder.tvAgrees.setText(String.valueOf(agrees));
								holder.rlAgrees.setVisibility(View.VISIBLE);
								holder.alAgrees.addAgreeUsersImages(agreeUsers, agrees, 7);
								// The "N人赞过" caption appears only when all likers fit in the 7
								// images. For example, 5 likes shows "5人赞过", while 8 likes hides
								// the caption.
								if (agrees > 7) {
									holder.tvAgreesCount.setVisibility(View.GONE);
								} else {
									holder.tvAgreesCount.setVisibility(View.VISIBLE);
									holder.tvAgreesCount.setText(String.format("%1$s人赞过", agrees));
								}
							}
						}

						/**
						 * 分享抓取
						 * 
						 * @param article
						 */
						private void shareGrab(Article article) {
							// Same thumbnail and target-list handling as shareArtcle, but built as
							// GrabShareInfo from the article's own share title.
							List<ImageInfo> candiateImageInfos = article.getContent().getImageInfos();
							ShareInfo shareInfo = new GrabShareInfo(article.getShareTitle(), article.getId(), article.getShareText(),
									0, article.getShareUrl(), candiateImageInfos, ZhiyueApplication.getApplication().getBaseAppParams()
											.appChName(), false);
							if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
								ImageInfo imageInfo = candiateImageInfos.get(0);
								shareInfo.setImageUrl(ZhiyueApplication.getApplication().getArticleContentTransform()
										.getImageUrl(imageInfo.getImageId(), imageInfo));
							}
							if (shareTargetList == null) {
								shareTargetList = new ShareTargetList(activity);
							}
							List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();
							CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), activity, activity.getLayoutInflater(),
									"", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3, shareInfo, 3,
									article.getWeiboShareText(), null);
						}

						/**
						 * 跳转到文章详情，两个入口，一个是文章，一个是评论
						 * 
						 * @param data
						 * @param fromComments
						 *            是否从评论入口进入详情页
						 */
						private void toArticleDetail(VoArticleDetail data, boolean fromComments) {
							// A deleted article is never opened; the user gets a notice instead.
							// fromComments is passed on to the jumper so it knows which entry
							// point was used.
							if (data.isDeleted()) {
								Notice.notice(activity, "原文已删除，无法查看");
							} else {
								jumper.gotoArticleAction(data.getId(), true, 0, 0, fromComments);
							}
						}

						/**
						 * 二手商品信息
						 * 
						 * @param holder
						 * @param item
						 */
						private void secondHandInfo(DongtaiViewHolder holder, VoArticleDetail item) {
							// Only category 9 can show the second-hand section. Every other
							// category hides it, which also resets recycled rows.
							switch (item.getCat()) {
							case 9:
								ArticleBvo.SecondHand sh = item.getSecondHand();
								// Within category 9, only sell listings show the section; other
								// trade types hide it.
								if (sh.getTradeType() == ArticleBvo.SecondHand.TRADE_TYPE_SELL) {
									holder.llSecondHandInfo.setVisibility(View.VISIBLE);
									holder.tvSecondHandOriginPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									// A sale price of 0 shows "免费" and a negative price shows
									// "面议". Any other value is shown as "￥" followed by the price,
									// for example 50 becomes "￥50".
									if (sh.getSalePrice() == 0) {
										holder.tvSecondHandPrice.setText("免费");
									} else if (sh.getSalePrice() < 0) {
										holder.tvSecondHandPrice.setText("面议");
									} else
										holder.tvSecondHandPrice.setText(String.format("￥%1$s", sh.getSalePrice()));

									// An original price of zero or less leaves the struck-through
									// text empty.
									if (sh.getOldPrice() <= 0)
										holder.tvSecondHandOriginPrice.setText("");
									else
										holder.tvSecondHandOriginPrice.setText(String.format("￥%1$s", sh.getOldPrice()));

									// Level 0 hides the quality label. Level n reads entry n-1 of
									// the quality_level string array, so level 1 maps to index 0.
									if (sh.getQualityLevel() == 0)
										holder.tvSecondhandQualityLV.setVisibility(View.GONE);
									else {
										holder.tvSecondhandQualityLV.setVisibility(View.VISIBLE);
										holder.tvSecondhandQualityLV.setText(activity.getResources().getStringArray(R.array.quality_level)[sh.getQualityLevel() - 1]);
									}
								} else
									holder.llSecondHandInfo.setVisibility(View.GONE);
								break;
							default:
								holder.llSecondHandInfo.setVisibility(View.GONE);
							}
						}
					}, new GenericLoadMoreListController.LoadCallBack() {

						@Override
						public void loadNew(boolean forceRemote) {
							if (forceRemote && headerView != null) {
								headerView.loadInfo();
							}
							loadDongtai(userId, true, forceRemote);
						}

						@Override
						public void loadMore(List<Object> data) {
							loadDongtai(userId, false, false);
						}
					}, forceRemote) {

				@Override
				public GenericListController.BaseHolderView genericHolderView(View item) {
					DongtaiViewHolder holder = new DongtaiViewHolder();
					holder.tvDongtaiContent = (TextView) item.findViewById(R.id.tv_ilocd_content);
					holder.tvDongtaiContentPart = (TextView) item.findViewById(R.id.tv_ilocd_content_part);
					holder.tvDongtaiQuanwen = (TextView) item.findViewById(R.id.tv_ilocd_quanwen);
					holder.tvDongtaiTitle = (TextView) item.findViewById(R.id.tv_ilocd_title);
					holder.tvCreatorName = (TextView) item.findViewById(R.id.tv_ilocd_name);
					holder.ivlv = (ImageView) item.findViewById(R.id.iv_ilocd_level);
					holder.tvCreateDate = (TextView) item.findViewById(R.id.tv_ilocd_create_date);
					holder.tvCreatorFrom = (TextView) item.findViewById(R.id.tv_ilocd_from);
					holder.ivCreatorAvatar = (ImageView) item.findViewById(R.id.iv_ilocd_avatar);
					holder.tvAgrees = (TextView) item.findViewById(R.id.tv_ilocd_agree);
					holder.tvcomments = (TextView) item.findViewById(R.id.tv_ilocd_comments);
					holder.tvshare = (TextView) item.findViewById(R.id.tv_ilocd_share);
					holder.gvPics = (GridViewForEmbed) item.findViewById(R.id.gv_ilocd_pics);
					holder.ivOnePic = (ImageView) item.findViewById(R.id.iv_ilocd_onepic);
					holder.rlAgrees = (RelativeLayout) item.findViewById(R.id.rl_ilocd_agrees);
					holder.alAgrees = (AgreeImagesLayout) item.findViewById(R.id.al_ilocd_agrees);
					holder.tvAgreesCount = (TextView) item.findViewById(R.id.tv_ilocd_agrees_count);
					holder.lvComments = (ListViewForEmbed) item.findViewById(R.id.lv_ilocd_comments);
					holder.tvMoreComments = (TextView) item.findViewById(R.id.tv_ilocd_to_morecomments);
					holder.tvSecondHandPrice = (TextView) item.findViewById(R.id.tv_ilocd_secondhand_price);
					holder.tvSecondHandOriginPrice = (TextView) item.findViewById(R.id.tv_ilocd_secondhand_origin_price);
					holder.tvSecondhandQualityLV = (TextView) item.findViewById(R.id.tv_ilocd_secondhand_qualityLevel);
					holder.llSecondHandInfo = (LinearLayout) item.findViewById(R.id.ll_ilocd_secondhand_info);
					return holder;
				}
			};
		}
	}

	/**
	 * clean runs first so that initList, which skips work when a controller exists, always builds
	 * a fresh one.
	 */
	public void reLoad(boolean forceRemote) {
		clean();
		initList(forceRemote);
	}

	/**
	 * Clears the current list and drops the controller, so a later initList creates a new one.
	 */
	public void clean() {
		if (controller != null) {
			controller.clear();
			controller = null;
		}
	}

	/**
	 * isNew selects between the first page and the next page. forceRemote only matters together
	 * with isNew.
	 */
	private void loadDongtai(final String userId, final boolean isNew, final boolean forceRemote) {
		GenericAsyncTask<VoArticles> genericAsyncTask = new GenericAsyncTask<VoArticles>() {

			@Override
			protected void query(GenericAsyncTask<VoArticles>.Result re) throws Exception {
				// The page size is sent to the manager as a string.
				String size = "20";
				if (isNew) {
					// A forced refresh clears this user's cached feed before the first page is
					// loaded.
					if (forceRemote) {
						zhiyueModel.getOtherCenterDontaiManager().clean(userId);
					}
					// When the feed belongs to the signed-in user, the list type is the string
					// "1013". For anyone else it is "person".
					if (StringUtils.equals(zhiyueModel.getUserId(), userId)) {
						VoArticles articles = zhiyueModel.getOtherCenterDontaiManager().loadDongtaiListNew(userId, size, "1013");
						re.result = articles;
					} else {
						VoArticles articles = zhiyueModel.getOtherCenterDontaiManager().loadDongtaiListNew(userId, size, "person");
						re.result = articles;
					}
					// The result count is the size of the page that was just loaded, or 0 if
					// nothing came back.
					VoArticles articles = re.result;
					re.count = articles == null ? 0 : articles.size();
				} else {
					int count = 0;
					if (StringUtils.equals(zhiyueModel.getUserId(), userId)) {
						count = zhiyueModel.getOtherCenterDontaiManager().loadDongtaiListMore(userId, size, "1013");
					} else {
						count = zhiyueModel.getOtherCenterDontaiManager().loadDongtaiListMore(userId, size, "person");
					}
					re.count = count;
					// loadDongtaiListMore returns only the count. The result is then read from the
					// manager's stored posts for this user, which are handed to the controller
					// whole.
					re.result = zhiyueModel.getOtherCenterDontaiManager().getPosts(userId);
				}
			}
		};
		genericAsyncTask.setCallback(new GenericAsyncTask.Callback<VoArticles>() {

			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, VoArticles result, int count) {
				// The loading indicator is removed before the outcome is known, so it goes away on
				// success and on failure alike.
				controller.destoryLoading();
				if (ex == null && result != null) {
					if (loadingDataImpl != null)
						loadingDataImpl.onLoadSuccess();
					// The controller always receives the full item list, never a single page
					// appended to the old one.
					controller.setData(result.getItems());
					boolean hasData = (result.getItems() != null && result.getItems().size() > 0);
					// More pages exist unless the server's next marker equals "-1". A null marker
					// also counts as having more.
					boolean hasMore = !StringUtils.equals(result.getNext(), String.valueOf(-1));
					// With no items, the list shows its no-data state and the header's placeholder
					// image and text are shown. With items, the placeholder is hidden and the
					// footer is reset according to hasMore.
					if (!hasData) {
						controller.setNoData("");
						if (headerView != null && headerView.getDefaultView() != null) {
							headerView.getDefaultView().setVisibility(View.VISIBLE);
							headerView.setDefaultView(R.drawable.pic_dongtai_default);
							headerView.setDefaultText("闭关修炼中......");
						}
						if (loadingDataImpl != null)
							loadingDataImpl.isEmpty();
					} else {
						controller.resetFooter(hasMore);
						if (headerView != null && headerView.getDefaultView() != null) {
							headerView.getDefaultView().setVisibility(View.GONE);
						}
						if (loadingDataImpl != null)
							loadingDataImpl.isNotEmpty();
					}
				} else {
					// An exception or a null result counts as a failure. The notice appends the
					// exception message when there is one.
					if (loadingDataImpl != null)
						loadingDataImpl.onLoadFail();
					Notice.notice(activity, activity.getString(R.string.get_fail) + (ex != null ? ex.getMessage() : ""));
				}
			}
		});
		// The query runs off the main thread, and handle then applies the result to the views.
		genericAsyncTask.execute();
	}

	/**
	 * Grid adapter for a row's pictures, with square cells sized to fit 3 across.
	 */
	public class ImageShowAdapter extends BaseAdapter {
		List<String> list;
		private final int width;
		private final float density;
		private final int itemWidth;

		public ImageShowAdapter(List<String> list) {
			this.list = list;
			this.width = ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels;
			this.density = ZhiyueApplication.getApplication().getDisplayMetrics().density;
			// Subtracts 15dp of margin on each side and 12dp of total spacing, then divides by 3.
			// For example, a width of 1080 at density 3 gives (1080 - 90 - 36) / 3 = 318 pixels.
			this.itemWidth = (int) ((width - 15 * 2 * density - 12 * density) / 3);
			Log.d(getClass().getSimpleName(), "width = " + width + "; itemWidth = " + itemWidth + "; density =" + density);
		}

		/**
		 * Builds a new square, centre-cropped image view for each call. It is made non-focusable,
		 * and the image is loaded at the cell size.
		 */
		private ImageView inflateGridImageView(String url) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setFocusable(false);
			ImageLoaderZhiyue.getInstance().displayImageSize(imageView, url, itemWidth, itemWidth, null, ImageLoaderZhiyue.getSquareLoadingImageOptions());
			return imageView;
		}

		@Override
		public int getCount() {

			// Caps the grid at 9 cells. A null or empty list gives 0.
			return list != null && list.size() > 0 ? list.size() > 9 ? 9 : list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String imgId = list.get(position);
			ImageView imageView = inflateGridImageView(imgId);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer gets URLs for every ID in the list, including any beyond the 9
					// shown, and opens at the tapped position.
					List<String> originUrls = new ArrayList<String>();
					for (String imgId : list) {
						originUrls.add(ZhiyueUrl.genImageUrl0(imgId, ZhiyueApplication.getApplication().getSystemManager().getDisplayMetrics().widthPixels, 0));
					}
					ImgViewerActivityFactory.start(activity, originUrls, position, null, null, null, false);
				}
			});
			return imageView;
		}

	}

	/**
	 * Holds one row's child views, so setData can bind them without looking them up again.
	 */
	public class DongtaiViewHolder extends GenericListController.BaseHolderView {
		TextView tvDongtaiContent;
		/**
		 * Carries the same summary as tvDongtaiContent. Comparing the measured heights of the two
		 * decides whether the "全文" label is shown.
		 */
		TextView tvDongtaiContentPart;
		TextView tvDongtaiQuanwen;
		TextView tvDongtaiTitle;
		TextView tvCreatorName;
		ImageView ivlv;
		TextView tvCreateDate;
		TextView tvCreatorFrom;
		ImageView ivCreatorAvatar;
		TextView tvAgrees;
		TextView tvcomments;
		TextView tvshare;
		GridViewForEmbed gvPics;
		ImageView ivOnePic;
		RelativeLayout rlAgrees;
		AgreeImagesLayout alAgrees;
		TextView tvAgreesCount;
		ListViewForEmbed lvComments;
		TextView tvMoreComments;

		// 二手商品信息
		TextView tvSecondHandPrice;
		TextView tvSecondHandOriginPrice;
		TextView tvSecondhandQualityLV;
		LinearLayout llSecondHandInfo;
	}

	/**
	 * Shows up to 3 comments of a row as text lines. The name in each line opens that commenter's
	 * profile when tapped.
	 */
	public class CommentsAdapter extends BaseAdapter {

		private List<CommentBvo> comments;

		public CommentsAdapter(List<CommentBvo> comments) {
			this.comments = comments;
		}

		@Override
		public int getCount() {
			// Caps the list at 3 items, to match the "more comments" link shown in setData. A null
			// or empty list gives 0.
			return comments != null && comments.size() > 0 ? comments.size() > 3 ? 3 : comments.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions above 3 return 3; lower positions are returned unchanged.
			return position > 3 ? 3 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return inflateTextViewItem(comments.get(position), position);
		}

		/**
		 * The base onClick does nothing; each comment line overrides it. updateDrawState removes
		 * the usual link underline and applies the app's colour.
		 */
		class NoUnderLineSpan extends ClickableSpan {

			@Override
			public void onClick(View widget) {

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(activity.getResources().getColor(R.color.iOS7_g__district));
			}

		}

		/**
		 * Produces "name:text", or "name回复quoted:text" when the comment quotes someone. "[语音]" is
		 * added for type 1 and "[图片]" when images is non-blank. For example, name ab quoting cd
		 * with text hi gives "ab回复cd:hi".
		 */
		private String spliceComment(CommentBvo item) {
			StringBuilder builder = new StringBuilder();
			String name = item.getName();
			CommentQuoteBvo quote = item.getQuote();
			int type = item.getType();
			String text = item.getText();
			if (quote == null) {
				builder.append(name).append(":").append(text);
			} else {
				builder.append(name).append("回复").append(quote.getName()).append(":").append(text);
			}
			if (type == 1)
				builder.append("[语音]");
			if (StringUtils.isNotBlank(item.getImages()))
				builder.append("[图片]");
			return builder.toString();
		}

		private TextView inflateTextViewItem(final CommentBvo item, int position) {
			EmoticonTextView tv = new EmoticonTextView(activity);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Only the last visible line gets bottom padding, which closes off the list below it.
			if (position == getCount() - 1)
				tv.setPadding(0, 20, 0, 20);
			else
				tv.setPadding(0, 20, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMaxLines(3);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			String name = item.getName();
			CommentQuoteBvo quote = item.getQuote();
			if (quote == null) {
				String commentItem = spliceComment(item);
				SpannableString spannableString = new SpannableString(commentItem);
				// The clickable span covers only the leading name, from 0 to the name's length,
				// and opens the commenter's profile.
				spannableString.setSpan(new NoUnderLineSpan() {
					@Override
					public void onClick(View widget) {
						UserInfoActivityFactory.start(activity, item.getUserId(), false);
					}
				}, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spannableString);
			} else {
				String quoteName = quote.getName();
				String commentItem = spliceComment(item);
				SpannableString spannableString = new SpannableString(commentItem);
				spannableString.setSpan(new NoUnderLineSpan() {

					@Override
					public void onClick(View widget) {
						UserInfoActivityFactory.start(activity, item.getUserId(), false);
					}
				}, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#202020"));
				// Skips the name plus the two characters of "回复" to colour the quoted name. For
				// example, in "ab回复cd:hi" the span runs from 4 to 6, covering "cd".
				spannableString.setSpan(colorSpan, name.length() + 2, name.length() + 2 + quoteName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spannableString);
			}
			// Without a link movement method the clickable name span would not receive taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			return tv;
		}
	}
}

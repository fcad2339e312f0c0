/*
 * Builds and feeds a load-more list of the articles a given user has liked, shown under that
 * user's profile header. reLoad drops any existing GenericLoadMoreListController and builds a new
 * one. Its row callback binds each VoArticleDetail into a MyLikeViewHolder, and its load callback
 * calls loadMyLike. loadMyLike queries the like manager of the shared ZhiyueModel on a
 * GenericAsyncTask, then hands the page back to the controller and shows or hides the header's
 * empty-state view. initList does nothing while a controller exists, so a new list needs clean
 * first, which reLoad does.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 个人中心 我赞过的
 */
public class OtherCenterLikeListController {

	/** 当前列表对象 */
	private GenericLoadMoreListController<VoArticleDetail> controller;

	/** 上下文 */
	private Activity activity;

	/** 列表对象 */
	private LoadMoreListView listView;

	/** 列表 HeaderView对象 */
	private OtherUserInfoHeaderView headerView;

	/** 用户ID */
	private String userId;

	/** 读取更多信息 */
	private ILoadingView loadingView;

	/** 主数据 */
	private ZhiyueModel zhiyueModel;

	/**
	 * Only stores the collaborators and caches the application-wide model; no list exists until
	 * reLoad is called.
	 */
	public OtherCenterLikeListController(Activity activity, LoadMoreListView listView, OtherUserInfoHeaderView headerView,
			String userId, ILoadingView loadingView) {
		this.activity = activity;
		this.listView = listView;
		this.headerView = headerView;
		this.userId = userId;
		this.loadingView = loadingView;

		this.zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
	}

	/**
	 * Builds the controller lazily; while one exists this is a no-op, so a new refreshCache value
	 * only takes effect after clean.
	 */
	private void initList(boolean refreshCache) {
		if (controller == null) {
			controller = new GenericLoadMoreListController<VoArticleDetail>(activity, // //
					R.layout.forum_item_normal, // //
					listView, // //
					headerView.getHeaderView(), // //
					new SimpleSetViewCallBack<VoArticleDetail>() {

						// Binds one article to a row; the listeners are attached on every bind so
						// each captures the article currently shown in that row.
						@Override
						public void setData(View view, final VoArticleDetail a) {
							super.setData(view, a);

							view.setOnClickListener(new View.OnClickListener() {

								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									// A deleted article shows a notice instead of opening.
									if (a.isDeleted()) {
										Notice.notice(activity, "原文已删除，无法查看");
									} else {
										ArticleJumper articleJumper = new ArticleJumper(activity);
										articleJumper.gotoArticleAction(a.getId(), true, 0, 0);
									}
									NBSEventTraceEngine.onClickEventExit();
								}
							});

							// 文章信息
							MyLikeViewHolder holder = (MyLikeViewHolder) view.getTag();
							// The cast above assumes the row's tag is the MyLikeViewHolder built
							// by genericHolderView below.
							holder.tvTitle.setText(a.getTitle());
							// The update time is multiplied by 1000 before formatting, so it is
							// read as seconds: 1500000000 becomes 1500000000000 ms; the long
							// literal keeps that product from overflowing int.
							holder.tvCreateDate.setText(DateUtils.friendDate(a.getUpdateTime() * 1000L));

							// user info
							if (a.getCreator() != null) {
								// With a creator, both the name and the avatar open that user's
								// info page.
								holder.tvUserName.setText(a.getCreator().getName());
								holder.tvUserName.setClickable(true);
								holder.ivUserAvatar.setClickable(true);
								holder.tvUserName.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										UserInfoActivityFactory.start(activity, a.getCreator().getUserId(), a.getCreator()
												.getAvatar(), a.getCreator().getName(), false);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
								holder.ivUserAvatar.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										UserInfoActivityFactory.start(activity, a.getCreator().getUserId(), a.getCreator()
												.getAvatar(), a.getCreator().getName(), false);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
								ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(a.getCreator().getAvatar(),
										holder.ivUserAvatar, ImageLoaderZhiyue.getThumbnailImageOptions());
							} else {
								// Without a creator the row shows the admin name and a fixed
								// drawable avatar, and both views are made unclickable, since
								// listeners set by an earlier bind with a creator are not removed.
								holder.tvUserName.setText(R.string.admin_name);
								holder.tvUserName.setClickable(false);
								holder.ivUserAvatar.setClickable(false);
								ImageLoaderZhiyue.getInstance().displayImagePortrait25to25("drawable://2130838065",
										holder.ivUserAvatar);
							}

							int commentCount = a.getStat().getComments();
							// A count of zero clears the text instead of showing 0.
							holder.tvCommentsCount.setText(commentCount == 0 ? null : String.valueOf(commentCount));

							List<String> imgIds = a.getImageIds();
							// Only the first image is shown as a thumbnail, and the counter
							// appears only for two or more ids; with 3 ids the row shows the first
							// image and the formatted count 3.
							if (imgIds != null && imgIds.size() > 0) {
								holder.layImages.setVisibility(View.VISIBLE);

								String picID = imgIds.get(0);
								ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(picID, holder.ivPic);
								if (imgIds.size() > 1) {
									holder.tvImageCount.setVisibility(View.VISIBLE);
									holder.tvImageCount.setText(String.format(activity.getString(R.string.forum_images_count),
											imgIds.size()));
								} else {
									holder.tvImageCount.setVisibility(View.GONE);
								}
							} else {
								// 没有图片
								holder.layImages.setVisibility(View.GONE);
							}
						}

					}, new GenericLoadMoreListController.LoadCallBack() {

						@Override
						public void loadNew(boolean byScrollToDown) {
							// A pull-down also reloads the header's user info, and byScrollToDown
							// is passed on as loadMyLike's refreshCache, so only a pull-down
							// clears the cached likes.
							if (byScrollToDown) {
								if (headerView != null) {
									headerView.loadInfo();
								}
							}
							loadMyLike(true, byScrollToDown);
						}

						@Override
						public void loadMore(List<Object> datas) {
							// The datas argument is not used; loadMyLike reads the next page
							// through the like manager.
							loadMyLike(false, false);
						}
					}, refreshCache) {
				// Creates one holder per inflated row by finding the views of forum_item_normal.
				public GenericListController.BaseHolderView genericHolderView(View view) {
					MyLikeViewHolder holder = new MyLikeViewHolder();
					holder.tvTitle = (TextView) view.findViewById(R.id.text_title);
					holder.tvUserName = (TextView) view.findViewById(R.id.text_user_name);
					holder.tvCreateDate = (TextView) view.findViewById(R.id.text_date);
					holder.tvCommentsCount = (TextView) view.findViewById(R.id.text_comments_count);
					holder.tvImageCount = (TextView) view.findViewById(R.id.text_images_count);
					holder.ivPic = (ImageView) view.findViewById(R.id.image_1);
					holder.ivUserAvatar = (ImageView) view.findViewById(R.id.image_user_avatar);
					holder.layImages = (ViewGroup) view.findViewById(R.id.lay_images);
					return holder;
				}
			};
		}
	}

	/**
	 * Full reset: discards the current controller so initList builds a new one with this
	 * refreshCache flag.
	 */
	public void reLoad(boolean refreshCache) {
		clean();
		initList(refreshCache);
	}

	/**
	 * Does nothing when no controller exists; otherwise clears it and drops the reference so
	 * initList can build again.
	 */
	public void clean() {
		if (controller != null) {
			controller.clear();
			controller = null;
		}
	}

	/**
	 * bIsNew selects a first-page load or a next-page load; refreshCache matters only for a first
	 * page, where it wipes the manager's cached likes for userId before loading.
	 */
	private void loadMyLike(final boolean bIsNew, final boolean refreshCache) {
		new GenericAsyncTask<ClipItemPage>() {

			@Override
			protected void query(Result result) throws Exception {
				// The page size is passed as a string.
				String count = "20";
				if (bIsNew) {
					if (refreshCache) {
						zhiyueModel.getOtherCenterLikeManager().clean(userId);
					}
					// The last argument depends on whether userId equals the model's own user id:
					// "1013" when it does, "person" otherwise.
					if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
						result.result = zhiyueModel.getOtherCenterLikeManager().loadLikeNew(userId, count, "1013");
					} else {
						result.result = zhiyueModel.getOtherCenterLikeManager().loadLikeNew(userId, count, "person");
					}

					// The count is the number of articles on the returned page, or 0 when the page
					// or its article list is null.
					result.count = result.result != null && result.result.getArticles() != null ? result.result.getArticles()
							.size() : 0;
				} else {
					// For a next page, the manager returns how many items it loaded, and the page
					// it now holds is then read back with getLike.
					if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
						result.count = zhiyueModel.getOtherCenterLikeManager().loadLikeMore(userId, count, "1013");
					} else {
						result.count = zhiyueModel.getOtherCenterLikeManager().loadLikeMore(userId, count, "person");
					}
					result.result = zhiyueModel.getOtherCenterLikeManager().getLike(userId);
				}
			}

		}.setCallback(new GenericAsyncTask.Callback<ClipItemPage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, ClipItemPage result, int totalCount) {
				// The loading indicator is removed first, whether the query succeeded or failed.
				controller.destoryLoading();

				if (ex == null && result != null) {
					controller.setData(result.getArticles());
					boolean haveData = result.getArticles() != null && result.getArticles().size() > 0;
					// A next marker equal to "-1" means no further pages; any other value leaves
					// the footer able to load more.
					boolean haveNext = StringUtils.equals(result.getNext(), String.valueOf(-1)) ? false : true;
					// An empty page marks the list as having no data and shows the header's
					// default image and text; a non-empty page hides that default view and resets
					// the footer.
					if (!haveData) {
						controller.setNoData("");
						if ((headerView != null) && (headerView.getDefaultView() != null)) {
							headerView.getDefaultView().setVisibility(View.VISIBLE);
							headerView.setDefaultView(R.drawable.pic_like_defaullt);
							headerView.setDefaultText("经鉴定，TA是一个没有收藏癖的人");
						}
					} else {
						controller.resetFooter(haveNext);
						if ((headerView != null) && (headerView.getDefaultView() != null)) {
							headerView.getDefaultView().setVisibility(View.GONE);
						}
					}
				} else {
					// The failure notice appends the exception message when there is one.
					Notice.notice(activity, activity.getString(R.string.get_fail) + (ex != null ? ex.getMessage() : ""));
				}

			}
		}).execute();
	}

	/**
	 * Plain holder; genericHolderView fills its fields and the row callback reads them.
	 */
	class MyLikeViewHolder extends GenericListController.BaseHolderView {

		TextView tvTitle;
		TextView tvUserName;
		TextView tvCreateDate;
		TextView tvCommentsCount;
		TextView tvImageCount;
		ImageView ivPic;
		ViewGroup layImages;
		ImageView ivUserAvatar;
	}

}

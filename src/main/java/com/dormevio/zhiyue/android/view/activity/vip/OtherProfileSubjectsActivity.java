/*
 * Shows a paged list of one user's subject activities for the user id passed in the launching
 * intent. onCreate picks the header title by comparing that id with the logged-in user's id. It
 * then builds a load-more list controller whose load callbacks call loadUserActivities, which
 * queries the model's user activities manager in a GenericAsyncTask. The task's callback pushes
 * items into the controller and switches between the list footer, the empty view and the failed
 * view, whose retry builds the controller again. Each row binds a MixFeedItemBvo's subject article
 * and clip into the holder made by genericHolderView, and finish clears the activities manager.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class OtherProfileSubjectsActivity extends FrameActivity {

	/**
	 * Passed as the type argument on every manager call, so loading, cleaning and reading all use
	 * the same subject bucket for the user.
	 */
	private static final String TYPE = "subject";
	private static final String KEY_USER_ID = "userId";

	private ZhiyueModel zhiyueModel;
	private String userId;

	private ArticleJumper jumper;
	private GenericLoadMoreListController listController;

	private LoadMoreListView mListView;
	private ArticleLoadFailedView failedView;
	private ViewStub vsEmpty;
	private LinearLayout llEmpty;
	private ViewStub vsLoadFail;

	/**
	 * The extra key written here is the same string as KEY_USER_ID, which onCreate reads back.
	 */
	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileSubjectsActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold lv_opp_list and the two ViewStubs that initView looks up.
		setContentView(R.layout.activity_other_profile_posts);

		initSlidingMenu(false);

		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

		userId = getIntent().getStringExtra(KEY_USER_ID);

		jumper = new ArticleJumper(this);
		if (StringUtils.equals(userId, zhiyueModel.getUserId()))
			initHeader(R.string.my_profile_subject_title);// 我的主题
		else
			initHeader(R.string.other_profile_subject_title);// TA的主题
		// initView must run before initList, because the controller takes mListView and the load
		// callback uses failedView.
		initView();
		initList();
	}

	@Override
	protected void initHeader(int resId_header_title) {
		super.initHeader(resId_header_title);
		// Hides the right-hand header button for this screen after the base header is set up.
		findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish and empties the user activities manager taken from the
		// application-wide model, so this user's cached lists are not reused when the screen is
		// opened again.
		zhiyueModel.getUserActivitysManager().clear();
	}

	private void initView() {
		mListView = (LoadMoreListView) findViewById(R.id.lv_opp_list);
		vsEmpty = (ViewStub) findViewById(R.id.vs_opp_empty);
		vsLoadFail = (ViewStub) findViewById(R.id.vs_opp_loadFail);

		// Retry calls initList, which builds a completely new list controller rather than calling
		// loadUserActivities directly.
		failedView = new ArticleLoadFailedView(vsLoadFail, new ArticleLoadFailedView.ILoadTryHandle() {
			@Override
			public void handle() {
				initList();
			}
		});
	}

	/**
	 * Inflates the empty stub lazily on the first call and sets its text once; later calls only
	 * change visibility, because llEmpty is then non-null.
	 */
	private void setEmptyLayoutVisible(int vsibility) {

		if (vsEmpty != null && llEmpty == null) {
			llEmpty = (LinearLayout) vsEmpty.inflate();
			TextView tvEmpty = (TextView) llEmpty.findViewById(R.id.tv_le_empty);
			tvEmpty.setText("这里什么也没有");
		}

		llEmpty.setVisibility(vsibility);
	}

	private void initList() {
		// Arguments are the row layout, the list view, a null argument, the row binder and the
		// load callback; the anonymous subclass supplies the row holder.
		listController = new GenericLoadMoreListController<VoArticleDetail>(this, R.layout.item_list_topic, mListView, null,
				new SimpleSetViewCallBack<MixFeedItemBvo>() {

					@Override
					public void setData(View reuseView, final MixFeedItemBvo data, final GenericListController.ViewStamp dataStamp) {
						super.setData(reuseView, data, dataStamp);

						// Rows with no subject, or a subject with no article, get only the base
						// binding from super.setData.
						final TopicListBean subject = data.getSubject();
						if (subject != null) {
							final ArticleBvo artBvo = subject.getArticleBvo();
							if (artBvo != null) {
								reuseView.setOnClickListener(new View.OnClickListener() { // 主题内容view点击
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										toArticleDetail(artBvo, false);
										// After navigating, a view statistic is committed with the
										// article's item id, the row position from dataStamp and
										// the category derived from the article.
										StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
												ViewArticleCommiter.OtherEntry.SUBJECT_ARTICLE, artBvo.getItemId(), dataStamp.getPosition(),
												ViewArticleCommiter.getCatByArticleBvo(artBvo)));
										NBSEventTraceEngine.onClickEventExit();
									}
								});
								// The tag is expected to be the OtherProfilePostsViewHolder built
								// in genericHolderView for this row view.
								OtherProfilePostsViewHolder holder = (OtherProfilePostsViewHolder) reuseView.getTag();
								if (StringUtils.isNotBlank(subject.getTitle())) { // 主题标题
									// A subject title "Travel" is shown as "# Travel #"; a blank
									// title hides the view.
									holder.tvSubjectTitle.setText(String.format("# %1$s #", subject.getTitle()));
									holder.tvSubjectTitle.setVisibility(View.VISIBLE);
								} else {
									holder.tvSubjectTitle.setVisibility(View.GONE);
								}
								holder.tvSubjectTitle.setOnClickListener(new View.OnClickListener() { // 主题标题点击
											@Override
											@Instrumented
											public void onClick(View v) {
												VdsAgent.onClick(this, v);
												NBSEventTraceEngine.onClickEventEnter(v, this);
												// Opens the topic list with the "profile" source
												// label and the row position, or 0 when dataStamp is
												// null.
												TopicListActivity.start(getActivity(), subject.getSubjectId(),
														subject.getClipId(), "profile",
														null == dataStamp ? 0 : dataStamp.getPosition());
												NBSEventTraceEngine.onClickEventExit();
											}
										});
								holder.tvPostsTitle.setText(artBvo.getTitle());
								holder.tvPostsContent.setText(artBvo.getSummary());
								// articleTime is scaled by 1000 into milliseconds for friendDate;
								// the long literal makes the multiplication run in long
								// arithmetic.
								holder.tvPostsCreateTime.setText(DateUtils.friendDate(artBvo.getArticleTime() * 1000L));

								// The picture area is shown when either a single imageId or a
								// non-empty imageIds list exists.
								if (StringUtils.isNotBlank(artBvo.getImageId())
										|| (artBvo.getImageIds() != null && artBvo.getImageIds().size() > 0)) {
									holder.flPostsPics.setVisibility(View.VISIBLE);
									String picid = null;
									// A single imageId wins over the list; otherwise the first
									// list entry is used. Example: blank imageId and imageIds [a,
									// b, c] loads a and shows a count of 3.
									if (StringUtils.isNotBlank(artBvo.getImageId())) {
										picid = artBvo.getImageId();
									} else if (artBvo.getImageIds() != null && artBvo.getImageIds().size() > 0) {
										picid = artBvo.getImageIds().get(0);
									}
									ImageLoaderZhiyue.getInstance().displayImageIdPortrait158to158(picid,
											holder.ivPostspic, ImageLoaderZhiyue.getSquareLoadingImageOptions());

									// The count badge needs more than one entry in imageIds, so a
									// one-image list shows no badge. The badge reads only
									// imageIds, even when imageId was the picture shown.
									if (artBvo.getImageIds() != null && artBvo.getImageIds().size() > 1) {
										holder.tvPostsPicscount.setVisibility(View.VISIBLE);
										holder.tvPostsPicscount.setText(String.valueOf(artBvo.getImageIds().size()));
									} else {
										holder.tvPostsPicscount.setVisibility(View.GONE);
									}
								} else {
									holder.flPostsPics.setVisibility(View.GONE);
								}


								// The clip comes from the outer feed item, not from the subject.
								final ClipInfo clip = data.getClip();
								if (clip != null) {
									holder.tvPostsFrom.setText("来自 " + clip.getName());
									holder.tvPostsFrom.setOnClickListener(new View.OnClickListener() {

												@Override
												@Instrumented
												public void onClick(View v) {
													VdsAgent.onClick(this, v);
													NBSEventTraceEngine.onClickEventEnter(v, this);
													// Looks up the app's clip meta by the row's clip id,
													// then opens it through a MenuAction built on this
													// activity.
													ClipMetaList clipMetaList = zhiyueModel.getAppClips();
													ClipMeta clipMeta = clipMetaList.getClip(clip.getClipId());
													MenuAction action = new MenuAction(getActivity(), new Reloader(getActivity()));
													action.gotoClip(clipMeta, true);
													NBSEventTraceEngine.onClickEventExit();
												}
											});
								} else {
									// With no clip, the source label is emptied and made
									// non-clickable.
									holder.tvPostsFrom.setText("");
									holder.tvPostsFrom.setClickable(false);
								}
							}
						}
					}

					// A deleted article shows a notice instead of navigating; the row click passes
					// commentsFirst as false.
					private void toArticleDetail(ArticleBvo bvo, boolean commentsFirst) {
						if (bvo.isDeleted())
							Notice.notice(getActivity(), "原文已删除，无法查看");
						else
							jumper.gotoArticleAction(bvo.getId(), true, 0, 0, commentsFirst);
					}

				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean clean) {
						// loadNew forwards the controller's clean flag; loadMore ignores lastItem
						// and relies on the manager's own paging for this user and type.
						loadUserActivities(userId, TYPE, true,clean);
					}

					@Override
					public void loadMore(List<Object> lastItem) {
						loadUserActivities(userId, TYPE, false,false);
					}
				}) {

			@Override
			public GenericListController.BaseHolderView genericHolderView(View view) {
				// Called for each newly inflated row to find its views once; all ids come from
				// item_list_topic.
				OtherProfilePostsViewHolder holder = new OtherProfilePostsViewHolder();
				holder.ivPostspic = (ImageView) view.findViewById(R.id.iv_ilha_pics);
				holder.tvPostsTitle = (TextView) view.findViewById(R.id.tv_ilha_article_title);
				holder.tvPostsContent = (TextView) view.findViewById(R.id.tv_ilha_article_content);
				holder.tvPostsFrom = (TextView) view.findViewById(R.id.tv_ilha_article_from);
				holder.tvPostsPicscount = (TextView) view.findViewById(R.id.tv_ilha_pics_count);
				holder.tvPostsCreateTime = (TextView) view.findViewById(R.id.tv_ilha_createTime);
				holder.flPostsPics = (FrameLayout) view.findViewById(R.id.fl_ilha_pic);

				holder.tvSubjectTitle = (TextView) view.findViewById(R.id.tv_ilt_subject_title);
				return holder;
			}
		};
	}

	/**
	 * query fills the Result (page size 20), then handle receives that result, the count and any
	 * exception.
	 */
	private void loadUserActivities(final String userId, final String type, final boolean isNew,final boolean clean) {
		new GenericAsyncTask<ItemTypeMetas>() {
			@Override
			protected void query(com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask<ItemTypeMetas>.Result result) throws Exception {
				if (isNew) {
					if(clean){
						// With clean set, the manager drops its stored activities for this user
						// and type before the first page is fetched.
						zhiyueModel.getUserActivitysManager().clean(userId,type);
					}
					result.result = zhiyueModel.getUserActivitysManager().loadUserActivitiesNew(userId, type, 20);
					// For a fresh load, count is the number of returned items, or 0 when nothing
					// came back.
					result.count = result.result == null ? 0 : result.result.size();
				} else {
					// For a further page, count is what loadUserActivitiesMore returns, and result
					// is whatever getActivities then holds for the user and type.
					result.count = zhiyueModel.getUserActivitysManager().loadUserActivitiesMore(userId, type, 20);
					result.result = zhiyueModel.getUserActivitysManager().getActivities(userId, type);
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<ItemTypeMetas>() {
			public void onBegin() {
				// Shows the list's loading-more state until handle runs.
				mListView.setLoadingMore();
			}

			public void handle(Exception ex, ItemTypeMetas result, int count) {
				listController.destoryLoading();
				if (ex == null && result != null) {
					failedView.setVisibility(View.GONE, false);
					// The controller gets the full item list on both paths, so a further page
					// replaces the list with the manager's current list.
					listController.setData(result.getItems());
					// resultSize is 0 when items are null or empty, otherwise the item count.
					int resultSize = result.getItems() == null ? 0 : (result.getItems().size() > 0 ? result.getItems().size() : 0);
					boolean hasData = resultSize > 0;
					// The footer offers more only when getLongNext is positive. For example,
					// longNext 0 with 5 items shows the list with no next page.
					boolean hasNext = result.getLongNext() > 0;
					if (!hasData) {
						listController.setNoData("");
						setEmptyLayoutVisible(View.VISIBLE);
					} else {
						listController.resetFooter(hasNext);
						setEmptyLayoutVisible(View.GONE);
					}
				} else {
					failedView.setVisibility(View.VISIBLE, false);
					// The failure notice appends the exception message when there is one; a null
					// result without an exception shows only the base text.
					Notice.notice(getActivity(), getActivity().getString(R.string.get_fail) + (ex != null ? ex.getMessage() : ""));
				}
			}
		}).execute();
	}

	/**
	 * Plain field holder for one row; every field is assigned in genericHolderView.
	 */
	class OtherProfilePostsViewHolder extends GenericListController.BaseHolderView {
		ImageView ivPostspic;
		TextView tvPostsTitle;
		TextView tvPostsContent;
		TextView tvPostsFrom;
		TextView tvPostsPicscount;
		TextView tvPostsCreateTime;
		FrameLayout flPostsPics;
		TextView tvSubjectTitle;
	}

}

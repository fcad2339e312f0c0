/*
 * Shows a paged feed of posts that the model's friendNewPosts returns for one user, using a
 * load-more list controller. onCreate resolves the user id and builds the controller with a row
 * binder backed by MixFeedItemViewFactory. The controller's loadNew and loadMore callbacks both go
 * to load, which fetches a page on a background task starting at the shared offset field. Each
 * response stores the server's next offset for the following page, and the value "-1" ends paging.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

import org.apache.http.HttpException;

/**
 * 持有一个列表
 * */
public class ArticlePostsListActivity extends FrameActivity {
	/**
	 * Intent extra keys read in onCreate; the ENTRY and CREATE_TIME values are passed unchanged to
	 * the model query.
	 */
	public static final String USER_ID = "user_id";
	public static final String ENTRY = "entry";
	public static final String CREATE_TIME = "create_time";
	public static final String ENTRY_MESSAGE_CENTER = "10000";
	public static final int REQUEST_ARTICLE_POST = 101;
	// 列表控制器
	GenericLoadMoreListController controller;
	// 加载的用户
	private String userId;
	// 标识
	private String entry = "0";
	// 起始时间
	private String createTime;
	// model 实例
	private ZhiyueModel model;
	// 列表当前的偏移
	int offset;
	private MixFeedItemViewFactory.MixHold hold;
	public static final String FROM_ARTICLE_POSTS = "from_article_posts";

	/**
	 * Starts the screen for a result without a create time, so the query receives a null
	 * createTime.
	 */
	public static void start(Activity context, String userId, String entry,
			int requestCode) {
		Intent intent = new Intent(context, ArticlePostsListActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(ENTRY, entry);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the screen without expecting a result and also forwards createTime.
	 */
	public static void start(Activity context, String userId,
			String createTime, String entry) {
		Intent intent = new Intent(context, ArticlePostsListActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(ENTRY, entry);
		intent.putExtra(CREATE_TIME, createTime);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_posts_list);
		setHeaderTitle(R.string.my_friend_dynamic);
		Intent intent = getIntent();
		userId = intent.getStringExtra(USER_ID);
		// Replaces the default "0" with the extra, which is null when the caller supplied none.
		entry = intent.getStringExtra(ENTRY);
		createTime = intent.getStringExtra(CREATE_TIME);

		model = ZhiyueApplication.getApplication().getZhiyueModel();

		// With no user id in the intent, the model's own user id is used; if that is empty too,
		// the activity finishes.
		if (TextUtils.isEmpty(userId) && model != null) {
			userId = model.getUserId();
		}
		if (TextUtils.isEmpty(userId)) {
			finish();
		}

		// The anonymous subclass supplies per-item layout ids and holders from
		// MixFeedItemViewFactory, with the layout flags fixed at false, true for this screen.
		controller = new GenericLoadMoreListController<MixFeedItemBvo>(this,
				(LoadMoreListView) findViewById(R.id.lmlv_aapl_list),
				null, new SimpleSetViewCallBack<MixFeedItemBvo>() {
					@Override
					public void setData(View item, MixFeedItemBvo data,
							GenericListController.ViewStamp stamp) {
						// One MixHold is created lazily, shared by all rows and marked as coming
						// from the friend-dynamic screen.
						if (hold == null) {
							hold = new MixFeedItemViewFactory.MixHold();
							hold.setFromFriendDynamic(true);
						}
						// Before binding, each item records its list position (0 when there is no
						// stamp) and FROM_ARTICLE_POSTS as its source.
						data.setPostion(stamp == null ? 0 : stamp
								.getPosition());
						data.setFrom(FROM_ARTICLE_POSTS);
						new MixFeedItemViewFactory(
								ArticlePostsListActivity.this).setData(item,
								data, stamp, hold);

					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean force) {
						load(true);
					}

					@Override
					public void loadMore(List<Object> old) {
						load(false);
					}
				}) {
			@Override
			protected int getLayoutItemId(MixFeedItemBvo ruleBean) {
				return MixFeedItemViewFactory.getLayoutId(ruleBean, false, true);
			}

			@Override
			public com.dormevio.zhiyue.android.view.commen.GenericListController.BaseHolderView genericHolderView(
					View view, int layoutId) {
				return new MixFeedItemViewFactory(ArticlePostsListActivity.this)
						.getViewHolder(view, layoutId);
			}

		};

	}

	/**
	 * isFirst true restarts from offset 0 for a refresh; false continues from the offset saved by
	 * the previous response.
	 */
	private void load(final boolean isFirst) {
		if (isFirst)
			offset = 0;
		new GenericAsyncTask<MixFeedBvo>() {
			@Override
			protected void query(Result result) {
				try {
					result.result = model.friendNewPosts(userId, offset,
							entry, createTime);
				} catch (HttpException e) {
					// Only an HTTP failure is stored in result.e.
					result.e = e;
					e.printStackTrace();
				} catch (DataParserException e) {
					// A parse failure is only printed, which leaves result.e unset.
					e.printStackTrace();
				}

			}
		}.setCallback(new GenericAsyncTask.Callback<MixFeedBvo>() {
			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception e, MixFeedBvo result, int tag) {
				// The loading indicator is removed before any result handling, on success and on
				// failure alike.
				controller.destoryLoading();
				if (e == null && result != null) {
					String nextOffset = result.getNext();
					// The next-offset string becomes the offset of the following request: "20"
					// gives offset 20 and keeps the footer, while "-1" is also stored but turns
					// the footer off.
					offset = Integer.valueOf(nextOffset);
					List<MixFeedItemBvo> bvos = result.getArticles();
					if (isFirst) {
						// 最新
						if (bvos.size() > 0) {
							// A refresh with items replaces the list; an empty refresh shows the
							// no-data state with an empty message.
							controller.setData(bvos);
							controller.resetFooter(StringUtils.equals(
									nextOffset, "-1") ? false : true);
						} else {
							// 没有内容
							controller.setNoData("");
						}
					} else {
						// Load-more appends only non-empty pages but always updates the footer
						// from the next offset.
						if (bvos.size() > 0)
							controller.appendData(bvos);
						controller.resetFooter(StringUtils.equals(nextOffset,
								"-1") ? false : true);

					}
				} else {
					// On an error or a null result, the footer is turned off.
					controller.resetFooter(false);
				}

			}
		}).execute();
	}

	/**
	 * Every exit, including the early finish in onCreate, reports RESULT_OK to a caller that
	 * started this screen for a result.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

}

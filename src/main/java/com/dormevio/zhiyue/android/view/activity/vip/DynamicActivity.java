/*
 * Lists the current user's activity feed. onCreate reads the user from the application model,
 * binds the views and creates an OtherCenterDongtaiListController with the list, the user id, a
 * loading view and this activity as its ILoadingData, then calls reLoad(true). The controller
 * reports back through isEmpty, isNotEmpty, onLoadSuccess and onLoadFail. These callbacks show or
 * hide a lazily inflated empty layout and a load-failure view whose retry button reloads the feed.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.controller.OtherCenterDongtaiListController;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.commen.ILoadingData;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 了解动态
 */
public class DynamicActivity extends FrameActivity implements ILoadingData {

	/*
	 * part the view
	 */
	private ArticleLoadFailedView failedView;

	private LoadMoreListView lvDynamic;
	private ProgressBar progress;
	private ViewStub vsEmpty;
	private ViewStub vsLoadFail;
	private LinearLayout llEmpty;

	/*
	 * part the data
	 */
	private ZhiyueModel zhiyueModel;
	private User user;
	OtherCenterDongtaiListController dongtaiListController;

	/*
	 * part the loadingView
	 */
	private ILoadingView loadingView = new ILoadingView() {

		@Override
		public void showLoading() {

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void hideLoading() {
			progress.setVisibility(View.GONE);
		}
	};

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, DynamicActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		// The header title is set from a string resource before the views are looked up.
		initHeader(R.string.article_issue_tab);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		// The model must already hold a user, because its id is read right away to build the
		// controller.
		user = zhiyueModel.getUser();
		// findView must run before the controller is built, because the controller takes
		// lvDynamic, and the failure view must exist before any load result arrives.
		findView();

		dongtaiListController = new OtherCenterDongtaiListController(this,
				lvDynamic, null, user.getId(), loadingView, this);
		dongtaiListController.reLoad(true);
	}

	private void findView() {
		lvDynamic = (LoadMoreListView) findViewById(R.id.lv_dynamic);

		progress = (ProgressBar) findViewById(R.id.header_progress);
		vsEmpty = (ViewStub) findViewById(R.id.vs_empty);
		vsLoadFail = (ViewStub) findViewById(R.id.vs_loadFail);

		failedView = new ArticleLoadFailedView(vsLoadFail,
				new ArticleLoadFailedView.ILoadTryHandle() {

					@Override
					public void handle() {
						// The retry handler builds the controller with the same arguments if none
						// exists yet, then always reloads.
						if (dongtaiListController == null) {
							dongtaiListController = new OtherCenterDongtaiListController(
									DynamicActivity.this, lvDynamic, null,
									user.getId(), loadingView,
									DynamicActivity.this);

						}
						dongtaiListController.reLoad(true);
					}
				});
	}

	@Override
	public void isEmpty() {
		setEmptyLayoutVisible(View.VISIBLE);
	}

	@Override
	public void isNotEmpty() {
		setEmptyLayoutVisible(View.GONE);
	}

	@Override
	public void onLoadSuccess() {
		// Both result callbacks pass false as the second argument when they toggle the failure
		// view.
		failedView.setVisibility(View.GONE, false);
	}

	@Override
	public void onLoadFail() {
		failedView.setVisibility(View.VISIBLE, false);
	}

	private void setEmptyLayoutVisible(int status) {
		// A ViewStub can be inflated only once, so the inflated layout is cached in llEmpty and
		// its text is set just on that first inflation.
		if (vsEmpty != null && llEmpty == null) {
			llEmpty = (LinearLayout) vsEmpty.inflate();
			((TextView) llEmpty.findViewById(R.id.tv_le_empty))
					.setText("这里什么也没有");
		}
		llEmpty.setVisibility(status);
	}

}

/*
 * Shows another user's profile. It first loads the User with UserInfoLoader, then hands the list
 * to an OtherProfileActivitiesLoadController for "all" activities of that user. onCreate reads the
 * user id through UserInfoActivityFactory, reports the visit when the id is non-blank, and starts
 * the load; a failure shows a retry view that runs loadInfo again. After a successful load, a
 * scroll listener computes the list's scroll offset and fades the header background and title.
 * onResume and onPause reapply or reset that fade, and onActivityResult reloads after a block
 * status change.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.controller.OtherProfileActivitiesLoadController;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.ayncio.UserShowCommiter;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.tencent.tauth.Tencent;

public class OtherUserInfoActivity extends FrameActivityBase {

	/**
	 * Request code for the block status screen; a result code of 1 with it makes onActivityResult
	 * reload the profile.
	 */
	public static final int MODIFIED_BLOCK_STAT = 1;

	private ViewStub loadFailViewstub;
	private ArticleLoadFailedView loadFailedView;
	private OtherUserInfoHeaderView otherUserInfoHeaderView;
	private LoadMoreListView other_userinfo_list;
	private OtherProfileActivitiesLoadController loadController;
	private ZhiyueModel zhiyueModel;

	private String userId;

	private LinearLayout llBottom;

	private RelativeLayout header;

	/*
	 * 表头滑动 需要的数据
	 */
	private int currrentY;
	/**
	 * Both values are written by the scroll listener and read again in onResume; thresholdHeight
	 * stays 0 until the first scroll callback.
	 */
	private int thresholdHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_userinfo);

		userId = UserInfoActivityFactory.getUserId(getIntent());
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

		initSlidingMenu();
		initView();
		commitOthercenter();
		loadInfo();
	}

	private ILoadingView loadingView = new ILoadingView() {
		@Override
		public void showLoading() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
		}

		@Override
		public void hideLoading() {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
		}
	};

	/**
	 * 查询信息
	 */
	public void loadInfo() {

		UserInfoLoader userInfoLoader = new UserInfoLoader(zhiyueModel, userId);
		userInfoLoader.setCallback(new com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader.Callback() {

			@Override
			public void onBeginLoad() {

			}

			@Override
			public void handle(Exception ex, final User u) {
				if (ex == null && u != null) {
					loadFailedView.setVisibility(View.GONE, false);
					// Each successful load builds a new controller with the loaded User, replacing
					// any earlier one, and reloads it.
					loadController = new OtherProfileActivitiesLoadController(getActivity(), other_userinfo_list, userId,
					"all", u);
					loadController.reLoad(true);
					// The listener is installed only after success, because it reads the
					// controller's header view and the user's name.
					setScrollListener(u);

				} else {
					Notice.notice(getActivity(), "加载失败");
					loadFailedView.setVisibility(View.VISIBLE, false);
				}
			}
		});
		userInfoLoader.execute();

	}

	private void commitOthercenter() {
		if (StringUtils.isNotBlank(userId)) {
			UserShowCommiter uc = new UserShowCommiter(ZhiyueApplication.getApplication().getZhiyueModel());
			uc.commitOtherCenter(userId, null);
		}

	}

	private void initView() {

		loadFailViewstub = (ViewStub) findViewById(R.id.other_profile_load_failed_stub);
		// Retry reruns the whole user load, not just the activity list.
		loadFailedView = new ArticleLoadFailedView(loadFailViewstub, new ArticleLoadFailedView.ILoadTryHandle() {

			@Override
			public void handle() {
				loadInfo();
			}
		});
		other_userinfo_list = (LoadMoreListView) findViewById(R.id.other_userinfo_list);
		header = (RelativeLayout) findViewById(R.id.header);
		llBottom = (LinearLayout) findViewById(R.id.ll_ou_bottom);

		View btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * list滑动时监听,控制表头透明度,控制标题应用显示
	 */
	private void setScrollListener(final User u) {
		other_userinfo_list.setOnScrollListener(new LoadMoreListView.ScrollListener() {

			/**
			 * 存储item的高度和顶部实时数据记录者
			 */
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;

			/**
			 * 记录item的高度和顶部并计算表头透明度,控制标题应用显示
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;
				View firstView = view.getChildAt(0);
				if (firstView != null) {
					ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
					if (itemRecord == null) {
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					// append with an existing or smaller key behaves like put, so the entry for
					// that position is replaced.
					recordSp.append(firstVisibleItem, itemRecord);
				}
				currrentY = getScrollY();

				// Threshold is the profile header view's height minus 89dp in pixels. Example: a
				// 600px header at density 2 gives 600 - 178 = 422.
				thresholdHeight = loadController.getHeaderView().getHeight() - DensityUtil.dp2px(OtherUserInfoActivity.this.getActivity(), 89.0F);
				// 如果滑动的距离大于达到设置头部控件高度阀值

				TextView tv;

				// Past the threshold the header is fully opaque and shows the user's name.
				// Otherwise alpha grows linearly: with a threshold of 422, a scroll offset of 211
				// gives 211 * 255 / 422 = 127, and the default title is shown.
				if (currrentY > thresholdHeight && thresholdHeight > 0) {
					header.getBackground().setAlpha(255);

					tv = (TextView) header.findViewById(R.id.tv_real_header_title);
					tv.setText(u.getName());

				} else {
					header.getBackground().setAlpha(currrentY * 255 / thresholdHeight);

					tv = (TextView) header.findViewById(R.id.tv_real_header_title);
					tv.setText(R.string.user_info_title);

				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			/**
			 * 获取listview当前滑动的位置
			 * 
			 * @return 当前listview滑动的位置
			 */
			private int getScrollY() {
				// Adds the recorded heights of all positions above the first visible one, skipping
				// positions never recorded.
				int h = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (itemRecod != null) {
						h += itemRecod.height;
					}

				}

				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);

				if (itemRecod == null) {
					itemRecod = new ItemRecod();
				}
				// Subtracts the first visible item's top, which is zero or negative. Example:
				// heights 300 and 200, and item 2 at top -50, give 550.
				return h - itemRecod.top;
			}

			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// loadController is null when no load succeeded, so clearing is skipped.
		if (loadController != null)
			loadController.clearData();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skips the fade until a scroll has set a non-zero threshold, which also keeps the
		// division below from using 0.
		if (header != null && thresholdHeight != 0) {

			if (currrentY > thresholdHeight && thresholdHeight > 0) {
				header.getBackground().setAlpha(255);
			} else {
				header.getBackground().setAlpha(currrentY * 255 / thresholdHeight);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forces the header opaque while paused; onResume restores the alpha computed from the
		// last scroll.
		header.getBackground().setAlpha(255);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
		super.onActivityResult(requestCode, resultCode, extras);

		// Tencent share results
		if (requestCode == 10103 || requestCode == 10104) {
			// These two request codes carry share results. Result code 0 shows the break-off
			// notice; any other code is handed to the Tencent SDK.
			if (resultCode == 0) {
				notice(getString(R.string.text_share_break_off));
			} else {
				Tencent.onActivityResultData(requestCode, resultCode, extras, null);
			}
		} else if (requestCode == OtherUserInfoActivity.MODIFIED_BLOCK_STAT && resultCode == 1) {
			// 屏蔽状态修改成功
			loadInfo();
		}
	}

}

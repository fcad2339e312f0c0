package com.dormevio.zhiyue.android.view.controller;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows topic items 4 per page in 2-column grids inside a ViewPager, with a dot indicator per
 * page.
 */
public class ViewPagerGridViewController implements ViewPager.OnPageChangeListener {

	private View root;
	private Context activity;

	private List<View> views;

	private ViewPager viewPager;

	// 导航
	private LinearLayout llNav;
	private ImageView[] navImageViews;

	// 总数据量
	private int total;
	// 页数
	private int pageSize;

	// 点击事件
	private OnClick onClick;

	// adapter
	private AAdapter aAdapter;

	private Resources resources;
	private int density;
	private int width;
	//标题中字体的大小
	private int baseSize = 30;
	//除去标题，外剩余的宽度
	private int remainW;

	private List<MixFeedItemBvo> list;

	public ViewPagerGridViewController(Context context,
			List<MixFeedItemBvo> list, OnClick onClick) {
		this.activity = context;
		resources = context.getResources();

		DisplayMetrics dm = resources.getDisplayMetrics();
		density = (int) dm.density;
		width = dm.widthPixels;
		root = View.inflate(context, R.layout.viewpager_normal, null);

		viewPager = (ViewPager) root.findViewById(R.id.gvfe_vn);
		llNav = (LinearLayout) root.findViewById(R.id.ll_vn_nav);
		// Half of the screen width left after a 65dp margin, because the grid has 2 columns;
		// density is truncated to an int first, so 1.5 becomes 1.
		remainW = (width - 65 * density) / 2;
		views = new ArrayList<View>();
		this.onClick = onClick;

		aAdapter = new AAdapter();
		
		// Overrides the default of 30 with the pixel size of the font dimension before any grid
		// items are measured.
		baseSize =  resources.getDimensionPixelSize(R.dimen.font_size_little_large);

		init(list);
		initView(context);
		viewPager.setAdapter(aAdapter);
		viewPager.addOnPageChangeListener(this);

	}

	/** 初始化数据 **/
	private void init(List<MixFeedItemBvo> list) {
		this.list = list;
		total = list.size();
		// Page count is the ceiling of total / 4, since each grid page holds up to 4 items; for
		// example 9 items give 3 pages and 8 items give 2.
		pageSize = total % 4 == 0 ? total / 4 : total / 4 + 1;
	}

	/**
	 * A null list is ignored; otherwise the pages are rebuilt and a new adapter is set, so the
	 * pager drops views from the old data.
	 */
	public void upadate(List<MixFeedItemBvo> list) {
		if (list != null) {
			init(list);
			initView(activity);
			aAdapter = new AAdapter();
			viewPager.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}
	}

	private void initView(Context activity) {
		// Grid pages are rebuilt from scratch on every call, one GridViewForEmbed per page.
		views.clear();

		for (int k = 0; k < pageSize; k++) {
			GridViewForEmbed gridView = new GridViewForEmbed(activity);
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing(DensityUtil.dp2px(activity, 5f));
			gridView.setVerticalSpacing(DensityUtil.dp2px(activity, 8f));
			gridView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

			gridView.setAdapter(new GridAdapter(k));
			views.add(gridView);
		}

		// 高度已写死
		if (total > 2)
			viewPager.getLayoutParams().height = DensityUtil.dp2px(activity,
					140f);
		else
			viewPager.getLayoutParams().height = DensityUtil.dp2px(activity,
					72f);

		// 生成导航
		resetIndicator();

	}

	private void resetIndicator() {
		int indicatorSize = resources
				.getDimensionPixelSize(R.dimen.headline_pager_indicator_size);
		int indicatorEdge = resources
				.getDimensionPixelSize(R.dimen.headline_pager_indicator_edge);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize,
				indicatorSize);
		lp.setMargins(indicatorEdge, 0, 0, 0);

		llNav.removeAllViews();
		// Indicators only appear when there is more than one page; navImageViews keeps its old
		// array otherwise, which onPageSelected still walks.
		if (pageSize > 1) {
			navImageViews = new ImageView[pageSize];
			for (int i = 0; i < pageSize; i++) {
				ImageView navImageView = new ImageView(activity);
				navImageView.setLayoutParams(lp);
				navImageViews[i] = navImageView;

				if (i == 0) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_focus_gray);
				} else {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
				}

				llNav.addView(navImageViews[i]);
			}
			viewPager.setCurrentItem(0);
		} else {
			// The nav row is only ever hidden here and never shown again, even if a later update
			// brings more than one page.
			llNav.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
		// Highlights the selected page and resets all the others; position must be within the
		// indicator array.
		for (int i = 0; i < navImageViews.length; i++) {
			navImageViews[position]
					.setBackgroundResource(R.drawable.indicator_district_menu_pager_focus_gray);
			if (position != i) {
				navImageViews[i]
						.setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
			}
		}
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	public void onPageScrollStateChanged(int status) {
	}

	/** 数据的适配 **/
	class AAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageSize;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page views are built ahead in initView and only attached and detached here, never
			// created.
			View view = views.get(position);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	class GridAdapter extends BaseAdapter {

		private int curPage;
		private int size;

		public GridAdapter(int pos) {
			this.curPage = pos;
			// 每页的大小<=4
			size = (curPage + 1) >= pageSize && total % 4 != 0 ? total % 4 : 4;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(activity, R.layout.item_topic_grid, null);

			TextView title = (TextView) view.findViewById(R.id.tv_itg_title);
			TextView join = (TextView) view.findViewById(R.id.tv_itg_join);
			TextView dynamic = (TextView) view.findViewById(R.id.tv_itg_dynamic);
			TextView base = (TextView) view.findViewById(R.id.tv_itg_base);

			// Items are laid out page by page, so page 2, position 1 reads list index 2 * 4 + 1 =
			// 9.
			MixFeedItemBvo o = list.get(curPage * 4 + position);

			if (o != null) {
				final TopicListBean bean = o.getSubject();
				if (bean != null) {
					// Stores the item's position within its page, not its index in the whole list.
					bean.setPostion(position);
					StringBuffer sb = new StringBuffer();
					sb.append("#");
					sb.append(bean.getTitle());
					sb.append("#");
					String string = sb.toString();
					
					
					int mW = (int) title.getPaint().measureText(string);
					
					//集合标题的长度与超长字的长度
					if(baseSize + mW >  remainW){
						title.setWidth(remainW - baseSize);
						title.setText(string);
						base.setVisibility(View.VISIBLE);
					}

					title.setText(string);
					join.setText(bean.getActionCount() + "人参与");
					dynamic.setText(bean.getDynamicCount() + "动态");
					// 点击事件
					
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							// The click callback is optional; with none set, taps do nothing.
							if (onClick != null)
								onClick.click(bean);
							NBSEventTraceEngine.onClickEventExit();
						}
					});

				}
			}
			return view;
		}
	}

	public View getRoot() {
		return root;
	}

	/**
	 * 回调
	 */
	public interface OnClick {
		public void click(TopicListBean bean);
	}
}

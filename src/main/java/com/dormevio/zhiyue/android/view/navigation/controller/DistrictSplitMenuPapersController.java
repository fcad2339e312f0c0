/*
 * Drives a paged, two-row grid menu of app clips inside a ViewPager, with a row of dot indicators
 * below it. The constructor stores the views and calls init, which builds the clip list from the
 * model's app clips plus any fix clips that the current navigation does not already show. init
 * then wraps that list in the inner PapersAdapter and sizes the pager. PapersAdapter cuts the list
 * into pages of ten and gives each page its own GridView backed by a SplitMenuAdapter, and all of
 * them share one MenuAdapterContext. When there is more than one page, a handler scrolls to the
 * second page and back as a hint, and onDataSetChanged rebuilds the pages and the dots from a new
 * list.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.navigation.adapter.SplitMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class DistrictSplitMenuPapersController implements IDataSetChanger {
	private final ViewPager viewPager;
	private final LinearLayout nav;
	private final Context context;
	private final LayoutInflater layoutInflater;
	private AppCountsManager appCountsManager;
	private PapersAdapter papersAdapter;
	/**
	 * One dot per page, rebuilt by resetIndicator and restyled when a page is selected.
	 */
	ImageView[] navImageViews;

	private final IMenuAction menuAction;
	/**
	 * Field initializers run before the constructor body, so the model is available when init
	 * reads it.
	 */
	ZhiyueApplication application = ZhiyueApplication.getApplication();
	ZhiyueModel zhiyueModel = application.getZhiyueModel();

	/**
	 * Moves the pager to page msg.what. On reaching page 1 it queues a return to page 0 after 1.5
	 * seconds, so the 2-second message from viewPagerAnimation produces one forward-and-back peek.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(msg.what, true);
			// Of the values sent here, 0 and 1, only 1 passes this test, so the return message
			// does not schedule another one.
			if (msg.what != 0 && msg.what <= 1) {
				Message message = Message.obtain();
				message.what = 0;
				handler.sendMessageDelayed(message, 1500);
			}

		}

	};

	public DistrictSplitMenuPapersController(Activity context, ViewPager viewPager, LinearLayout nav, IMenuAction menuAction) {
		this.context = context;
		this.layoutInflater = context.getLayoutInflater();
		this.viewPager = viewPager;
		this.nav = nav;
		this.menuAction = menuAction;

		init();
	}

	private void init() {
		// Must be read before PapersAdapter is built, because the adapter's constructor copies it
		// into the menu context.
		appCountsManager = zhiyueModel.getAppCountsManager();

		List<ClipMeta> appClips = getSplitMenuApps();

		if (papersAdapter == null) {
			papersAdapter = new PapersAdapter(appClips);

			// The height is set before the adapter is attached, so the first layout already uses
			// two item rows plus margins.
			viewPager.getLayoutParams().height = papersAdapter.getPagerHeight();
			viewPager.setAdapter(papersAdapter);
			setOnPageChangeListener();

		} else {
			papersAdapter.setData(appClips);
		}
		resetIndicator();
	}

	private List<ClipMeta> getSplitMenuApps() {
		ClipMetaList appClips = zhiyueModel.getAppClips();

		ArrayList<ClipMeta> appMenuClips = new ArrayList<ClipMeta>();
		if (appClips != null && appClips.size() > 0)
			appMenuClips.addAll(appClips);

		ArrayList<ClipMeta> currFixClips = null;
		if (appClips != null)
			currFixClips = appClips.getFixClip();

		ArrayList<ClipMeta> naviFixClips = null;
		// Navigation fix clips are read only when the host is a FixNavActivity. Otherwise no fix
		// clip is excluded.
		if (context instanceof FixNavActivity) {
			Navigation navigation = ((FixNavActivity) context).getNavigation();
			if (navigation != null)
				naviFixClips = navigation.getFixClip();
		}

		// Each fix clip whose id the navigation lacks is inserted at index 0, so the inserted
		// clips end up in reverse order: fix clips A then B give B, A, followed by the app clips.
		if (currFixClips != null && currFixClips.size() > 0) {
			for (ClipMeta fixClipMeta : currFixClips) {
				if (naviFixClips != null && naviFixClips.size() > 0) {
					boolean contained = false;
					for (ClipMeta navClipMeta : naviFixClips) {
						if (StringUtils.equals(navClipMeta.getId(), fixClipMeta.getId())) {
							contained = true;
							break;
						}
					}
					if (!contained)
						appMenuClips.add(0, fixClipMeta);
				} else {
					appMenuClips.add(0, fixClipMeta);
				}
			}
		}

		return appMenuClips;
	}

	private void viewPagerAnimation(int size) {
		// A single page has nothing to reveal, so no peek is queued.
		if (size > 1) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 2000);
		}
	}

	public void setOnPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				// Marks the selected page's dot as focused and every other dot as normal.
				// navImageViews must hold one entry per page, which resetIndicator provides.
				for (int i = 0; i < navImageViews.length; i++) {
					navImageViews[position].setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
					if (position == i) {
						continue;
					}
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
				}
				nav.setVisibility(View.VISIBLE);
				NBSEventTraceEngine.onPageSelectedExit();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onDataSetChanged(ClipMetaList appClips) {
		// Unlike init, the list is used as given, without the fix-clip merge. It is copied into a
		// new ArrayList, and a null list yields no pages.
		papersAdapter.setData(appClips == null ? null : new ArrayList<ClipMeta>(appClips));
		papersAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0, true);
		resetIndicator();
	}

	private void resetIndicator() {
		// Dot size and left margin come from dimension resources and are shared by every dot
		// through one LayoutParams.
		int imgCtrolW = context.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_size);
		int edgeDistance = context.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_edge);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgCtrolW, imgCtrolW); // 图片的大小
		lp.setMargins(edgeDistance, 0, 0, 0); // 两个小图片之间的间距
		nav.removeAllViews();
		// With no pages, no dots are added and the visibility of nav is not touched.
		if (papersAdapter.getCount() > 0) {
			navImageViews = new ImageView[papersAdapter.getCount()];
			for (int i = 0; i < papersAdapter.getCount(); i++) { // 动态生层对应的图片
				ImageView navImageView = new ImageView(context);
				navImageView.setLayoutParams(lp);
				navImageViews[i] = navImageView;

				// Page 0 starts focused, to match setCurrentItem(0) below.
				if (i == 0) // 设定默认状态的图片
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
				else
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);

				nav.addView(navImageViews[i]); // 添加到布局中
			}
			viewPager.setCurrentItem(0);

			nav.setVisibility(View.VISIBLE);
		}
	}

	private class PapersAdapter extends PagerAdapter {
		/**
		 * One context shared by every page's SplitMenuAdapter, so all pages agree on sizes,
		 * resources and click handling.
		 */
		private final MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
		/**
		 * 5 columns by 2 rows gives ClipMetaPage a page size of 10.
		 */
		private final int itemCountPerRow = 5;
		private final int rowCount = 2;
		private List<View> views = new ArrayList<View>();
		private ClipMetaPage appClips;
		Resources res;
		final ItemSize itemSize;

		public PapersAdapter(List<ClipMeta> appClips) {
			res = application.getResources();
			SystemManagers systemManager = application.getSystemManager();
			// Computed first because the image width is derived from it: the item width minus two
			// picture paddings.
			itemSize = calculate();
			ItemSize imgSize = new ItemSize(itemSize.getWidth() - systemManager.getDimensionPixelSize(R.dimen.nav_split_district_pic_padding) * 2);

			menuAdapterContext.setContext(context);
			menuAdapterContext.setMenuAction(menuAction);
			menuAdapterContext.setInflater(layoutInflater);
			menuAdapterContext.setResIds(new ItemResIds(R.layout.nav_district_menu_pager_grid_item_round_5));
			menuAdapterContext.setImgResIds(SplitImgGetter.get());
			menuAdapterContext.setBgResIds(SplitBgGetter.get());
			menuAdapterContext.setItemSize(itemSize);
			menuAdapterContext.setImgSize(new ImageSize(imgSize));
			menuAdapterContext.setForceDefaultIm(true);

			menuAdapterContext.setAppCountsManager(appCountsManager);
			menuAdapterContext.setZhiyueModel(zhiyueModel);
			setData(appClips);
		}

		/**
		 * Item width is the screen width divided into five columns, so 1080 pixels gives 216. The
		 * height adds the text margin and the font size, subtracts two picture paddings and adds
		 * 15 pixels.
		 */
		public ItemSize calculate() {
			int sw = application.getDisplayMetrics().widthPixels;
			int size = getItemSizeByWidth(sw);

			int textSize = application.getResources().getDimensionPixelSize(R.dimen.font_size_normal);
			int textMarginTop = res.getDimensionPixelSize(R.dimen.nav_split_district_item_text_top);
			return new ItemSize(size, size + textMarginTop + textSize - res.getDimensionPixelSize(R.dimen.nav_split_district_pic_padding) * 2 + 15);
		}

		private int getItemSizeByWidth(int sw) {
			return sw / itemCountPerRow;
		}

		public void setData(List<ClipMeta> list) {
			views.clear();

			// The first call creates the pager, and later calls only swap its list, so the page
			// size of 10 stays the same.
			if (appClips == null)
				appClips = new ClipMetaPage(list, rowCount * itemCountPerRow);
			else
				appClips.setAppClips(list);

			// Each page gets a freshly inflated grid with its own SplitMenuAdapter bound to that
			// page index.
			for (int pageIndex = 0; pageIndex < appClips.getPageCount(); pageIndex++) {
				View view = layoutInflater.inflate(R.layout.nav_district_menu_pager_grid_nav, null);
				GridView clipGridView = (GridView) view.findViewById(R.id.nav_grid_page_grid);
				clipGridView.setNumColumns(itemCountPerRow);
				clipGridView.setAdapter(new SplitMenuAdapter(menuAdapterContext, appClips, pageIndex));
				views.add(view);
			}

			// A limit of views.size()-1 keeps every other page alive offscreen, so swiping does
			// not rebuild grids.
			viewPager.setOffscreenPageLimit(views.size() - 1);
			this.notifyDataSetChanged();

			// The peek runs on every call that yields more than one page, including the one made
			// from the constructor.
			viewPagerAnimation(views.size());
		}

		public int getPagerHeight() {
			ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context.getApplicationContext();
			SystemManagers systemManager = zhiyueApplication.getSystemManager();
			// Two item rows, matching rowCount, plus the top margins and the footer.
			int pageHeigt = itemSize.getHeight() * 2 + systemManager.getDimensionPixelSize(R.dimen.nav_split_district_margin_top)
					+ systemManager.getDimensionPixelSize(R.dimen.nav_split_district_margin_top_3)
					+ systemManager.getDimensionPixelSize(R.dimen.nav_split_district_footer);

			return pageHeigt;
		}

		public void setAppClips(ClipMetaList appClips) {
			this.appClips.setAppClips(appClips);
		}

		@Override
		public int getCount() {
			return appClips.getPageCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built in setData, so instantiating only attaches the prebuilt view.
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

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the ViewPager drop and re-instantiate every page on
			// notifyDataSetChanged, which is needed because setData replaces all page views.
			return POSITION_NONE;
		}
	}
}

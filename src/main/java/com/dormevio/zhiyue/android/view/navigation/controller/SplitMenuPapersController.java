/*
 * Shows the app's clip entries as a paged grid menu inside a ViewPager. The controller builds an
 * inner PagerAdapter from the model's clips. The adapter splits the clips into pages through
 * ClipMetaPage and gives each page a GridView backed by SplitMenuAdapter, all sharing one
 * MenuAdapterContext that holds sizes, resources and callbacks. When the clip set changes, the
 * adapter's clips are replaced, every page is rebuilt and the pager returns to the first page. The
 * current page is saved to and restored from a Bundle under CURRENT_ITEM.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.adapter.SplitMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.SplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.SplitItemImgCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

/**
 * 分块菜单样式的控制器,负责与控件交互
 */
public class SplitMenuPapersController implements IDataSetChanger {

	private static final String TAG = "GridMenuPapersController";
	private final ViewPager viewPager;
	private final PapersAdapter papersAdapter;
	private final LayoutInflater layoutInflater;
	private final Context context;
	private final ZhiyueScopedImageFetcher imageFetcher;
	private final IMenuAction menuAction;
	private final AppCountsManager appCountsManager;

	static final String CURRENT_ITEM = "CURRENT_ITEM";

	public SplitMenuPapersController(Activity context,
			ZhiyueScopedImageFetcher imageFetcher, ViewPager viewPager,
			IMenuAction menuAction, AppCountsManager appCountsManager,
			float ratio, int rowCount, boolean inOnePage, boolean isRoundRes) {
		this.context = context;
		this.layoutInflater = context.getLayoutInflater();
		this.imageFetcher = imageFetcher;
		this.viewPager = viewPager;
		this.menuAction = menuAction;
		this.appCountsManager = appCountsManager;
		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();
		ClipMetaList appClips = app.getZhiyueModel().getAppClips();
		// The adapter reads the model itself and measures item sizes while it is constructed, so
		// it is built before being attached to the pager.
		this.papersAdapter = new PapersAdapter(appClips, layoutInflater,
				((ZhiyueApplication) context.getApplicationContext())
						.getZhiyueModel(), ratio, rowCount, inOnePage,
				isRoundRes);
		this.viewPager.setAdapter(papersAdapter);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This setter keeps a single listener, so any listener set earlier is replaced.
		this.viewPager.setOnPageChangeListener(listener);
	}

	@Override
	public void onDataSetChanged(ClipMetaList appClips) {
		// Clips must be replaced before notifyDataSetChanged, since getCount and newly built pages
		// read them.
		papersAdapter.setAppClips(appClips);
		papersAdapter.notifyDataSetChanged();
		// Smoothly returns to the first page, because the old position may not exist in the new
		// page count.
		viewPager.setCurrentItem(0, true);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.putInt(CURRENT_ITEM,
					viewPager.getCurrentItem());
		}
	}

	public void resetCurrentItem(Bundle savedInstanceState) {
		if (savedInstanceState != null) {

			// A missing key restores page 0.
			int currentItem = savedInstanceState.getInt(CURRENT_ITEM, 0);
			viewPager.setCurrentItem(currentItem);
		}
	}

	private class PapersAdapter extends PagerAdapter {
		private final ClipMetaPage appClips;
		private final LayoutInflater inflater;
		private final MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
		private float screenRatio;
		private int rowCount;

		public PapersAdapter(ClipMetaList appClips, LayoutInflater inflater,
				ZhiyueModel zhiyueModel, float screenRatio, int rowCount,
				boolean inOnePage, boolean isRoundRes) {
			this.inflater = inflater;

			// inOnePage passes a count of 81 to ClipMetaPage; otherwise the count is rowCount * 3,
			// for example 9 for three rows.
			if (inOnePage)
				this.appClips = new ClipMetaPage(appClips, 81);
			else
				this.appClips = new ClipMetaPage(appClips, rowCount * 3);

			this.screenRatio = screenRatio;
			this.rowCount = rowCount;

			// Item size depends on the row count, and the image size is derived from the item
			// size.
			ItemSize itemSize = SplitItemCalculater.calculate(context, rowCount);
			ItemSize imgSize = SplitItemImgCalculater.calculate(itemSize);

			this.menuAdapterContext.setContext(context);
			this.menuAdapterContext.setMenuAction(menuAction);
			this.menuAdapterContext.setInflater(inflater);
			this.menuAdapterContext.setResIds(new ItemResIds(
					R.layout.nav_split_grid_item));
			this.menuAdapterContext.setImgResIds(SplitImgGetter.get());
			this.menuAdapterContext.setBgResIds(SplitBgGetter.get());
			this.menuAdapterContext.setItemSize(itemSize);
			this.menuAdapterContext.setImgSize(new ImageSize(imgSize));
			this.menuAdapterContext.setForceDefaultIm(true);
			this.menuAdapterContext.setAppCountsManager(appCountsManager);
			this.menuAdapterContext.setZhiyueModel(zhiyueModel);

			// Runs last because it needs the computed item size.
			setViewPagerMargin(itemSize);
		}

		private void setViewPagerMargin(ItemSize itemSize) {

			ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
					.getApplicationContext();
			SystemManagers systemManager = zhiyueApplication
					.getSystemManager();
			int viewportHeight = systemManager
					.getUserFrameHeight()
					- systemManager.getDimensionPixelSize(R.dimen.banner_height);
			int widthPixels = systemManager.getDisplayMetrics().widthPixels;

			// 按比例取得可用高度，减去各行表格及间距后，剩余部分按行数平分作为顶部边距
			int bargin = (int) (viewportHeight * screenRatio)
					- (itemSize.getHeight() * rowCount
							+ systemManager
									.getDimensionPixelSize(R.dimen.nav_split_padding_y) + systemManager
							.getDimensionPixelSize(R.dimen.nav_split_spacing_y)
							* (rowCount - 1));

			// Worked example: a 1000 px viewport at ratio 0.8 gives 800 px; three 200 px rows plus
			// 20 px padding plus two 10 px gaps use 640 px, so bargin is 160 and margin is 160 / 3
			// = 53 px. If the rows need all the available height or more, bargin is not positive
			// and the layout is left unchanged.
			int margin = 0;
			if (bargin > 0) {
				margin = bargin / rowCount;
			}
			if (margin > 0) {
				// The cast requires the pager's layout params to be LinearLayout params; if the
				// pager has none yet, match-parent params are created.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager
						.getLayoutParams();
				if (params == null) {
					params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				params.setMargins(0, margin, 0, 0);
				viewPager.setLayoutParams(params);
			}
		}

		/**
		 * 更新appClips，该步骤在PapersAdapter.notifyDataSetChanged()前
		 */
		public void setAppClips(ClipMetaList appClips) {
			this.appClips.setAppClips(appClips);
		}

		@Override
		public int getCount() {
			return appClips.getPageCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call inflates a fresh page and fills its grid with the clips for this position.
			View view = inflater.inflate(R.layout.nav_split_grid_page, null);
			GridView clipGridView = (GridView) view
					.findViewById(R.id.nav_grid_page_grid);
			clipGridView.setAdapter(new SplitMenuAdapter(menuAdapterContext,
					appClips, position));

			// The adapter must add the page to the container itself and return the view as the
			// key, which isViewFromObject compares by identity.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			container.removeView(v);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager destroy and rebuild all pages on
			// notifyDataSetChanged, so they show the new clips.
			return POSITION_NONE;
		}
	}
}

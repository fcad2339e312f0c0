/*
 * Builds a single, unpaged grid menu for region navigation from the app's clips. The constructor
 * stores its inputs and calls initContext. initContext computes item and image sizes, fills a
 * MenuAdapterContext and drops clips whose column type NavDataDistrict does not support. It then
 * wraps the remaining clips in a ClipMetaPage and attaches a SplitMenuAdapter for position 0 to
 * the embedded grid. For two-row layouts it also adds a top margin computed from the spare
 * vertical space.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavDataDistrict;
import com.dormevio.zhiyue.android.view.navigation.adapter.SplitMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.RegionSplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.FixNavSplitImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.util.Iterator;

/**
 * 省市专用导航控制器
 */
public class SplitMenuScrollController {
	private final Context context;
	private final LayoutInflater inflater;
	private final GridViewForEmbed gridView;
	private final IMenuAction menuAction;
	private final AppCountsManager appCountsManager;
	private final MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
	/**
	 * Built once in initContext with a count of 81; nothing in this class updates it later.
	 */
	private ClipMetaPage clipMetaPage;

	public SplitMenuScrollController(Activity context, GridViewForEmbed gridView,
			IMenuAction menuAction,
			AppCountsManager appCountsManager, float ratio, int rowsCount) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.gridView = gridView;
		this.menuAction = menuAction;
		this.appCountsManager = appCountsManager;
		// initContext reads the fields assigned above, so it must run last.
		initContext(ratio, rowsCount);
	}

	private void initContext(float ratio, int rowsCount) {

		// Unlike the image size, the item size here also depends on the ratio.
		ItemSize itemSize = RegionSplitItemCalculater.calculate(context, rowsCount, ratio);
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) this.context
				.getApplicationContext();
		SystemManagers systemManager = zhiyueApplication
				.getSystemManager();
		// The image width is the item width minus the padding on both sides, for example 200 - 2 *
		// 8 = 184 px.
		ItemSize imgSize = new ItemSize(itemSize.getWidth()
				- systemManager
				.getDimensionPixelSize(R.dimen.nav_split_pic_padding) * 2);

		this.menuAdapterContext.setContext(this.context);
		this.menuAdapterContext.setMenuAction(menuAction);
		this.menuAdapterContext.setInflater(inflater);
		this.menuAdapterContext.setResIds(new ItemResIds(
				R.layout.nav_split_grid_item_round));
		this.menuAdapterContext.setImgResIds(FixNavSplitImgGetter.get());
		this.menuAdapterContext.setBgResIds(SplitBgGetter.get());
		this.menuAdapterContext.setItemSize(itemSize);
		this.menuAdapterContext.setImgSize(new ImageSize(imgSize));
		this.menuAdapterContext.setForceDefaultIm(true);
		this.menuAdapterContext.setAppCountsManager(appCountsManager);
		ZhiyueApplication application = (ZhiyueApplication) this.context
				.getApplicationContext();
		// The context must be fully filled before the adapter below is created with it.
		this.menuAdapterContext.setZhiyueModel(application.getZhiyueModel());

		ClipMetaList appClips = application.getZhiyueModel().getAppClips();

		// 只保留需要展示的图标
		filter(appClips);
		// The filtered list is wrapped with a count of 81, and only position 0 is handed to the
		// adapter below.
		clipMetaPage = new ClipMetaPage(appClips, 81);

		// Only the two-row layout gets the extra top margin.
		if (rowsCount == 2) {
			setViewPagerMargin(ratio, rowsCount, itemSize);
		}
		SplitMenuAdapter adapter = new SplitMenuAdapter(menuAdapterContext, clipMetaPage, 0);
		gridView.setAdapter(adapter);
	}

	/**
	 * 过滤数据
	 */
	private void filter(ClipMetaList appClips) {
		// Removing through the iterator, not the list, lets entries be dropped while looping; the
		// list passed in is changed in place.
		Iterator<ClipMeta> iterator = appClips.iterator();
		while (iterator.hasNext()) {
			// Entries whose column type is not supported are dropped.
			if (!NavDataDistrict.supportedType(iterator.next().getColumnType())) {
				iterator.remove();
			}
		}
	}

	private void setViewPagerMargin(float ratio, int rowsCount, ItemSize itemSize) {

		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) this.context
				.getApplicationContext();
		SystemManagers systemManager = zhiyueApplication
				.getSystemManager();
		int viewportHeight = systemManager
				.getUserFrameHeight()
				- systemManager.getDimensionPixelSize(R.dimen.banner_height);
		int widthPixels = systemManager.getDisplayMetrics().widthPixels;

		// 按比例取得可用高度，减去各行表格及间距后，剩余部分按行数平分作为顶部边距
		int bargin = (int) (viewportHeight * ratio)
				- (itemSize.getHeight() * rowsCount
				+ systemManager
				.getDimensionPixelSize(R.dimen.nav_split_padding_y) + systemManager
				.getDimensionPixelSize(R.dimen.nav_split_spacing_y)
				* (rowsCount - 1));

		// With two rows, for example, 800 px available minus two 200 px rows, 20 px padding and
		// one 10 px gap leaves 170 px, giving an 85 px top margin. A result of zero or less leaves
		// the layout untouched.
		int margin = 0;
		if (bargin > 0) {
			margin = bargin / rowsCount;
		}
		if (margin > 0) {
			// The cast requires the grid's layout params to be LinearLayout params; if the grid
			// has none yet, match-parent params are created.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView
					.getLayoutParams();
			if (params == null) {
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			params.setMargins(0, margin, 0, 0);
			gridView.setLayoutParams(params);
		}
	}
}

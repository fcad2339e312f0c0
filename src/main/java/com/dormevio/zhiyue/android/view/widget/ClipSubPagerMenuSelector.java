/*
 * Builds a paged grid menu of clip tags. The constructor inflates a root layout. A PapersAdapter
 * splits the tags into pages through TagPage and prebuilds one GridView per page. Each grid cell
 * is bound by a PagerGridViewAdapter that reports taps to the Handle callback. A row of dots under
 * the pager tracks the selected page and is hidden when all tags fit on one page. The inner
 * classes share the pager, inflater and tags fields, so viewPager must be set before the adapter
 * is built, and getView returns null when the tag list was null or empty.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.Tag;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ClipSubPagerMenuSelector {
	ZhiyueApplication application = ZhiyueApplication.getApplication();
	/**
	 * Padding in dp placed below the pager, and added to its height, when the dot row is hidden;
	 * it is scaled by screen density and rounded, so 10 at density 3 gives 30.5, stored as 30.
	 */
	private static int nav_empty_padding = 10;
	private List<ClipMeta.Tag> tags;
	private LayoutInflater layoutInflater;
	private LinearLayout nav;
	private ViewGroup root;
	private ViewPager viewPager;
	/**
	 * One indicator dot per page, rebuilt by resetIndicator and indexed by page number in
	 * onPageSelected.
	 */
	ImageView[] navImageViews;
	private PapersAdapter papersAdapter;

	private Handle handle;
	private View nav_root;

	/**
	 * A null or empty list inflates nothing, so every view field stays null.
	 */
	public ClipSubPagerMenuSelector(final List<ClipMeta.Tag> tags, Handle handle) {
		if (tags != null && tags.size() > 0) {
			this.tags = tags;
			this.handle = handle;
			application = ZhiyueApplication.getApplication();
			layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
		}
	}

	public View getView() {
		return root;
	}

	/**
	 * Order matters here: viewPager is looked up before PapersAdapter is built because the
	 * adapter's init sets the pager's offscreen limit, the pager height is read only after the
	 * adapter has computed its item sizes, and resetIndicator needs the adapter's page count.
	 */
	private void init() {
		if (root == null) {
			root = (ViewGroup) layoutInflater.inflate(R.layout.clip_sub_paper_selector_root, null);

		}
		viewPager = (ViewPager) root.findViewById(R.id.nav_grid_pager);
		nav_root = root.findViewById(R.id.nav_root);
		nav = (LinearLayout) root.findViewById(R.id.nav_footer);

		// With 8 or fewer tags there is only one page, so the dot row is hidden and a small bottom
		// padding takes its place.
		if (!needNavView()) {
			nav_root.setVisibility(View.GONE);
			viewPager.setPadding(0, 0, 0, (int) (nav_empty_padding * application.getDisplayMetrics().density + 0.5));
		}
		papersAdapter = new PapersAdapter();
		viewPager.getLayoutParams().height = papersAdapter.getPagerHeight();
		viewPager.setAdapter(papersAdapter);

		setOnPageChangeListener();
		resetIndicator();

	}

	/**
	 * 是否需要显示导航部分
	 */
	private boolean needNavView() {
		// More than 8 tags always means more than one page, because a page then holds 4 columns by
		// 2 rows.
		return tags != null && tags.size() > 8;
	}

	private void setOnPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int selectedPage) {
				NBSEventTraceEngine.onPageSelectedEnter(selectedPage, this);
				// Marks the selected dot as focused and every other dot as normal.
				for (int i = 0; i < navImageViews.length; i++) {
					navImageViews[selectedPage].setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);

					if (selectedPage != i) {
						navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
					}
				}
				nav.setVisibility(View.VISIBLE);
				NBSEventTraceEngine.onPageSelectedExit();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Creates one dot per page, all sharing one size and left margin, with the first dot focused,
	 * then moves the pager back to page 0.
	 */
	private void resetIndicator() {
		int dot_size = application.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_size);
		int dot_edge = application.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_edge);

		LinearLayout.LayoutParams dot_lp = new LinearLayout.LayoutParams(dot_size, dot_size);
		dot_lp.setMargins(dot_edge, 0, 0, 0);

		// Clearing first keeps the dot count equal to the page count if this runs again.
		nav.removeAllViews();

		if (papersAdapter.getCount() > 0) {
			int pager_size = papersAdapter.getCount();
			navImageViews = new ImageView[pager_size];
			for (int i = 0; i < pager_size; i++) {
				ImageView imageView = new ImageView(application);
				imageView.setLayoutParams(dot_lp);
				navImageViews[i] = imageView;
				if (i == 0) {
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
				} else {
					navImageViews[i].setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
				}
				// 将图片装载到容器
				nav.addView(navImageViews[i]);
			}

			viewPager.setCurrentItem(0);
			nav.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Prebuilds every page view up front and returns that same view from instantiateItem, so pages
	 * are never inflated again while swiping.
	 */
	private class PapersAdapter extends PagerAdapter {

		private TagPage tagPage;

		/**
		 * Columns per grid; init lowers this to 3 for three or fewer tags, which also shrinks a
		 * page to 6 cells.
		 */
		private int itemCountPerRow = 4;
		private final int rowCount = 2;
		private int imgSize;
		private ItemSize itemSize;
		private List<View> views = new ArrayList<View>();

		public PapersAdapter() {
			init();
		}

		public void init() {
			views.clear();
			// For example, 3 tags on a screen 1080 px wide get three cells 360 px wide instead of
			// four cells 270 px wide.
			if (tags != null && tags.size() <= 3) {
				itemCountPerRow = 3;
			}

			tagPage = new TagPage(itemCountPerRow * rowCount);
			// Icon edge of 41 dp, rounded; at density 2 this is 82 px.
			imgSize = (int) (application.getDisplayMetrics().density * 41f + 0.5);

			itemSize = calculate();
			for (int i = 0; i < tagPage.getPageCount(); i++) {
				View topgridNavigation = layoutInflater.inflate(R.layout.nav_clip_sub_menu_pager_grid_nav, null);
				GridView navGridView = (GridView) topgridNavigation.findViewById(R.id.nav_grid_page_grid);
				navGridView.setNumColumns(itemCountPerRow);
				navGridView.setAdapter(new PagerGridViewAdapter(tagPage, i, itemSize, imgSize));
				views.add(topgridNavigation);
			}
			// Keeps all pages attached, so none is destroyed and added again while swiping.
			viewPager.setOffscreenPageLimit(views.size() - 1);
			notifyDataSetChanged();
		}

		/**
		 * 计算每个Item大小
		 */
		private ItemSize calculate() {
			// Cell width is the screen width split across the columns. Cell height stacks a 21 dp
			// icon margin, the icon and a 15 dp title: at density 2, 1080 px wide, with 4 columns,
			// that is 270 by 42 + 82 + 30 = 154.
			int sw = application.getDisplayMetrics().widthPixels;
			int first = getItemSizeByWidth(sw);

			int twTitleHeight = (int) (15f * application.getDisplayMetrics().density);
			int twIconEdge = (int) (21f * application.getDisplayMetrics().density + 0.5);

			return new ItemSize(first, (twIconEdge + imgSize + twTitleHeight));
		}

		private int getItemSizeByWidth(int sw) {
			return sw / itemCountPerRow;
		}

		/**
		 * Uses one row for four or fewer tags, since they fit in one row of 4 (or 3) columns, and
		 * two rows otherwise. It then adds the footer height when dots are shown, or the 10 dp
		 * padding when they are not; for example, 10 tags with 154 px cells give 308 plus the
		 * footer.
		 */
		private int getPagerHeight() {
			int itemInRow = rowCount;
			if (tags != null && tags.size() <= 4) {
				itemInRow = 1;
			}
			int pageHeigt = itemInRow * itemSize.getHeight() + (needNavView() ? application.getResources().getDimensionPixelSize(R.dimen.nav_split_district_footer) : (int) (nav_empty_padding * application.getDisplayMetrics().density + 0.5));
			return pageHeigt;
		}

		@Override
		public int getCount() {
			return tagPage.getPageCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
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
			// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
			// so all items are removed and instantiated again.
			return POSITION_NONE;
		}

	}

	/**
	 * Maps the flat tag list onto fixed-size pages, reading the outer tags field directly.
	 */
	public class TagPage {
		public final int ITEM_PAGE_SIZE;

		public TagPage(final int itemPageSize) {
			ITEM_PAGE_SIZE = itemPageSize;
		}

		/**
		 * 获取页数
		 */
		public int getPageCount() {
			int pageCount = 0;

			if (tags != null) {
				// Ceiling division: 10 tags at 8 per page give 10 / 8 = 1, and since 8 < 10 the
				// count becomes 2.
				pageCount = tags.size() / ITEM_PAGE_SIZE;
				if (pageCount * ITEM_PAGE_SIZE < tags.size()) {
					pageCount++;
				}
			}

			return pageCount;
		}

		/**
		 * 获取当前页应有的item个数
		 */
		public int getItemPageCount(int page) {
			int itemPageCount = 0;

			if (tags != null) {

				// Tags left from this page's first index onward: with 10 tags, page 0 is capped at
				// 8, page 1 gets 2, and any page past the end gets 0.
				int dis = tags.size() - (ITEM_PAGE_SIZE * page);

				itemPageCount = dis < 0 ? 0 : Math.min(dis, ITEM_PAGE_SIZE);
			}

			return itemPageCount;
		}

		public Tag getItem(final int s, final int pos) {
			if (tags == null || tags.size() == 0) {
				return null;
			}

			// Flat index of a cell: page 1, position 1, at 8 per page is tag 9; an index past the
			// list gives null.
			int i = s * ITEM_PAGE_SIZE + pos;
			if (i < tags.size()) {
				return tags.get(i);
			} else {
				return null;
			}
		}

	}

	/**
	 * Binds the cells of one page, counting them through TagPage, so the last page may hold fewer
	 * cells than a full grid.
	 */
	class PagerGridViewAdapter extends BaseAdapter {
		private TagPage tagPage;
		private final int paperIndex;
		final ItemSize itemSize;
		final int imgSize;

		public PagerGridViewAdapter(final TagPage tagPage, final int paperIndex, final ItemSize itemSize, int imgSize) {
			this.tagPage = tagPage;
			this.itemSize = itemSize;
			this.imgSize = imgSize;
			this.paperIndex = paperIndex;
		}

		@Override
		public int getCount() {
			return tagPage.getItemPageCount(paperIndex);
		}

		@Override
		public Object getItem(int position) {
			return tagPage.getItem(paperIndex, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Tag tag = (Tag) getItem(position);
			Holder holder;
			// Recycled cells reuse their Holder; the click listener below is set on every bind, so
			// a recycled cell reports its current tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.nav_clip_sub_menu_pager_grid_item_round, null);
				holder = new Holder();
				holder.nav_grid_item_img = (ImageView) convertView.findViewById(R.id.nav_grid_item_img);
				holder.nav_grid_clip_name = (TextView) convertView.findViewById(R.id.nav_grid_clip_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.nav_grid_clip_name.setText(tag.getName());
			if (holder.nav_grid_item_img != null) {
				// Forces the icon to the shared imgSize before loading, so every cell's icon has
				// the same edge.
				holder.nav_grid_item_img.getLayoutParams().width = imgSize;
				holder.nav_grid_item_img.getLayoutParams().height = imgSize;

				// A blank icon address falls back to a fixed drawable resource.
				if (StringUtils.isNotBlank(tag.getIcon())) {
					ImageLoaderZhiyue.getInstance().displayImageDefaultSize(tag.getIcon(), holder.nav_grid_item_img, ImageLoaderZhiyue.getClipSubIcoImageOptions());

				}else{
					ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837869", holder.nav_grid_item_img);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (handle != null) {
						handle.onclick(tag);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			setHeight(convertView);

			return convertView;
		}

		/**
		 * A cell with no layout params gets the full cell size; otherwise only the height is set
		 * and the grid's column width governs the width.
		 */
		protected void setHeight(View view) {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new AbsListView.LayoutParams(itemSize.getWidth(), itemSize.getHeight()));
			} else {
				view.getLayoutParams().height = itemSize.getHeight();
			}
		}

		class Holder {
			ImageView nav_grid_item_img;
			TextView nav_grid_clip_name;
		}

	}

	/**
	 * Receives the Tag of a tapped cell; taps are ignored when no Handle was given.
	 */
	public interface Handle {

		/**
		 * 点击事件处理
		 * 
		 * @param tag
		 */
		void onclick(Tag tag);
	}
}

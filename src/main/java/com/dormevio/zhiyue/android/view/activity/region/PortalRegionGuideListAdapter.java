/*
 * Feeds a region picker list with three row kinds: an empty placeholder when there are no regions,
 * an optional search row at position 0, and one row per region. The selected region id starts as
 * the current user's region. Tapping an unselected region that has a non-blank app id moves the
 * selection: the previously cached check mark and name are reset at once, and then
 * notifyDataSetChanged rebinds every row's highlight. setList swaps the data and records whether
 * it came from a search, which decides whether the empty placeholder shows its no-region text.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.ArrayList;
import java.util.List;

public class PortalRegionGuideListAdapter extends BaseAdapter {
	public static final int TYPE_HEAD_EMPTY = 1;
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_HEAD_SEARCH = 2;

	private LayoutInflater layoutInflater;
	private List<PortalRegion> portalRegionList;
	private ZhiyueApplication application;
	private Activity activity;
	private MainMeta mainMeta;
	private ZhiyueModel model;
	private User user;
	/**
	 * Stays empty if the model, the user or the user's region is missing; the search dialog and
	 * getSelectRegionId both read the current value.
	 */
	private String selectRegionId = "";

	private View cacheView;// 当前选中项的View
	/**
	 * The check mark and name cached here belong to the row last marked selected, so a click can
	 * clear them before the full rebind.
	 */
	private View cacheImageView;// 储存最新点击那个ImageView的值
	private TextView cacheTextView; // 缓存TextView
	/**
	 * Only decides whether the empty placeholder shows its no-region text.
	 */
	private boolean fromSearch;

	/**
	 * When true and the list is non-empty, position 0 is the search row and region rows shift down
	 * by one.
	 */
	private final boolean needSearchItem;

	public PortalRegionGuideListAdapter(List<PortalRegion> list,
			LayoutInflater layoutInflater, ZhiyueApplication appicaton,
			Activity activity, MainMeta mainMeta, boolean needSearchItem) {
		this.portalRegionList = list;
		if (portalRegionList == null)
			portalRegionList = new ArrayList<>();

		this.layoutInflater = layoutInflater;
		this.application = appicaton;
		this.activity = activity;
		this.mainMeta = mainMeta;
		this.needSearchItem = needSearchItem;
		fromSearch = false;

		model = application.getZhiyueModel();
		if (model != null) {
			user = model.getUser();
			if (user != null) {
				PortalRegion portalRegion = user.getRegion();
				if (portalRegion != null) {
					selectRegionId = portalRegion.getId();
				}
			}
		}
	}

	/**
	 * A null list is replaced by an empty one, so getCount and getView never see null.
	 */
	public void setList(List<PortalRegion> list, boolean fromSearch) {
		this.portalRegionList = list;
		if (portalRegionList == null)
			portalRegionList = new ArrayList<>();
		this.fromSearch = fromSearch;
		notifyDataSetChanged();
	}

	public String getSelectRegionId() {
		return selectRegionId;
	}

	public void clear() {
		// The refresh is skipped when the list is already empty.
		if (portalRegionList != null && portalRegionList.size() > 0) {
			portalRegionList = new ArrayList<>();
			notifyDataSetChanged();
		}
	}

	public List<PortalRegion> getList() {
		return portalRegionList;
	}

	@Override
	public int getCount() {
		int result;
		// Example: 3 regions with the search row gives 4 rows, and without it 3; an empty list
		// always gives 1 placeholder row.
		if (portalRegionList.size() == 0) {
			result = 1;
		} else {
			if (needSearchItem) {
				result = portalRegionList.size() + 1;
			} else {
				result = portalRegionList.size();
			}
		}
		return result;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		// The empty check comes first, so an empty list shows the placeholder rather than the
		// search row even when needSearchItem is set.
		if (position == 0 && (portalRegionList == null || portalRegionList.size() == 0)) {
			result = TYPE_HEAD_EMPTY;
		} else if (position == 0 && needSearchItem) {
			result = TYPE_HEAD_SEARCH;
		} else {
			result = TYPE_ITEM;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover all three TYPE_ constants, whose values 0 to 2 are the view type indexes the
		// list expects.
		return 3;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View result;

		switch (getItemViewType(i)) {
		case TYPE_HEAD_EMPTY:
			// Header rows are inflated fresh each time and ignore the recycled view.
			result = layoutInflater.inflate(R.layout.region_empty_item, null);
			if (fromSearch) {
				result.findViewById(R.id.no_region_text).setVisibility(View.VISIBLE);
			} else {
				result.findViewById(R.id.no_region_text).setVisibility(View.INVISIBLE);
			}
			break;
		case TYPE_HEAD_SEARCH:
			result = layoutInflater.inflate(R.layout.region_search_guide_item, null);
			if (result != null) {
				result.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog receives the selection as it stands when the row is tapped.
						new PortalRegionSearchDialog(layoutInflater, application, activity).createSearchDialog(mainMeta, selectRegionId);
					}
				});
			}
			break;
		case TYPE_ITEM:
		default:
			// Example: with the search row, position 1 maps to region index 0.
			int index = needSearchItem ? i - 1 : i;
			PortalRegion item = portalRegionList.get(index);
			// A recycled view is reused only if it carries a ViewHolder tag, since header layouts
			// never get one.
			if (view == null || !(view.getTag() instanceof ViewHolder)) {
				view = createView();
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.setData(item);
			result = view;
			break;
		}

		return result;
	}

	private View createView() {
		View view = layoutInflater.inflate(R.layout.region_guide_list_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return view;
	}

	/**
	 * Binds one region row and owns its click handling, which writes the adapter's selection and
	 * cache fields.
	 */
	class ViewHolder {
		TextView name;
		View layItem;
		View view;// 整个Convertview的View
		ImageView image_checked;

		public ViewHolder(View view) {
			this.view = view;
			name = (TextView) view.findViewById(R.id.text_name);
			layItem = view.findViewById(R.id.move_area);
			image_checked = (ImageView) view.findViewById(R.id.image_checked);
		}

		public void setData(final PortalRegion item) {
			name.setText(item.getName());

			// On the selected row the click listener is removed, so tapping it does nothing, and
			// its views are cached so a later click can un-highlight them.
			if (StringUtils.equals(selectRegionId, item.getId())) {
				layItem.setOnClickListener(null);
				cacheImageView = image_checked;
				cacheView = layItem;
				cacheTextView = name;
				name.setTextColor(activity.getResources().getColor(R.color.iOS7_g__district));
				layItem.setBackgroundColor(Color.parseColor("#eeeeee"));
				image_checked.setVisibility(View.VISIBLE);

			} else {
				name.setTextColor(activity.getResources().getColor(R.color.font_black));
				layItem.setBackgroundColor(activity.getResources().getColor(R.color.bg_white));
				image_checked.setVisibility(View.GONE);
				layItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Regions without an app id cannot be selected.
						if (StringUtils.isBlank(item.getAppId())) {
							return;
						}

						// This re-check covers a listener bound before the selection changed and
						// not yet rebound.
						if (StringUtils.equals(selectRegionId, item.getId())) {
							return;
						} else {
							if (cacheImageView != null) {
								cacheImageView.setVisibility(View.GONE);
							}

							if (cacheTextView != null) {
								cacheTextView.setTextColor(activity.getResources().getColor(R.color.font_black));
							}

							cacheImageView = image_checked;
							cacheView = layItem;
							cacheTextView = name;
							selectRegionId = item.getId();

							// Rebinding moves the highlight and reattaches listeners, because
							// setData runs again for every visible row.
							notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	/**
	 * These hooks have empty bodies, so calling them has no effect.
	 */
	public void onDestroy() {
	}
	public void onResume() {
	}
	public void onSaveInstanceState(Bundle outState) {
	}
	public void onPause() {
	}
}

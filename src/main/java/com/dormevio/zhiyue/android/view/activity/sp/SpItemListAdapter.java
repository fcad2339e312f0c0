/*
 * Adapts a list of service points to the platform's two-line rows and opens SpDetailActivity for a
 * tapped row. The list comes from setList or from saved state as the adapter's own copy, and from
 * the constructor as the caller's reference. A null list shows as empty.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the service points of one category: name, then phone and address. A tap opens the
 * point's detail screen (with requestCode, when one is given, so the caller hears of changes).
 * The list survives a recreation through the saved instance state.
 */
public class SpItemListAdapter extends BaseAdapter {
	static final String KEY_LIST = "sp_item_list";

	final Activity activity;
	final String catId;
	final boolean isLbs;
	final LayoutInflater inflater;
	final SlidingMenu menu;
	final String from;
	final int requestCode;
	List<SpItem> list;

	public SpItemListAdapter(Activity activity, String catId, List<SpItem> list, boolean isLbs, LayoutInflater inflater,
			SlidingMenu menu, Bundle savedInstanceState, String from, int requestCode) {
		this.activity = activity;
		this.catId = catId;
		this.isLbs = isLbs;
		this.inflater = inflater;
		this.menu = menu;
		this.from = from;
		this.requestCode = requestCode;
		this.list = list;
		// A list saved before recreation replaces the one passed in, so the rows come back without
		// a reload.
		if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_LIST) != null) {
			this.list = new ArrayList<SpItem>((List<SpItem>) savedInstanceState.getSerializable(KEY_LIST));
		}
	}

	public void setList(List<SpItem> list) {
		// The copy stops later changes to the caller's list from reaching the adapter without a
		// notify.
		this.list = list == null ? null : new ArrayList<SpItem>(list);
		notifyDataSetChanged();
	}

	public List<SpItem> getList() {
		return list;
	}

	public void clear() {
		if (list != null) {
			// Empties the held list in place. If that list came straight from the constructor, the
			// caller's list is emptied too.
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform two-line item layout: text1 holds the name and text2 the
			// phone-and-address line.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final SpItem item = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		// Example: phone 123 and address Main St give "123  Main St"; with no phone, the line
		// starts with the two spaces.
		String line = item.getTel() == null ? "" : item.getTel();
		if (item.getAddress() != null) {
			line = line + "  " + item.getAddress();
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(line);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured item belongs to this call, so a recycled row opens the point it
				// shows now.
				SpDetailActivity.start(activity, catId, item.getId(), requestCode);
			}
		});
		return convertView;
	}

	/** The call counts may have changed on the detail screen. */
	public void onResume() {
		notifyDataSetChanged();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		if (list != null) {
			// A copy is stored as Serializable, so every SpItem must be serializable as well.
			outState.putSerializable(KEY_LIST, new ArrayList<SpItem>(list));
		}
	}
}

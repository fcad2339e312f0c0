/*
 * Builds a row of status tabs inside the activity's lay_tag layout, using one of two fixed
 * five-entry status lists chosen by whether the viewer is a customer. Each tab is inflated and
 * wrapped in a private holder, and its click goes through doTagChange. doTagChange moves the
 * selection border, records the index and reports the chosen status code and label to the
 * callback. initView must run before doTagChange, getStatus or setBadgeNum, because it creates the
 * lists they read. The selected index survives recreation: onSaveInstanceState writes it and
 * initView reads it back from the saved bundle.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Map;

public class OrderPlacedListTagView {
	/**
	 * Bundle key under which onSaveInstanceState stores the selected index and initView reads it
	 * back.
	 */
	static final String SAVE_POSITION = "SAVE_POSITION";
	/**
	 * Index of the selected tab, or -1 before any selection; doTagChange uses -1 to skip
	 * deselecting a previous tab.
	 */
	int position = -1;
	Activity activity;
	/**
	 * Parallel to listViewHolder: holder i renders tag i, so one index addresses both lists.
	 */
	ArrayList<OrderPlacedListTagItem> listTag;
	ArrayList<OrderPlacedListTagViewHolder> listViewHolder;

	/**
	 * Called only when the selection actually changes, with the new tab's status code and display
	 * name.
	 */
	public interface TagChangeCallback {
		public void handle(int status, String name);
	}

	TagChangeCallback callback;

	public OrderPlacedListTagView(Activity activity, TagChangeCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void initView(Boolean isCustomer, Bundle savedInstanceState) {

		LinearLayout root = (LinearLayout) activity.findViewById(R.id.lay_tag);
		listTag = new ArrayList<OrderPlacedListTagItem>();
		// The status codes are passed unchanged to the callback, and as strings they become the
		// keys setBadgeNum looks up.
		if (isCustomer) {
			listTag.add(new OrderPlacedListTagItem(-99, activity
					.getString(R.string.order_all_text)));
			listTag.add(new OrderPlacedListTagItem(201,
					activity.getString(R.string.order_processing_text)));
			listTag.add(new OrderPlacedListTagItem(204,
					activity.getString(R.string.order_review_text)));
			listTag.add(new OrderPlacedListTagItem(202,
					activity.getString(R.string.order_refunding_text)));
			listTag.add(new OrderPlacedListTagItem(203,
					activity.getString(R.string.order_status_close)));
		} else {
			listTag.add(new OrderPlacedListTagItem(101,
					activity.getString(R.string.order_status_undeal)));
			listTag.add(new OrderPlacedListTagItem(102,
					activity.getString(R.string.order_state_confirmed)));
			listTag.add(new OrderPlacedListTagItem(103,
					activity.getString(R.string.order_status_done)));
			listTag.add(new OrderPlacedListTagItem(104,
					activity.getString(R.string.order_status_close)));
			listTag.add(new OrderPlacedListTagItem(105,
					activity.getString(R.string.order_refund_list_text)));
		}

		if (listTag == null || listTag.size() == 0) {
			root.setVisibility(View.GONE);
			return;
		}

		root.setVisibility(View.VISIBLE);
		// Clearing first keeps a second call to initView from appending a duplicate set of tabs.
		root.removeAllViews();
		listViewHolder = new ArrayList<OrderPlacedListTagViewHolder>();
		boolean first = true;
		for (int i = 0; i < listTag.size(); i++) {
			// A final copy of i lets each anonymous listener select its own index.
			final int finalPosition = i;
			OrderPlacedListTagItem item = listTag.get(i);
			View view = activity.getLayoutInflater().inflate(R.layout.order_manager_tab_item, null);
			// A spacer is inflated straight into root before every tab except the first, so five
			// tabs give four spacers, each placed between two tabs.
			if (first)
				first = false;
			else
				activity.getLayoutInflater().inflate(R.layout.order_manager_space_item, root);
			OrderPlacedListTagViewHolder viewHolder = new OrderPlacedListTagViewHolder((ViewGroup) view);
			viewHolder.setData(item, new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					doTagChange(finalPosition);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			listViewHolder.add(viewHolder);
			root.addView(view);
		}

		// getInt returns 0 when the key is absent, so a bundle without a saved index selects the
		// first tab, the same as a fresh start.
		if (savedInstanceState != null) {
			int savedPosition = savedInstanceState.getInt(SAVE_POSITION);
			doTagChange(savedPosition);
		} else {
			doTagChange(0);
		}

	}

	public void doTagChange(int newPosition) {

		// Out-of-range indexes are ignored, and so is a repeat click on the current tab, so the
		// callback never fires twice for the same tab.
		if (newPosition < 0 || newPosition >= listTag.size() || newPosition == position)
			return;

		if (position != -1) {
			listViewHolder.get(position).setSelect(false);
		}

		listViewHolder.get(newPosition).setSelect(true);

		position = newPosition;

		if (callback != null) {
			callback.handle(listTag.get(newPosition).getStatus(), listTag.get(newPosition).getName());
		}
	}

	public OrderPlacedListTagView setCallback(TagChangeCallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Requires a selection; while position is still -1 the list lookup throws
	 * IndexOutOfBoundsException.
	 */
	public int getStatus() {
		return listTag.get(position).getStatus();
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(SAVE_POSITION, position);
	}

	public class OrderPlacedListTagItem {
		int status;
		String name;

		public OrderPlacedListTagItem(int status, String name) {
			this.status = status;
			this.name = name;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Keys are status codes as strings, for example "201" mapped to "5". Blank values are skipped,
	 * and non-numeric ones are dropped by the empty catch, which leaves that tab's badge
	 * unchanged.
	 */
	public void setBadgeNum(Map<String, String> badgeNumMap) {
		if (badgeNumMap == null) {
			return;
		}
		for (OrderPlacedListTagViewHolder holder : listViewHolder) {
			String statusId = holder.getTagId();
			String badgeNum = badgeNumMap.get(statusId);
			if (StringUtils.isNotBlank(badgeNum)) {
				try {
					holder.setCueNumber(Integer.parseInt(badgeNum));
				} catch (Exception e) {
				}
			}
		}
	}

	private class OrderPlacedListTagViewHolder {

		ViewGroup root;
		TextView name;
		Button cue_number;
		View border;

		String tagId;

		public OrderPlacedListTagViewHolder(ViewGroup root) {
			this.root = root;
			name = (TextView) root.findViewById(R.id.name);
			cue_number = (Button) root.findViewById(R.id.cue_number);
			border = root.findViewById(R.id.border);
		}

		public void setData(OrderPlacedListTagItem item, View.OnClickListener listener) {
			name.setText(item.getName());
			// Badge and border start hidden until setCueNumber or setSelect shows them.
			cue_number.setVisibility(View.INVISIBLE);
			border.setVisibility(View.INVISIBLE);
			root.setOnClickListener(listener);
			// Status code as a decimal string (201 becomes "201"), matching the keys setBadgeNum
			// reads.
			tagId = item.getStatus() + "";
		}

		public void setSelect(boolean selected) {
			// A selected tab shows its border and disables its label; deselecting reverses both.
			if (selected) {
				border.setVisibility(View.VISIBLE);
				name.setEnabled(false);
			} else {
				border.setVisibility(View.INVISIBLE);
				name.setEnabled(true);
			}
		}

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}

		/**
		 * Zero or less hides the badge, 1 to 99 shows the number, and 100 or more shows "99+" (150
		 * displays "99+").
		 */
		public void setCueNumber(int cueNumber) {
			if (cueNumber <= 0) {
				cue_number.setVisibility(View.INVISIBLE);
			} else if (cueNumber < 100) {
				cue_number.setVisibility(View.VISIBLE);
				cue_number.setText(cueNumber + "");
			} else {
				cue_number.setVisibility(View.VISIBLE);
				cue_number.setText("99+");
			}
		}
	}

}

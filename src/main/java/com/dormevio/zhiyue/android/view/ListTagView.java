/*
 * Builds a horizontal row of tag tabs inside the lay_tag layout of a given root, one inflated item
 * per OrderPlacedListTagItem, and tracks which tab is selected. Both tab clicks and initView go
 * through doTagChange. It moves the selection border and passes the tag's status and name to the
 * callback. Badge counts arrive keyed by the status as text and go to the matching tab. initView
 * has to run before doTagChange or getStatus, because listTag, the holders and the position are
 * filled there.
 */
package com.dormevio.zhiyue.android.view;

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
import java.util.List;
import java.util.Map;

public class ListTagView {

	List<OrderPlacedListTagItem> listTag;
	TagChangeCallback callback;
	Activity activity;
	/**
	 * -1 means no tab is selected.
	 */
	int position = -1;
	ArrayList<OrderPlacedListTagViewHolder> listViewHolder;

	static final String SAVE_POSITION = "SAVE_POSITION";

	public interface TagChangeCallback {
		public void handle(int status, String name);
	}

	public ListTagView(Activity activity, TagChangeCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void initView(List<OrderPlacedListTagItem> listTag, View root,
			int saved_position) {
		LinearLayout lay_tag = (LinearLayout) root.findViewById(R.id.lay_tag);
		this.listTag = listTag;
		// A null or empty list only hides the row; the holders from any earlier build are left as
		// they were.
		if (listTag == null || listTag.size() == 0) {
			lay_tag.setVisibility(View.GONE);
			return;
		}
		lay_tag.setVisibility(View.VISIBLE);
		lay_tag.removeAllViews();
		listViewHolder = new ArrayList<OrderPlacedListTagViewHolder>();
		for (int i = 0; i < listTag.size(); i++) {
			final int finalPosition = i;
			OrderPlacedListTagItem item = listTag.get(i);
			View ll_tem = activity.getLayoutInflater().inflate(
					R.layout.order_manager_tab_item, null);
			OrderPlacedListTagViewHolder holder = new OrderPlacedListTagViewHolder(
					(ViewGroup) ll_tem);
			holder.setData(item, new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					doTagChange(finalPosition);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			listViewHolder.add(holder);
			// A spacer goes before every tab and one more after the last, so three tags give
			// spacer, tab, spacer, tab, spacer, tab, spacer.
			activity.getLayoutInflater().inflate(
					R.layout.order_manager_space_item, lay_tag);
			// Weight 0 with WRAP_CONTENT keeps each tab at its natural width instead of
			// stretching.
			lay_tag.addView(ll_tem, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			if (i == listTag.size() - 1) {
				activity.getLayoutInflater().inflate(
						R.layout.order_manager_space_item, lay_tag);
			}
		}
		// Resetting to -1 makes the saved position apply even if it equals the old index, and
		// keeps doTagChange from deselecting a holder from the previous build.
		this.position = -1;
		// An out-of-range saved position such as -1 leaves every tab unselected, and the callback
		// is not called.
		doTagChange(saved_position);

	}

	/**
	 * 用来通知切换tag了
	 * 
	 */
	public void doTagChange(int position) {
		// Out-of-range indices and taps on the tab already selected are ignored, so the callback
		// fires only on a real change.
		if (position >= 0 && position < listTag.size()
				&& position != this.position) {

			if (this.position != -1) {
				listViewHolder.get(this.position).setSelect(false);
			}
			listViewHolder.get(position).setSelect(true);

			this.position = position;// 自动更新为当前被选择的位置
			if (callback != null)
				callback.handle(listTag.get(position).getStatus(), listTag
						.get(position).getName());
		}
	}

	public ListTagView setCallback(TagChangeCallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Throws while nothing is selected, because position is then -1.
	 */
	public int getStatus() {
		return listTag.get(position).getStatus();
	}

	/**
	 * The stored index can be passed back as initView's saved_position to restore the same
	 * selection.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(SAVE_POSITION, position);
	}

	/**
	 * Looks up each tab by its status string; blank values and values that are not integers are
	 * skipped, and that badge stays as it was.
	 */
	public void setBadgeNum(Map<String, String> orderBadge) {
		if (orderBadge != null && listViewHolder != null) {
			for (OrderPlacedListTagViewHolder holer : listViewHolder) {
				String tagId = holer.getTagId();
				String num = orderBadge.get(tagId);
				if (StringUtils.isNotBlank(num)) {
					try {
						holer.setCueNumber(Integer.parseInt(num));
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	public static class OrderPlacedListTagItem {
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

	private class OrderPlacedListTagViewHolder {
		TextView name;
		Button cue_number;
		View border;
		ViewGroup root;
		String tagId;

		public OrderPlacedListTagViewHolder(ViewGroup root) {
			this.root = root;
			this.name = (TextView) root.findViewById(R.id.name);
			this.cue_number = (Button) root.findViewById(R.id.cue_number);
			this.border = root.findViewById(R.id.border);
		}

		public void setData(OrderPlacedListTagItem item,
				View.OnClickListener listener) {
			name.setText(item.getName());
			cue_number.setVisibility(View.GONE);
			border.setVisibility(View.INVISIBLE);
			root.setOnClickListener(listener);
			// The badge key is the status as text; status 2 gives "2".
			tagId = item.getStatus() + "";
		}

		public void setSelect(boolean isSelect) {
			if (isSelect) {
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
		 * Hides the badge at 0 or below, shows the number for 1 to 99, and shows "99+" from 100
		 * up.
		 */
		public void setCueNumber(int cueNumber) {
			if (cueNumber <= 0) {
				cue_number.setVisibility(View.GONE);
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

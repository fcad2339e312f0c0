/*
 * Backs a list of shops with Android's two-line rows. The title goes on the first line, and the
 * memo goes on the second, prefixed by the column name when showClip is set. setList swaps in a
 * new list and redraws. A tap, when enabled, opens the shop's preview for result with the given
 * request code.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of shops: title, then memo (and the column when showClip is set). A tap opens the shop's
 * preview screen, for result when a request code is given.
 */
public class OrderShopAdapter extends BaseAdapter {
	List<OrderItemMeta> list;
	final String tag;
	final boolean showClip;
	final boolean clickable;
	final Activity activity;
	final ZhiyueScopedImageFetcher imageFetcher;
	final ProgressBar progressBar;
	final int requestCode;
	boolean hasMore;

	public OrderShopAdapter(List<OrderItemMeta> list, String tag, boolean showClip, boolean clickable, Activity activity,
			ZhiyueScopedImageFetcher imageFetcher, ProgressBar progressBar, int requestCode) {
		this.list = list;
		this.tag = tag;
		this.showClip = showClip;
		this.clickable = clickable;
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.progressBar = progressBar;
		this.requestCode = requestCode;
	}

	public void setList(List<OrderItemMeta> list, boolean hasMore) {
		// A null list becomes an empty one, so getCount and getView can keep calling size and get
		// without a check.
		this.list = list == null ? new ArrayList<OrderItemMeta>(0) : list;
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

	public List<OrderItemMeta> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled: a convertView from an earlier row is rebound below rather than
			// inflated again.
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final OrderItemMeta meta = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(meta.getTitle());
		// A missing memo reads as empty. With clip "Food" and memo "Open" the line reads "Food
		// Open", and with no memo it reads "Food  ".
		String memo = meta.getMemo() == null ? "" : meta.getMemo();
		if (showClip && meta.getClipName() != null) {
			memo = meta.getClipName() + "  " + memo;
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(memo);
		if (clickable) {
			// A listener is set only when clickable. Since the flag is final, every recycled row
			// of this adapter gets the same treatment.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(
							OrderPreviewActivityFactory.buildIntent(activity, meta.getTitle(), meta.getItemId()), requestCode);
				}
			});
		}
		return convertView;
	}
}

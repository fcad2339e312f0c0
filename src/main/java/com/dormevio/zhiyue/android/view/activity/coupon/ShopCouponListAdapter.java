/*
 * Adapter for the shop coupon list: it keeps its own copy of the coupon metas, binds each row
 * through ShopCouponListViewHolder and routes a tap to CouponCustomerDetailInfoActivity. With
 * canEdit, the detail screen is started for a result under requestCheck, so the hosting activity
 * gets onActivityResult on return. Otherwise it is started plainly, with the opposite boolean
 * argument to buildIntent.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺优惠券列表。店主（canEdit）点一张券进入券的查看页（带 REQUEST_CHECK 返回），
 * 顾客点券进入领取页。
 */
public class ShopCouponListAdapter extends BaseAdapter {
	final Activity activity;
	final String shopItemId;
	final boolean canEdit;
	final int requestCheck;
	final ProgressBar progress;
	/**
	 * Private copy: the constructor and setList add into it, so later changes to the caller's list
	 * do not show until setList is called again.
	 */
	final List<CouponItemMeta> list = new ArrayList<CouponItemMeta>();

	public ShopCouponListAdapter(List<CouponItemMeta> list, Activity activity, String shopItemId, boolean canEdit,
			int requestCheck, ProgressBar progress) {
		this.activity = activity;
		this.shopItemId = shopItemId;
		this.canEdit = canEdit;
		this.requestCheck = requestCheck;
		this.progress = progress;
		if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * Replaces all rows; a null list empties the adapter. notifyDataSetChanged makes the list view
	 * redraw.
	 */
	public void setList(List<CouponItemMeta> items) {
		list.clear();
		if (items != null) {
			list.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CouponItemMeta getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever setList changes the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ShopCouponListViewHolder holder;
		// A recycled view is reused only if its tag is this holder type; any other view is
		// inflated anew.
		if (view == null || !(view.getTag() instanceof ShopCouponListViewHolder)) {
			view = activity.getLayoutInflater().inflate(R.layout.shop_coupon_list_item, parent, false);
			holder = new ShopCouponListViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ShopCouponListViewHolder) view.getTag();
		}
		final CouponItemMeta meta = getItem(position);
		holder.setData(meta, activity);
		// The listener is set again on every bind so it captures this row's meta, not the one the
		// recycled view showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canEdit) {
					activity.startActivityForResult(CouponCustomerDetailInfoActivity.buildIntent(activity, meta.getId(), false),
							requestCheck);
				} else {
					activity.startActivity(CouponCustomerDetailInfoActivity.buildIntent(activity, meta.getId(), true));
				}
			}
		});
		return view;
	}
}

/*
 * Builds one clickable row per payment item inside a given container and keeps the check mark on
 * the row whose channel id matches the current selection. init skips items with id "101" or "102"
 * when the matching installed flag is false, gives each kept row its icon and channel id, and
 * selects the first row it added. Each row's click goes through setCurrentChannel, which stores
 * currentChannelId and sets every row's check state. getSelectPayItem maps that stored id back to
 * the list passed to init.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.PaymentComponentItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentPatternView {

	List<AppPayItem> items;
	List<PaymentComponentItem> itemViews;
	String currentChannelId;
	Activity activity;

	public PaymentPatternView(Activity activity) {
		this.activity = activity;
	}

	public void init(List<AppPayItem> items, ViewGroup root,
			boolean apliInstalled, boolean wxInstalled) {
		// This early return leaves items, itemViews and currentChannelId unset, so
		// getSelectPayItem then returns null.
		if (items == null || items.size() <= 0 || root == null)
			return;
		this.items = items;
		this.itemViews = new ArrayList<PaymentComponentItem>();
		int index = 0;
		String selectId = "";
		for (final AppPayItem item : items) {
			if ((StringUtils.equals(item.getId(), "101") && !apliInstalled)
					|| (StringUtils.equals(item.getId(), "102") && !wxInstalled))
				continue;
			PaymentComponentItem view = new PaymentComponentItem(activity);
			if (StringUtils.equals(item.getId(), "101")) {
				view.setText(item.getName(), R.drawable.iv_payment_zhifubao);
				view.setChannalId(item.getId());
			} else if (StringUtils.equals(item.getId(), "102")) {
				view.setText(item.getName(), R.drawable.iv_payment_weixin);
				view.setChannalId(item.getId());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentChannel(item.getId());
				}
			});
			root.addView(view);
			this.itemViews.add(view);
			// selectId stays empty until the first row that was actually added, so a skipped item
			// never becomes the default; if every item is skipped, an empty id is selected and no
			// row is checked.
			boolean isFirst = StringUtils.isBlank(selectId);
			if (isFirst)
				selectId = item.getId();
			// index counts only added rows but is compared with the full list size; with no
			// skipped items, this hides the line under the last row.
			if (index == items.size() - 1)
				view.showBottomLine(false);
			index++;
		}
		setCurrentChannel(selectId);
	}

	private void setCurrentChannel(String channelId) {
		this.currentChannelId = channelId;
		for (PaymentComponentItem view : itemViews) {
			String id = view.getChannalId();
			if (!StringUtils.equals(id, this.currentChannelId)) {
				view.setCheck(false);
			} else
				view.setCheck(true);
		}
	}

	public AppPayItem getSelectPayItem() {
		if (!StringUtils.isBlank(this.currentChannelId)) {
			// Returns the first item whose id matches; for example, after a click on the row for
			// "102", that item is returned.
			for (AppPayItem item : items) {
				if (StringUtils.equals(item.getId(), currentChannelId))
					return item;
			}
		}
		return null;
	}
}

/*
 * Supplies ItemListEvent with a coupon column's data. loadFirst, loadNext and hasMore fetch and
 * page the coupons through CouponClipManager, keyed by the clip id and an empty second key.
 * titleOf and lineOf give each row's text. A tap opens the coupon's detail screen, and a RESULT_OK
 * for this column's request code reloads the list from the network.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Intent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.manager.CouponClipManager;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * A coupon column of the main screen: the column's coupons from CouponClipManager; a tap opens
 * the coupon for result (requestCode), so a taken coupon shows at once.
 */
public class CouponEvent extends ItemListEvent<CouponItemMeta> {

	/**
	 * Request code used when opening a coupon; onActivityResult reacts only to this code.
	 */
	private final int requestCode;

	public CouponEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus, int requestCode) {
		super(metaData, context, contentRoot);
		this.requestCode = requestCode;
	}

	private CouponClipManager manager() {
		return context.getZhiyueModel().getOrderManagers().getCouponClipManager();
	}

	private static List<CouponItemMeta> items(CouponClipMetas metas) {
		return metas == null ? null : metas.getItems();
	}

	@Override
	protected List<CouponItemMeta> loadFirst(boolean fresh) throws Exception {
		// A fresh load first drops the manager's stored coupons for the clip, so loadNew does not
		// start from old data.
		if (fresh) {
			manager().clear(metaData.getClipId(), "");
		}
		return items(manager().loadNew(metaData.getClipId(), "", null));
	}

	@Override
	protected List<CouponItemMeta> loadNext() throws Exception {
		// loadMore returns a count. When it is positive, the manager's current list for the clip
		// is returned rather than only the new page. Zero or less gives null.
		return manager().loadMore(metaData.getClipId(), "", null) > 0 ? items(manager().getItems(metaData.getClipId(), "")) : null;
	}

	@Override
	protected boolean hasMore() {
		// Reads the manager's stored state for the clip; no stored metas means no more pages.
		CouponClipMetas metas = manager().getItems(metaData.getClipId(), "");
		return metas != null && metas.hasMore();
	}

	@Override
	protected String titleOf(CouponItemMeta item) {
		return item.getTitle();
	}

	@Override
	protected String lineOf(CouponItemMeta item) {
		// the valid time and, for a limited coupon, how many are left (as ShopCouponListViewHolder shows them)
		android.content.Context c = context.getContext();
		// A blank start means valid at all times; otherwise the line reads start, the to-word and
		// the end, separated by single spaces.
		String time = StringUtils.isBlank(item.getFrom()) ? c.getString(R.string.coupon_valid_time_all)
				: item.getFrom() + " " + c.getString(R.string.coupon_valid_time_to) + " " + item.getTo();
		// A total of -1 is shown with the time alone; any other total adds the remaining count
		// after two spaces.
		return item.getTotal() == -1 ? time : time + "  " + c.getString(R.string.coupon_count, String.valueOf(item.getLeft()));
	}

	@Override
	protected void open(CouponItemMeta item) {
		Intent intent = CouponCustomerDetailInfoActivity.buildIntent(context.getContext(), item.getId(), true);
		// startActivityForResult needs an Activity; with any other Context the screen opens
		// through start, and no result comes back.
		if (context.getContext() instanceof android.app.Activity) {
			((android.app.Activity) context.getContext()).startActivityForResult(intent, requestCode);
		} else {
			start(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == android.app.Activity.RESULT_OK) {
			// Keeps the current view (same show type) and forces the network, so a coupon taken in
			// the detail screen shows at once.
			load(true, true);
		}
	}
}

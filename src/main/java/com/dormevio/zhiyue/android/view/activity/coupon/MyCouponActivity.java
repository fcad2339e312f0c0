/*
 * Lists the user's coupons by status, with tabs and a load-more footer. The status field is
 * shared: a tab tap sets it and loads the first page, and loadMore asks for the next page of the
 * same status. Every answer goes to ListCallback, which hands the items to the adapter, shows or
 * removes the footer according to hasMore, then calls onCouponsShown, a hook for subclasses after
 * each successful load.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

import java.util.List;

/**
 * 我的优惠券：未使用 / 已使用 / 已过期 三栏，点券看详情和券码，底部可加载更多。
 */
public class MyCouponActivity extends ZhiyueActivity {
	/**
	 * Status codes sent to CouponAsyncTask; each tab maps to one of them.
	 */
	static final int STATUS_UNUSED = 0;
	static final int STATUS_USED = 1;
	static final int STATUS_EXPIRED = 2;

	CouponAsyncTask couponAsyncTask;
	ShopCouponListAdapter adapter;
	ListView listView;
	ProgressBar progress;
	Button btnMore;
	/**
	 * Status of the tab last asked for; loadMore uses it.
	 */
	int status = STATUS_UNUSED;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCouponActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		couponAsyncTask = new CouponAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		setContentView(R.layout.my_coupon);
		addTab(R.id.btn_coupon_unused, STATUS_UNUSED);
		addTab(R.id.btn_coupon_used, STATUS_USED);
		addTab(R.id.btn_coupon_expired, STATUS_EXPIRED);
		progress = (ProgressBar) findViewById(R.id.header_progress);
		listView = (ListView) findViewById(R.id.list_coupon);
		btnMore = (Button) getLayoutInflater().inflate(R.layout.list_footer_load_more, listView, false);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Added before setAdapter, as older ListView versions require for footers.
		listView.addFooterView(btnMore);
		adapter = new ShopCouponListAdapter(null, this, null, false, 0, progress);
		listView.setAdapter(adapter);
		load(STATUS_UNUSED);
	}

	private void addTab(int tabId, final int tabStatus) {
		findViewById(tabId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(tabStatus);
			}
		});
	}

	void load(int newStatus) {
		status = newStatus;
		// Starts over from the first page of the new status.
		couponAsyncTask.loadMyCouponsNew(status, new ListCallback());
	}

	void loadMore() {
		couponAsyncTask.loadMyCouponsMore(status, new ListCallback());
	}

	/** 列表刷新后调用 */
	protected void onCouponsShown(List<CouponItemMeta> items) {
	}

	class ListCallback implements CouponAsyncTask.CouponListCallback {
		@Override
		public void onBegin() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void handle(Exception e, CouponItemMetas coupons, int count) {
			progress.setVisibility(View.GONE);
			// On error, the list, the footer and the hook are all left as they were.
			if (e != null) {
				Notice.noticeException(getActivity(), e);
				return;
			}
			// A null answer clears the list and removes the footer.
			List<CouponItemMeta> items = coupons == null ? null : coupons.getItems();
			adapter.setList(items);
			// a list footer hidden with GONE keeps its row's height: with no more it leaves the list, and comes back
			if (coupons == null || !coupons.hasMore())
				listView.removeFooterView(btnMore);
			else if (listView.getFooterViewsCount() == 0)
				listView.addFooterView(btnMore);
			// Runs after the list and footer are updated, so a subclass sees the final positions.
			onCouponsShown(items);
		}
	}
}

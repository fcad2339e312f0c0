package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
	static final int STATUS_UNUSED = 0;
	static final int STATUS_USED = 1;
	static final int STATUS_EXPIRED = 2;

	CouponAsyncTask couponAsyncTask;
	ShopCouponListAdapter adapter;
	ListView listView;
	ProgressBar progress;
	Button btnMore;
	int status = STATUS_UNUSED;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyCouponActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		couponAsyncTask = new CouponAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText("我的优惠券");
		root.addView(title);
		LinearLayout tabs = new LinearLayout(this);
		addTab(tabs, "未使用", STATUS_UNUSED);
		addTab(tabs, "已使用", STATUS_USED);
		addTab(tabs, "已过期", STATUS_EXPIRED);
		root.addView(tabs);
		progress = new ProgressBar(this);
		progress.setVisibility(View.GONE);
		root.addView(progress);
		listView = new ListView(this);
		btnMore = new Button(this);
		btnMore.setText("加载更多");
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(btnMore);
		adapter = new ShopCouponListAdapter(null, this, null, false, 0, progress);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		load(STATUS_UNUSED);
	}

	private void addTab(LinearLayout tabs, String text, final int tabStatus) {
		Button tab = new Button(this);
		tab.setText(text);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(tabStatus);
			}
		});
		tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	void load(int newStatus) {
		status = newStatus;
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
			if (e != null) {
				Notice.noticeException(getActivity(), e);
				return;
			}
			List<CouponItemMeta> items = coupons == null ? null : coupons.getItems();
			adapter.setList(items);
			btnMore.setVisibility(items != null && items.size() > 0 ? View.VISIBLE : View.GONE);
			onCouponsShown(items);
		}
	}
}

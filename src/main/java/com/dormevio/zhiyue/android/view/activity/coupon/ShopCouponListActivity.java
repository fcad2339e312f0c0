/*
 * Shows one shop's coupons in a list that ShopCouponListLoader fills. The loader gets the list
 * view, the header progress bar, the shop item id, the edit flag, the status and the REQUEST_CHECK
 * code, all taken from the launching intent. start packs those three extras, and subclasses change
 * only the header text through title(). When a screen started under REQUEST_CHECK comes back with
 * RESULT_OK, the loader is asked to reload so the list shows the change.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * 一个店铺的优惠券列表（ShopCouponListLoader 加载）；店主可进入每张券查看和验证。
 */
public class ShopCouponListActivity extends ZhiyueActivity {
	/**
	 * Intent extra keys, shared with ShopCouponListForCustomerActivity, which fills the same keys
	 * with fixed values.
	 */
	static final String ITEM_ID = "itemId";
	static final String STATUS = "status";
	static final String CAN_EDIT = "canEdit";
	static final int REQUEST_CHECK = 1;

	ShopCouponListLoader loader;
	TextView emptyView;

	public static void start(Activity activity, String itemId, int status, boolean canEdit) {
		Intent intent = new Intent(activity, ShopCouponListActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(STATUS, status);
		intent.putExtra(CAN_EDIT, canEdit);
		activity.startActivity(intent);
	}

	protected String title() {
		return getString(R.string.shop_coupon_list_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_coupon_list);
		((TextView) findViewById(R.id.header_title)).setText(title());
		ProgressBar progress = (ProgressBar) findViewById(R.id.header_progress);
		emptyView = (TextView) findViewById(R.id.text_coupon_empty);
		ListView listView = (ListView) findViewById(R.id.list_coupon);
		// The empty-text view takes the list's place whenever the adapter has no rows.
		listView.setEmptyView(emptyView);

		Intent intent = getIntent();
		// When extras are missing, the loader gets a null item id, no edit rights and status 0.
		loader = new ShopCouponListLoader(this, ((ZhiyueApplication) getApplication()).getZhiyueModel(), listView,
				progress, intent.getStringExtra(ITEM_ID), intent.getBooleanExtra(CAN_EDIT, false), REQUEST_CHECK,
				intent.getIntExtra(STATUS, 0), new ShopCouponListLoader.Callback() {
					@Override
					public void onNewData(CouponItemMetas coupons) {
					}

					@Override
					public void onFail(String message) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, or canceled ones, leave the list as it is.
		if (requestCode == REQUEST_CHECK && resultCode == RESULT_OK) {
			loader.reload(true);
		}
	}
}

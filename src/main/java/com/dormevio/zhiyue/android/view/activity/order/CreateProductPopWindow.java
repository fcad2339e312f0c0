/*
 * Drop-down popup that offers two ways to add a product for a shop item. The product entry always
 * opens the product editor, but the group entry's action is decided only after an asynchronous
 * product query returns. The constructor stores the shop details, builds the window and starts
 * that query at once; GetProductsCallback then attaches the group entry's listener based on the
 * result. showPopupWindow toggles the popup under an anchor view, and each entry dismisses the
 * popup after starting its activity.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CreateProductPopWindow extends PopupWindow {
	public static final String ORDER_TAG_DEFAULT = "0";
	static final String PRODUCT_TYPE_GROUP = "2";
	static final String PRODUCT_GROUP_STATUS = "3";
	static final String ORDER_LIST_SEQUENCE = "1";
	/**
	 * Request code passed with both the editor and the group-list starts made from this popup.
	 */
	static final int REQUEST_CODE_ADD_PRODUCT = 1;

	private View conentView;
	String itemId;
	String shopImageId;
	String shopName;
	String shopSalesVolume;
	String shopScore;
	boolean canCash;
	boolean canPay;
	/**
	 * Host activity. The callback looks up header_progress and lay_btn_add through it, so the
	 * host's layout must contain those ids.
	 */
	Activity activity;
	/**
	 * Group entry. It has no click listener until GetProductsCallback.handle receives a result, so
	 * taps before then, or after a failed load, do nothing.
	 */
	LinearLayout groupLayout;

	public CreateProductPopWindow(final Activity context, String itemId,
			String shopImageId, String shopName, String shopSalesVolume,
			String shopScore, boolean canPay, boolean canCash) {

		this.activity = context;
		this.itemId = itemId;
		this.shopImageId = shopImageId;
		this.shopName = shopName;
		this.shopSalesVolume = shopSalesVolume;
		this.shopScore = shopScore;
		this.canPay = canPay;
		this.canCash = canCash;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载popupWindow的布局文件
		conentView = inflater.inflate(R.layout.shop_product_create, null);
		// The popup takes the full display width, and its height wraps its two entries, so that it
		// fits under the parent (a full height would be moved up over it).
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置popupWindow的View
		this.setContentView(conentView);
		// 设置popupWindow弹出窗体的宽
		this.setWidth(w);
		// 设置popupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置popupWindow弹出窗体可点击
		this.setFocusable(true);

		// With setFocusable above, this lets a touch outside the window dismiss it. The
		// transparent background leaves only the inflated layout visible.
		this.setOutsideTouchable(true);

		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置popupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.popupwindow_animation);

		groupLayout = (LinearLayout) conentView
				.findViewById(R.id.create_group_shop);
		LinearLayout productLayout = (LinearLayout) conentView
				.findViewById(R.id.create_product_shop);
		// item 创建单品
		productLayout.setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The editor gets false here, while the empty-group path in GetProductsCallback
				// passes true for the same argument.
				OrderProductDetailEditActivity.start(context, null, itemId,
						shopImageId, shopName, shopSalesVolume, shopScore,
						canPay, canCash, false, REQUEST_CODE_ADD_PRODUCT);

				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// item 团购列表

		getProductList();
	}

	/**
	 * Queries the item's products with the group filter constants and hands the result to
	 * GetProductsCallback. It is called from the constructor, so the request runs as soon as the
	 * popup is built, even if the popup is never shown.
	 */
	private void getProductList() {
		OrderAsyncTask asyncTask = new OrderAsyncTask(
				((ZhiyueApplication) activity.getApplication())
						.getZhiyueModel());
		asyncTask.loadOrderProducts(itemId, true, true, true, ORDER_TAG_DEFAULT,
				ORDER_LIST_SEQUENCE, PRODUCT_TYPE_GROUP, PRODUCT_GROUP_STATUS,
				new GetProductsCallback());

	}

	/**
	 * A call while the popup is showing dismisses it instead. x is half of the anchor's
	 * layout-param width: a 300px anchor gives x = 150, while MATCH_PARENT (-1) gives 0 by integer
	 * division. y is fixed at 5.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {

			// 以下拉方式显示在parent宽度的一半处
			int x = parent.getLayoutParams().width / 2;
			int y = 5;
			VdsAgent.showAsDropDown(this, parent,x,y);
		} else {
			this.dismiss();
		}
	}

	class GetProductsCallback implements
			GenericAsyncTask.Callback<OrderProductMetas> {

		@Override
		public void onBegin() {
			// Shows the host's progress indicator and disables its add button while the query
			// runs; handle restores both on every outcome.
			activity.findViewById(R.id.header_progress).setVisibility(
					View.VISIBLE);
			activity.findViewById(R.id.lay_btn_add).setEnabled(false);

		}

		@Override
		public void handle(Exception ex, OrderProductMetas orderProducList,
				int cursor) {

			activity.findViewById(R.id.header_progress)
					.setVisibility(View.GONE);
			activity.findViewById(R.id.lay_btn_add).setEnabled(true);

			// A non-null result with at least one item sends the group entry to the group list. A
			// result whose items are null or empty opens the editor with the true flag instead. An
			// exception or a null result leaves the entry without a listener and shows get_fail,
			// followed by the exception message when there is one.
			if (ex == null && orderProducList != null) {
				if (orderProducList.getItems() != null
						&& orderProducList.getItems().size() > 0) {

					groupLayout.setOnClickListener(new OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							OrderGroupListActivity.start(activity, null,
									itemId, shopImageId, shopName,
									shopSalesVolume, shopScore, canPay,
									canCash, REQUEST_CODE_ADD_PRODUCT);
							dismiss();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				} else {
					groupLayout.setOnClickListener(new OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							OrderProductDetailEditActivity.start(activity,
									null, itemId, shopImageId, shopName,
									shopSalesVolume, shopScore, canPay,
									canCash, true, REQUEST_CODE_ADD_PRODUCT);

							dismiss();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}

			} else {
				Notice.notice(
						activity,
						activity.getString(R.string.get_fail)
								+ (ex != null ? ex.getMessage() : ""));

			}
		}
	}
}

/*
 * The list type comes from the intent through getType, which a subclass may override, and
 * received() compares it with TYPE_MY_ORDER_RECEIVE. onCreate builds the controller with the row
 * layout and two callbacks: setData passes each row to bind, and loadNew and loadMore call load
 * with more set to false or true. load picks the received-orders or own-orders request, and its
 * callback feeds pages, the empty text or the end of the list back to the controller. cancel
 * reloads from the first page after success and shows a notice on failure.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.controller.ServiceOrderListController;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * The user's service orders: those placed (TYPE_MY_ORDER) or, for a provider, those received
 * (TYPE_MY_ORDER_RECEIVE), page by page through ServiceOrderListController. A row shows the
 * service, its state, the contact and the price; an unpaid order placed by the user can be
 * cancelled or paid from its row. A tap opens a paid order with its service code, any other its
 * detail (a received one, as the provider sees it).
 */
public class ServiceOrderListActivity extends BaseServiceActivity {
	/**
	 * Any type other than TYPE_MY_ORDER_RECEIVE, null included, is treated as the user's own
	 * orders.
	 */
	public static final String TYPE_MY_ORDER = "order_service_type_my_order_";
	public static final String TYPE_MY_ORDER_RECEIVE = "order_service_type_my_order_receive";
	static final String TYPE = "TYPE";

	ServiceOrderListController<OrderDetailDataMeta> controller;

	public static void start(Activity activity, String type) {
		Intent intent = new Intent(activity, ServiceOrderListActivity.class);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	/**
	 * The type is read from the intent on each call rather than stored; ServiceMyStorageActivity
	 * returns a fixed type instead.
	 */
	protected String getType() {
		return getIntent().getStringExtra(TYPE);
	}

	boolean received() {
		return TYPE_MY_ORDER_RECEIVE.equals(getType());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_list);
		((TextView) findViewById(R.id.header_title)).setText(received() ? R.string.service_in_orders : R.string.service_my_orders);
		controller = new ServiceOrderListController<OrderDetailDataMeta>(this, R.layout.item_service_order_list,
				(LoadMoreListView) findViewById(R.id.lmlv_service_orders), null,
				new SimpleSetViewCallBack<OrderDetailDataMeta>() {
					@Override
					public void setData(View itemView, OrderDetailDataMeta order) {
						// This assumes the row's tag holds the controller's HoldeViewEvaluate.
						bind((ServiceOrderListController.HoldeViewEvaluate) itemView.getTag(), itemView, order);
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						load(false);
					}

					@Override
					public void loadMore(List<Object> list) {
						load(true);
					}
				});
	}

	void bind(ServiceOrderListController.HoldeViewEvaluate holder, View row, final OrderDetailDataMeta order) {
		// Only the first product names and prices the row; with no products, the order id stands
		// in as the name and the price is left blank.
		ProductMeta product = order.getProducts() == null || order.getProducts().isEmpty() ? null
				: order.getProducts().get(0);
		MallEnumType.OrderStatus status = MallEnumType.OrderStatus.getOrderStatus(order.getOrder_status_id());
		holder.tvName.setText(product == null ? order.getOrder_id() : product.getName());
		holder.tvStatus.setText(status.getName());
		holder.tvDesc.setText((order.getShipping_fullname() == null ? "" : order.getShipping_fullname() + "  ")
				+ (order.getDate_added() == null ? "" : order.getDate_added()));
		holder.tvMoney.setText(product == null ? "" : String.valueOf(product.getPrice()));
		// Pay and cancel show only on the user's own orders that still wait for payment, so a
		// provider never sees them.
		boolean unpaid = !received() && status == MallEnumType.OrderStatus.WAIT_PAY;
		holder.viewAction.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		// Waiting for service, waiting for review and ended all count as paid.
		final boolean paid = status == MallEnumType.OrderStatus.WAIT_SERVICE
				|| status == MallEnumType.OrderStatus.WAIT_REVIEWS || status == MallEnumType.OrderStatus.END;
		// The listeners are set on every bind, so a row that is bound again gets the handlers for
		// the order it now shows.
		holder.btCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(order.getOrder_id());
			}
		});
		holder.btPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePaymentPatternActivity.start(getActivity(), order.getOrder_id(), null);
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Received orders always open the detail in provider mode; the user's own orders
				// open the detail until paid and the pay result after that.
				if (received() || !paid) {
					ServiceOrderDetailActivity.start(getActivity(), order.getOrder_id(), received());
				} else {
					ServicePayResultActivity.start(getActivity(), order.getOrder_id());
				}
			}
		});
	}

	void load(final boolean more) {
		ServiceAccountAsync task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		GenericAsyncTask.Callback<OrderDetailMetas> callback = new GenericAsyncTask.Callback<OrderDetailMetas>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderDetailMetas result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				controller.destoryLoading();
				// An error, no result or an empty page all end here. On a first load the empty
				// text is shown, or the failure message when there was an exception; on a later
				// page the list is marked as having no more.
				if (e != null || result == null || result.getData() == null || result.getData().isEmpty()) {
					if (!more) {
						controller.setNoData(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage()
								: getString(R.string.no_article_message));
					} else {
						controller.setNoMoreData();
					}
					return;
				}
				controller.setData(result.getData());
				// resetFooter gets whether the server's page says there is more, and a missing
				// page counts as none.
				controller.resetFooter(result.getPage() != null && result.getPage().hasMore());
			}
		};
		if (received()) {
			if (more) {
				task.loadMoreInOrders(null, callback);
			} else {
				task.loadFirstInOrders(true, null, callback);
			}
		} else if (more) {
			task.loadMoreOrderListMetas(null, callback);
		} else {
			task.loadFirstOrderListMetas(true, null, callback);
		}
	}

	void cancel(String orderId) {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).cancelServiceOrder(orderId,
				new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage result, int count) {
						if (e != null || result == null || result.getCode() != 0) {
							Notice.notice(getActivity(), getString(R.string.action_fail)
									+ (e != null ? ":" + e.getMessage() : result != null ? ":" + result.getMessage() : ""));
						} else {
							// A successful cancel reloads from the first page, so the row's state
							// and buttons are rebuilt.
							load(false);
						}
					}
				});
	}
}

/*
 * orderId comes from the intent, and load fetches the order through getInOrder when IN_ORDER is
 * set and through getOrder otherwise. Its callback stores the result in order, decides whether the
 * review button shows and writes the details into one text. The review button hands the stored
 * order to ServiceEvaluteActivity. Cancel sends cancelServiceOrder and reloads on success. With
 * IN_ORDER both buttons are hidden at once and stay hidden, since load also hides review in that
 * case.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * One service order of the user: its services, contact, address, message and date, with buttons
 * to cancel it and, once it awaits a review, to review it; or, for its provider (IN_ORDER), an order received, read only.
 */
public class ServiceOrderDetailActivity extends BaseServiceActivity {
	static final String ORDER_ID = "ORDER_ID";
	static final String IN_ORDER = "IN_ORDER";
	static final int REQUEST_EVALUATE = 1;

	String orderId;
	/**
	 * This stays null until the first load succeeds; the review click checks it, so a tap before
	 * the data arrives does nothing.
	 */
	OrderDetailDataMeta order;
	TextView info;
	TextView answer;
	Button review;

	public static void start(Activity activity, String orderId) {
		// Without IN_ORDER the extra reads as false, which gives the user's own view.
		activity.startActivity(new Intent(activity, ServiceOrderDetailActivity.class).putExtra(ORDER_ID, orderId));
	}

	public static void start(Activity activity, String orderId, boolean inOrder) {
		activity.startActivity(new Intent(activity, ServiceOrderDetailActivity.class).putExtra(ORDER_ID, orderId)
				.putExtra(IN_ORDER, inOrder));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_detail);
		orderId = getIntent().getStringExtra(ORDER_ID);
		((TextView) findViewById(R.id.header_title)).setText(R.string.service_order_detail);
		info = (TextView) findViewById(R.id.tv_sod_info);
		review = (Button) findViewById(R.id.btn_sod_review);
		review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order != null) {
					ServiceEvaluteActivity.startForResult(getActivity(), order, REQUEST_EVALUATE);
				}
			}
		});
		answer = (TextView) findViewById(R.id.text_form_result);
		TextView cancel = (TextView) findViewById(R.id.btn_form_submit);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel request uses orderId from the intent, so it can be sent even before
				// order has loaded.
				new ServiceAccountAsync(ZhiyueApplication.getApplication()).cancelServiceOrder(orderId,
						new GenericAsyncTask.Callback<ActionMessage>() {
							@Override
							public void onBegin() {
							}

							@Override
							public void handle(Exception e, ActionMessage result, int count) {
								// An exception, a missing result and a nonzero code all count as
								// failure; the message is taken from the exception first, and
								// otherwise from the result.
								if (e != null || result == null || result.getCode() != 0) {
									answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage()
											: result != null ? ":" + result.getMessage() : ""));
								} else {
									answer.setText(R.string.action_success);
									// Reloading after a cancel refreshes the text and the review
									// button from the server.
									load();
								}
							}
						});
			}
		});
		if (getIntent().getBooleanExtra(IN_ORDER, false)) {
			review.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}
		load();
	}

	void load() {
		GenericAsyncTask.Callback<OrderDetailMeta> shown =
				new GenericAsyncTask.Callback<OrderDetailMeta>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, OrderDetailMeta result, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// A result without data is shown as a failure even when no exception came,
						// and order keeps its previous value.
						if (result == null || result.getData() == null) {
							answer.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
							return;
						}
						order = result.getData();
						// Review shows only for the user's own order in the WAIT_REVIEWS state;
						// any other state, or IN_ORDER, hides it.
						review.setVisibility(!getIntent().getBooleanExtra(IN_ORDER, false) && order.getOrder_status_id()
								== MallEnumType.OrderStatus.WAIT_REVIEWS.getValue() ? View.VISIBLE : View.GONE);
						StringBuilder text = new StringBuilder();
						if (order.getProducts() != null) {
							for (ProductMeta product : order.getProducts()) {
								// Each product takes one line: the name, two spaces, then the
								// price.
								text.append(product.getName()).append("  ").append(product.getPrice()).append('\n');
							}
						}
						text.append(order.getShipping_fullname()).append("  ").append(order.getShipping_telephone());
						// A missing address, message or date leaves a blank line, so each field
						// keeps its own line.
						text.append('\n').append(order.getShipping_address() == null ? "" : order.getShipping_address());
						text.append('\n').append(order.getComment() == null ? "" : order.getComment());
						text.append('\n').append(order.getDate_added() == null ? "" : order.getDate_added());
						info.setText(text);
					}
				};
		if (getIntent().getBooleanExtra(IN_ORDER, false)) {
			new ServiceAccountAsync(ZhiyueApplication.getApplication()).getInOrder(orderId, shown);
		} else {
			new ServiceAccountAsync(ZhiyueApplication.getApplication()).getOrder(orderId, shown);
		}
	}
}

/*
 * Shows one order and offers the single next step that fits the viewer's side and the order's
 * status. onCreate reads the order id and side from the intent, wires the cancel and action
 * buttons, then calls load, which fetches the order in the background and passes it to show. show
 * stores the order, builds its text and sets both buttons from the status; act turns the same
 * action label back into a server call or another screen. Every server call goes through send,
 * which sets RESULT_OK and reloads on success; onActivityResult does the same after the pay or
 * review screen reports a change.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.manager.OrderPlacedListManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta.OrderOrderMetaStatus;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductCountMeta;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * One order: shop, products with counts, amount, the buyer's details, the dates and its status.
 * The buyer (TYPE_PLACED) can cancel it and, by its status, pay it (through the order pay screen),
 * finish it, review its products or ask a refund; the shop (TYPE_SHOP) can confirm it, finish it
 * or grant a refund. A change is reported to the caller with RESULT_OK.
 */
public class OrderPlacedDetailActivity extends ZhiyueActivity {
	/**
	 * Only TYPE_SHOP is ever compared against, so any other type value, null included, is treated
	 * as the buyer side.
	 */
	public static final String TYPE_PLACED = "1";
	public static final String TYPE_SHOP = "2";
	static final String ORDER_ID = "ORDER_ID";
	static final String TYPE = "TYPE";
	/**
	 * Read only when the pay screen opens; defaults to false when absent, as with startForResult,
	 * which never puts it.
	 */
	static final String SHARE_DISCOUNT = "SHARE_DISCOUNT";
	/**
	 * Both request codes are handled the same way in onActivityResult: the order may have changed,
	 * so reload it and pass RESULT_OK up.
	 */
	static final int REQUEST_PAY = 1;
	static final int REQUEST_REVIEW = 2;

	String orderId;
	String type;
	/**
	 * Set by show after a successful load and null before then; the action button's click reads
	 * its status.
	 */
	OrderOrderMeta order;
	TextView info;
	TextView answer;
	Button cancel;
	Button action;

	public static void start(Activity activity, String orderId, String type) {
		// Same as the four-argument start with no shared discount.
		start(activity, orderId, type, false);
	}

	public static void start(Activity activity, String orderId, String type, boolean isShareDiscount) {
		activity.startActivity(buildIntent(activity, orderId, type).putExtra(SHARE_DISCOUNT, isShareDiscount));
	}

	public static void startForResult(Activity activity, String orderId, String type, int requestCode) {
		// This intent carries no SHARE_DISCOUNT extra, so paying from a screen opened this way
		// passes false.
		activity.startActivityForResult(buildIntent(activity, orderId, type), requestCode);
	}

	/** An order placed at the user's shop. */
	public static void startForPlacedOrderForResult(Activity activity, String orderId, int requestCode) {
		startForResult(activity, orderId, TYPE_SHOP, requestCode);
	}

	/** The user's order, which the shop has confirmed. */
	public static void startForConfirmedOrder(Activity activity, String orderId) {
		start(activity, orderId, TYPE_PLACED);
	}

	static Intent buildIntent(Activity activity, String orderId, String type) {
		Intent intent = new Intent(activity, OrderPlacedDetailActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		intent.putExtra(TYPE, type);
		return intent;
	}

	OrderPlacedListManager manager() {
		// Looked up through the application model on every call rather than kept in a field.
		return ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getOrderPlacedListManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_placed_detail);
		orderId = getIntent().getStringExtra(ORDER_ID);
		type = getIntent().getStringExtra(TYPE);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_order_detail);
		info = (TextView) findViewById(R.id.text_order_info);
		cancel = (Button) findViewById(R.id.btn_order_cancel);
		answer = (TextView) findViewById(R.id.text_form_result);
		action = (Button) findViewById(R.id.btn_form_submit);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel request passes the cancel button's label and an empty string as its
				// last two arguments; its outcome is reported through send like every other
				// action.
				send(new GenericAsyncTask<Object>() {
					@Override
					protected void query(Result result) throws Exception {
						result.result = manager().orderCancel(orderId, getString(R.string.btn_cancel), "");
					}
				});
			}
		});
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is derived again from the current status, so the button does whatever
				// show labelled it with.
				act(order.getStatus());
			}
		});
		// Called last so that every view field is set before the load callback writes to them.
		load();
	}

	void load() {
		new GenericAsyncTask<OrderOrderMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderOrder(orderId);
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderOrderMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderOrderMeta result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// On failure the previous order and text stay; the error text has no message when
				// the query returned null without throwing.
				if (result == null) {
					answer.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				show(result);
			}
		}).execute();
	}

	void show(OrderOrderMeta meta) {
		// Stored before any text is built, so act and the review screen work on the order as last
		// shown.
		order = meta;
		StringBuilder text = new StringBuilder();
		text.append(meta.getTitle());
		// A null product list just leaves the product lines out.
		if (meta.getProducts() != null) {
			for (OrderProductCountMeta product : meta.getProducts()) {
				// Each product becomes one line of name, count and price, e.g. "Tea x2  3.00".
				text.append('\n').append(product.getName()).append(" x").append(product.getNum()).append("  ")
						.append(product.getPrice());
			}
		}
		text.append('\n').append(meta.getAmount());
		Map<String, String> data = meta.getData();
		if (data != null) {
			// Only these four keys are shown, in this order; other map entries are ignored and
			// null values skipped.
			for (String key : new String[] { OrderOrderMeta.NAME, OrderOrderMeta.TEL, OrderOrderMeta.ADD,
					OrderOrderMeta.MEMO }) {
				if (data.get(key) != null) {
					text.append('\n').append(data.get(key));
				}
			}
		}
		// Times are epoch milliseconds, as Date(long) takes; the pattern and locale are fixed
		// rather than taken from the device.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		text.append('\n').append(getString(R.string.order_create_time_label)).append(format.format(new Date(meta.getCreateTime())));
		// A confirm time of zero or less means no confirm line.
		if (meta.getConfirmTime() > 0) {
			text.append('\n').append(getString(R.string.order_confirm_time_label)).append(format.format(new Date(meta.getConfirmTime())));
		}
		if (meta.getStatusMessage() != null) {
			text.append('\n').append(meta.getStatusMessage());
		}
		info.setText(text);
		int status = meta.getStatus();
		boolean shop = TYPE_SHOP.equals(type);
		// Only the buyer can cancel, and only in these five statuses; the shop side never sees the
		// cancel button.
		cancel.setVisibility(!shop && (status == OrderOrderMetaStatus.USER_OFFLINE || status == OrderOrderMetaStatus.SHOP_CONFIRMED
				|| status == OrderOrderMetaStatus.USER_ONLINE || status == OrderOrderMetaStatus.SHOP_UNCONFIRM
				|| status == OrderOrderMetaStatus.USER_CONFIRMED) ? View.VISIBLE : View.GONE);
		int label = actionLabel(shop, status);
		// A label of 0 means no action, so the button is hidden and its text left unchanged.
		action.setVisibility(label == 0 ? View.GONE : View.VISIBLE);
		if (label != 0) {
			action.setText(label);
		}
	}

	/** What the buyer or the shop can do next with an order of this status; 0: nothing. */
	static int actionLabel(boolean shop, int status) {
		// The returned string id serves both as the button text and as the key act switches on.
		// For example USER_OFFLINE gives the shop "confirm" (confirmOrder) but gives the buyer
		// "pay" (the pay screen); SHOP_CONFIRMED and USER_CONFIRMED give "finish" to both sides.
		switch (status) {
		case OrderOrderMetaStatus.USER_OFFLINE:
			return shop ? R.string.shop_order_confirm : R.string.pay_order_custormer_pay_order;
		case OrderOrderMetaStatus.USER_ONLINE:
		case OrderOrderMetaStatus.SHOP_UNCONFIRM:
			return shop ? R.string.shop_order_confirm : 0;
		case OrderOrderMetaStatus.SHOP_CONFIRMED:
		case OrderOrderMetaStatus.USER_CONFIRMED:
			return R.string.shop_order_finish;
		case OrderOrderMetaStatus.USER_UNREVIEW:
			return shop ? 0 : R.string.product_comment_order;
		case OrderOrderMetaStatus.ORDER_DONE:
		case OrderOrderMetaStatus.USER_REVIEWED:
			return shop ? 0 : R.string.shop_order_refund;
		case OrderOrderMetaStatus.REFUNDING:
		case OrderOrderMetaStatus.SHOP_REFUND:
			return shop ? R.string.shop_order_refund_confirm : 0;
		default:
			return 0;
		}
	}

	void act(int status) {
		// Recomputed from type and status instead of read off the button; a label of 0 matches no
		// case and nothing happens.
		switch (actionLabel(TYPE_SHOP.equals(type), status)) {
		case R.string.shop_order_confirm:
			send(new GenericAsyncTask<Object>() {
				@Override
				protected void query(Result result) throws Exception {
					result.result = manager().confirmOrder(orderId);
				}
			});
			break;
		case R.string.pay_order_custormer_pay_order:
			// The pay screen reports back through REQUEST_PAY, and onActivityResult then reloads
			// the order.
			OrderPayActivity.startForResult(getActivity(), orderId,
					getIntent().getBooleanExtra(SHARE_DISCOUNT, false), REQUEST_PAY, null, false, null);
			break;
		case R.string.shop_order_finish:
			send(new GenericAsyncTask<Object>() {
				@Override
				protected void query(Result result) throws Exception {
					result.result = manager().finishOrder(orderId);
				}
			});
			break;
		case R.string.product_comment_order:
			// The product list is copied into a new ArrayList before it is handed to the review
			// screen.
			OrderProductCommentListActivity.start(getActivity(), new ArrayList<OrderProductCountMeta>(order.getProducts()), orderId,
					REQUEST_REVIEW);
			break;
		case R.string.shop_order_refund:
			send(new GenericAsyncTask<Object>() {
				@Override
				protected void query(Result result) throws Exception {
					result.result = manager().refundApply(orderId);
				}
			});
			break;
		case R.string.shop_order_refund_confirm:
			send(new GenericAsyncTask<Object>() {
				@Override
				protected void query(Result result) throws Exception {
					result.result = manager().refundConfirm(orderId);
				}
			});
			break;
		}
	}

	void send(GenericAsyncTask<Object> task) {
		// One callback shared by every order action, so that progress, errors and refresh behave
		// the same for each of them.
		task.setCallback(new GenericAsyncTask.Callback<Object>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, Object result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// An exception or a null result fails; an ActionMessage with a nonzero code fails
				// with the server's message; any other result, including one that is not an
				// ActionMessage, counts as success.
				if (e != null || result == null) {
					answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
				} else if (result instanceof ActionMessage && ((ActionMessage) result).getCode() != 0) {
					answer.setText(getString(R.string.action_fail) + ":" + ((ActionMessage) result).getMessage());
				} else {
					// Setting RESULT_OK lets the list screen that opened this one reload its rows
					// when this screen closes.
					setResult(RESULT_OK);
					answer.setText(R.string.action_success);
					load();
				}
			}
		}).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled result, leaves the order as it is.
		if ((requestCode == REQUEST_PAY || requestCode == REQUEST_REVIEW) && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			load();
		}
	}
}

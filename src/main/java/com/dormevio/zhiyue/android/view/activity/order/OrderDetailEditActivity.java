/*
 * Edits one shop record, or creates one when no ITEM_ID is given. For an existing shop the form is
 * filled from the local defined list, or else from the server. The map screen returns the
 * coordinates kept in lat and lng. save requires a title and a phone number, sends every field
 * together with the optional column, tag and coordinates, and reports failure in the answer text.
 * On success the screen returns RESULT_OK with the saved item id. A new shop may be followed by
 * its first product's editor when ADD_PRODUCT was set.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.OrderDefinedListManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * Creating a shop (in a column and tag when given), or editing the user's shop itemId: name of the
 * shop, what it offers, owner, phone, address and opening hours. Saving sends it; when the server
 * accepts it the screen closes with RESULT_OK (and with addProduct, the new shop's first product
 * is entered next), otherwise the answer shows.
 */
public class OrderDetailEditActivity extends ZhiyueActivity {
	/**
	 * Intent extras: the item id decides between editing and creating, and the same key carries
	 * the saved id back in the result.
	 */
	static final String ITEM_ID = "ITEM_ID";
	static final String CLIP_ID = "CLIP_ID";
	static final String TAG_ID = "TAG_ID";
	static final String IS_GROUP = "IS_GROUP";
	static final String ADD_PRODUCT = "ADD_PRODUCT";
	/**
	 * Request code for the map screen, matched in onActivityResult.
	 */
	static final int REQUEST_MAP = 1;

	/**
	 * Null when creating a new shop.
	 */
	String itemId;
	EditText title;
	EditText desc;
	EditText owner;
	EditText tel;
	EditText address;
	EditText openTime;
	EditText closeTime;
	TextView answer;
	TextView location;
	/**
	 * Coordinates as strings, set only by showLocation and sent as they are by save; null until a
	 * shop or a map pick supplies them.
	 */
	String lat;
	String lng;

	/**
	 * Edit (or create, with a null itemId) without a column, tag or group flags.
	 */
	public static void start(Activity activity, String itemId, int requestCode) {
		activity.startActivityForResult(new Intent(activity, OrderDetailEditActivity.class).putExtra(ITEM_ID, itemId),
				requestCode);
	}

	/**
	 * Carries a column and tag that save sends with the item.
	 */
	public static void start(Activity activity, String itemId, String clipId, String tagId, int requestCode) {
		Intent intent = new Intent(activity, OrderDetailEditActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(CLIP_ID, clipId);
		intent.putExtra(TAG_ID, tagId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Used for creating a shop that may be a group-buy one and may go straight on to adding its
	 * first product.
	 */
	public static void start(Activity activity, String itemId, boolean isGroup, boolean addProduct, int requestCode) {
		Intent intent = new Intent(activity, OrderDetailEditActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(IS_GROUP, isGroup);
		intent.putExtra(ADD_PRODUCT, addProduct);
		activity.startActivityForResult(intent, requestCode);
	}

	static ZhiyueModel model() {
		return ZhiyueApplication.getApplication().getZhiyueModel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_edit);
		itemId = getIntent().getStringExtra(ITEM_ID);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop);
		title = (EditText) findViewById(R.id.edit_shop_title);
		desc = (EditText) findViewById(R.id.edit_shop_desc);
		owner = (EditText) findViewById(R.id.edit_shop_owner);
		tel = (EditText) findViewById(R.id.edit_shop_tel);
		address = (EditText) findViewById(R.id.edit_shop_address);
		openTime = (EditText) findViewById(R.id.edit_shop_open_time);
		closeTime = (EditText) findViewById(R.id.edit_shop_close_time);
		location = (TextView) findViewById(R.id.text_shop_location);
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map opens at the current coordinates, with lng passed before lat, and its
				// answer arrives under REQUEST_MAP.
				ShopMapLocationActivity.startForResult(getActivity(), lng, lat, REQUEST_MAP);
			}
		});
		answer = (TextView) findViewById(R.id.text_form_result);
		findViewById(R.id.btn_form_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Only an existing shop is loaded; a new one starts with an empty form.
		if (itemId != null) {
			OrderItemMeta meta = model().getOrderManagers().getOrderDefinedListManager().findOrderItem(itemId);
			if (meta != null) {
				show(meta);
			} else {
				// not in the local list (the shop was opened from elsewhere): its stored fields come
				// from the server, as the shop screen loads them
				new OrderAsyncTask(model()).getOrderInfo(itemId, true, new OrderAsyncTask.OrderItemCallback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, OrderItemMeta loaded) {
						// A failed or empty server answer leaves the form blank and says nothing.
						if (e == null && loaded != null) {
							show(loaded);
						}
					}
				});
			}
		}
	}

	void show(OrderItemMeta meta) {
		title.setText(meta.getTitle());
		desc.setText(meta.getMemo());
		// Owner name, phone and address come from the owner sub-record and are left untouched when
		// it is missing.
		if (meta.getOwner() != null) {
			owner.setText(meta.getOwner().getName());
			tel.setText(meta.getOwner().getTel());
			address.setText(meta.getOwner().getAddress());
		}
		openTime.setText(meta.getOpenTime());
		closeTime.setText(meta.getCloseTime());
		showLocation(meta.getLat(), meta.getLng());
	}

	void showLocation(String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
		// The label changes only when both coordinates are non-empty, but the fields above are
		// overwritten in every case.
		if (lat != null && lat.length() > 0 && lng != null && lng.length() > 0) {
			location.setText(getString(R.string.shop_map_location) + ": " + lat + ", " + lng);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled map pick keeps the previous coordinates.
		if (requestCode == REQUEST_MAP && resultCode == RESULT_OK) {
			showLocation(ShopMapLocationActivity.getShopLat(data), ShopMapLocationActivity.getShopLng(data));
		}
	}

	static String text(EditText edit) {
		// Leading and trailing blanks are cut, so an input of blanks alone counts as empty.
		return edit.getText().toString().trim();
	}

	void save() {
		// Title and phone are the required fields; nothing is sent without them.
		if (text(title).length() == 0 || text(tel).length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		// These extras are set only by the start overload that takes a column and tag; otherwise
		// both are null.
		final String clipId = getIntent().getStringExtra(CLIP_ID);
		final String tagId = getIntent().getStringExtra(TAG_ID);
		// Array order: 0 owner, 1 tel, 2 address, 3 title, 4 desc, 5 open time, 6 close time. The
		// calls below index into it by these positions.
		final String[] v = { text(owner), text(tel), text(address), text(title), text(desc), text(openTime),
				text(closeTime) };
		new GenericAsyncTask<OrderItemMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				OrderDefinedListManager manager = model().getOrderManagers().getOrderDefinedListManager();
				if (itemId == null) {
					// A null itemId creates the shop, and the description v[4] is passed in two
					// argument places. The coordinates are read from the fields when the task
					// runs.
					result.result = manager.submitNewSimpleItem(v[0], v[1], null, null, v[2], v[4], null, v[3], v[4], null,
							clipId, tagId, v[5], v[6], null, null, lat, lng);
				} else {
					// Same arguments as creation, plus the existing itemId.
					result.result = manager.submitUpdateSimpleItem(v[0], v[1], null, null, v[2], v[4], null, v[3], v[4],
							itemId, null, clipId, tagId, v[5], v[6], null, null, lat, lng);
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<OrderItemMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, OrderItemMeta result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// No saved item counts as failure even without an exception; the message part is
				// added only when there is an exception.
				if (e != null || result == null) {
					answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
					return;
				}
				// The caller learns the saved shop's id, new or existing.
				setResult(RESULT_OK, new Intent().putExtra(ITEM_ID, result.getItemId()));
				// Only a newly created shop with ADD_PRODUCT goes on to the product editor. It
				// gets the new shop's id, image, title and payment options, along with the
				// IS_GROUP flag and request code 0.
				if (itemId == null && getIntent().getBooleanExtra(ADD_PRODUCT, false)) {
					OrderProductDetailEditActivity.start(getActivity(), null, result.getItemId(), result.getImageId(),
							result.getTitle(), "0", null, result.canPay(), result.canCash(),
							getIntent().getBooleanExtra(IS_GROUP, false), 0);
				}
				finish();
			}
		}).execute();
	}
}

/*
 * onCreate shows the service name and price, adds the provider's name on a second line when a
 * provider was passed, wires submit to book and then sets up the address list. initAddrs builds a
 * ServiceAddrsController whose delete and default listeners reload the list on success and write
 * failures into the answer text, and whose loading view drives the header progress. The add link
 * opens AddrCreateActivity; a RESULT_OK under REQUEST_ADDR triggers another loadAddrs. book checks
 * the contact, sends a CreateOrderMeta and passes the new order id to the payment screen.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.controller.ServiceAddrsController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;

/**
 * Booking a service of a provider: the contact, phone, address and a message go with the order;
 * once it is created the payment screen opens, otherwise the answer shows. The user's addresses
 * are listed below (ServiceAddrsController): picking one fills the contact fields; in manage mode
 * (the header's right button) they are edited, deleted or made the default, and new ones added.
 */
public class ServiceOrderConfirmActivity extends BaseServiceActivity {
	static final String PRODUCT = "PRODUCT";
	static final String PROVIDER = "PROVIDER";
	/** AddrCreateActivity's request code, the one ServiceAddrsController edits with */
	static final int REQUEST_ADDR = 11;

	/**
	 * The product must be present in the intent: onCreate reads its name without a null check, and
	 * book takes its id. The provider, by contrast, may be null.
	 */
	ProductMeta product;
	EditText name;
	EditText phone;
	EditText address;
	EditText comment;
	TextView answer;
	ServiceAddrsController addrs;
	/**
	 * This starts as false; the header button flips it, relabels itself and passes the new mode to
	 * the controller.
	 */
	boolean manage;

	public static void start(Activity activity, ProductMeta product, ProviderMeta provider) {
		Intent intent = new Intent(activity, ServiceOrderConfirmActivity.class);
		intent.putExtra(PRODUCT, product);
		intent.putExtra(PROVIDER, provider);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_confirm);
		product = (ProductMeta) getIntent().getSerializableExtra(PRODUCT);
		ProviderMeta provider = (ProviderMeta) getIntent().getSerializableExtra(PROVIDER);
		((TextView) findViewById(R.id.header_title)).setText(product.getName());
		((TextView) findViewById(R.id.tv_soc_info)).setText(product.getName() + "  " + product.getPrice()
				+ (provider == null ? "" : "\n" + provider.getName()));
		name = (EditText) findViewById(R.id.et_soc_name);
		phone = (EditText) findViewById(R.id.et_soc_phone);
		address = (EditText) findViewById(R.id.et_soc_address);
		comment = (EditText) findViewById(R.id.et_soc_comment);
		answer = (TextView) findViewById(R.id.text_form_result);
		findViewById(R.id.btn_form_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book();
			}
		});
		initAddrs();
	}

	void initAddrs() {
		addrs = new ServiceAddrsController(this, (ListView) findViewById(R.id.lv_soc_addrs),
				new ServiceAddrsController.OnDeleteAddrListener() {
					@Override
					public void onDeleteSuccess() {
						// After a delete succeeds, the whole list is fetched again rather than
						// patched.
						loadAddrs();
					}

					@Override
					public void onDeleteFail(String msg) {
						answer.setText(getString(R.string.action_fail) + (msg != null ? ":" + msg : ""));
					}
				}, new ServiceAddrsController.OnDefaultAddrListener() {
					@Override
					public void onSuccess() {
						loadAddrs();
					}

					@Override
					public void onFail(String msg) {
						answer.setText(getString(R.string.action_fail) + (msg != null ? ":" + msg : ""));
					}
				}, new ServiceAddrsController.OnAddrSelectListener() {
					@Override
					public void onSelect(AddressDetailMeta addr) {
						// Picking an address overwrites whatever the user typed in name, phone and
						// address; the message field is left as it is.
						name.setText(addr.getFullname());
						phone.setText(addr.getShipping_telephone());
						address.setText(join(addr));
					}
				}, new ILoadingView() {
					@Override
					public void showLoading() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void hideLoading() {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
					}
				});
		// The button is final so that the click listener can relabel this same button.
		final Button manageButton = (Button) findViewById(R.id.btn_header_right);
		manageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manage = !manage;
				manageButton.setText(manage ? R.string.service_addr_done : R.string.service_addr_manage);
				addrs.switchManage(manage);
			}
		});
		findViewById(R.id.tv_soc_addr_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The create screen is opened with REQUEST_ADDR so that onActivityResult can
				// recognise its result.
				AddrCreateActivity.startForResult(getActivity(), null, REQUEST_ADDR);
			}
		});
		// The first load runs only after the controller exists, because the callback hands the
		// addresses to addrs.
		loadAddrs();
	}

	void loadAddrs() {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).listAddress(new GenericAsyncTask.Callback<AddressDetailMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AddressDetailMetas result, int count) {
				if (e != null || result == null) {
					// A failed list load leaves the controller's current addresses in place and
					// only writes the get-fail text, with the exception's message when there is
					// one.
					answer.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				} else {
					addrs.setDatas(result.getData());
				}
			}
		});
	}

	/**
	 * Zone, city, region and street are joined in that order, skipping nulls and adding no
	 * separator. For example, zone A, city null, region C and street "5 Road" give "AC5 Road".
	 */
	static String join(AddressDetailMeta addr) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { addr.getZone(), addr.getCity(), addr.getRegion(), addr.getAddress() }) {
			if (part != null) {
				text.append(part);
			}
		}
		return text.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, and a create screen left without RESULT_OK, leave the list as it
		// is.
		if (requestCode == REQUEST_ADDR && resultCode == RESULT_OK) {
			loadAddrs();
		}
	}

	void book() {
		// Only name and phone are required; address and message may be empty.
		if (name.getText().toString().trim().length() == 0 || phone.getText().toString().trim().length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		CreateOrderMeta order = new CreateOrderMeta();
		order.setProduct_id(product.getProduct_id());
		// A service is always booked with quantity 1.
		order.setQuantity(1);
		order.setShipping_fullname(name.getText().toString().trim());
		order.setShipping_telephone(phone.getText().toString().trim());
		order.setShipping_address(address.getText().toString().trim());
		order.setComment(comment.getText().toString().trim());
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).createServiceOrder(order,
				new GenericAsyncTask.Callback<CreateOrderRespMeta>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, CreateOrderRespMeta result, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						if (e != null || result == null) {
							answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
						} else if (result.getRet() != 0 || result.getData() == null) {
							answer.setText(getString(R.string.action_fail) + ":" + result.getMsg());
						} else {
							// This screen finishes after starting payment, so going back from
							// payment does not return to this form.
							ServicePaymentPatternActivity.start(getActivity(), result.getData().getOrder_id(), null);
							finish();
						}
					}
				});
	}
}

package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * Booking a service of a provider: the contact, phone, address and a message go with the order;
 * once it is created the payment screen opens, otherwise the answer shows.
 */
public class ServiceOrderConfirmActivity extends BaseServiceActivity {
	static final String PRODUCT = "PRODUCT";
	static final String PROVIDER = "PROVIDER";

	ProductMeta product;
	EditText name;
	EditText phone;
	EditText address;
	EditText comment;
	TextView answer;

	public static void start(Activity activity, ProductMeta product, ProviderMeta provider) {
		Intent intent = new Intent(activity, ServiceOrderConfirmActivity.class);
		intent.putExtra(PRODUCT, product);
		intent.putExtra(PROVIDER, provider);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_simple_form);
		product = (ProductMeta) getIntent().getSerializableExtra(PRODUCT);
		ProviderMeta provider = (ProviderMeta) getIntent().getSerializableExtra(PROVIDER);
		((TextView) findViewById(R.id.header_title)).setText(product.getName());
		LinearLayout fields = (LinearLayout) findViewById(R.id.lay_form_fields);
		TextView info = new TextView(this);
		info.setText(product.getName() + "  " + product.getPrice() + (provider == null ? "" : "\n" + provider.getName()));
		fields.addView(info);
		name = field(fields, "联系人", InputType.TYPE_CLASS_TEXT);
		phone = field(fields, "联系电话", InputType.TYPE_CLASS_PHONE);
		address = field(fields, "地址", InputType.TYPE_CLASS_TEXT);
		comment = field(fields, "留言", InputType.TYPE_CLASS_TEXT);
		answer = (TextView) findViewById(R.id.text_form_result);
		TextView book = (TextView) findViewById(R.id.btn_form_submit);
		book.setText(R.string.btn_ok);
		book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book();
			}
		});
	}

	EditText field(LinearLayout fields, String hint, int inputType) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setInputType(inputType);
		fields.addView(edit);
		return edit;
	}

	void book() {
		if (name.getText().toString().trim().length() == 0 || phone.getText().toString().trim().length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		CreateOrderMeta order = new CreateOrderMeta();
		order.setProduct_id(product.getProduct_id());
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
							ServicePaymentPatternActivity.start(getActivity(), result.getData().getOrder_id(), null);
							finish();
						}
					}
				});
	}
}

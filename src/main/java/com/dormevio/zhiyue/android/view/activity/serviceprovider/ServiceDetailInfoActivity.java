/*
 * onCreate shows any product passed in at once. It then starts three independent requests with one
 * id: the full product, which replaces the display when it arrives; whether the service can still
 * be favoured; and the first review page, whose total count goes on the reviews button. product is
 * the shared state: show() keeps it current, and the favour, reviews and booking buttons act only
 * once it is set. Reviews and booking both fetch the provider first through withProvider, then
 * open their screen with the product and the provider.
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
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

/**
 * One service: what it is, its price and phone, with buttons to collect it, to read its reviews,
 * and to book it.
 */
public class ServiceDetailInfoActivity extends BaseServiceActivity {
	/**
	 * Extras: the product object, if the caller has one, and its id. Either may be null.
	 */
	static final String PRODUCT = "PRODUCT";
	/**
	 * When present, this id wins over the product's own id.
	 */
	static final String PRODUCT_ID = "PRODUCT_ID";

	ProductMeta product;
	TextView info;
	TextView answer;

	public static void start(Activity activity, ProductMeta product, String productId) {
		Intent intent = new Intent(activity, ServiceDetailInfoActivity.class);
		intent.putExtra(PRODUCT, product);
		intent.putExtra(PRODUCT_ID, productId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_detail_info);
		info = (TextView) findViewById(R.id.tv_sdi_info);
		Button favor = (Button) findViewById(R.id.btn_sdi_favor);
		final Button reviews = (Button) findViewById(R.id.btn_sdi_reviews);
		// The button reads zero until the review count arrives.
		reviews.setText(String.format(getString(R.string.service_evaluate_title), "0"));
		answer = (TextView) findViewById(R.id.text_form_result);
		Button order = (Button) findViewById(R.id.btn_form_submit);

		favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while no product is known.
				if (product != null) {
					new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsDoFavor(product.getProduct_id(), actionCallback());
				}
			}
		});
		reviews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withProvider(false);
			}
		});
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withProvider(true);
			}
		});

		// The click handlers above read product at click time, so they see whatever show() set
		// last.
		product = (ProductMeta) getIntent().getSerializableExtra(PRODUCT);
		String id = getIntent().getStringExtra(PRODUCT_ID);
		if (product != null) {
			show(product);
		}
		// With no id extra, the passed product's id is used for all three requests.
		if (id == null && product != null) {
			id = product.getProduct_id();
		}
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProduct(id, null, new GenericAsyncTask.Callback<ProductRespMeta>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ProductRespMeta result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// The server's product replaces the passed one. On failure an error shows only
				// when nothing was shown yet, so a passed product stays visible.
				if (result != null && result.getData() != null) {
					show(result.getData());
				} else if (product == null) {
					answer.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
				}
			}
		});
		// a service the user favoured already reads as after a favour
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsCanFavor(id, new GenericAsyncTask.Callback<CanFavorMeta>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, CanFavorMeta result, int count) {
				// A can value of 0 marks the service as already favoured; any other value, or a
				// failed call, leaves the button enabled.
				if (result != null && result.getData() != null && result.getData().getCan() == 0) {
					answer.setText(getString(R.string.shop_favorited));
					favoured();
				}
			}
		});
		// the button counts the service's reviews as the review list's first page reports them
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProductReviews(true, id, "0", 1, "", new GenericAsyncTask.Callback<ReviewMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ReviewMetas result, int count) {
				if (result != null && result.getPage() != null) {
					reviews.setText(String.format(getString(R.string.service_evaluate_title), "" + result.getPage().getTotal_count()));
				}
			}
		});
	}

	void show(ProductMeta meta) {
		product = meta;
		((TextView) findViewById(R.id.header_title)).setText(meta.getName());
		StringBuilder text = new StringBuilder();
		// Name, price, an optional phone, then the service method, each on its own line.
		text.append(meta.getName()).append('\n').append(meta.getPrice());
		if (meta.getTelephone() != null) {
			text.append('\n').append(meta.getTelephone());
		}
		// A come-to-provider value of 1 picks the to-customer text; any other value picks the
		// to-provider text.
		text.append('\n').append(getString(meta.getCome_to_provider() == 1 ? R.string.service_method_to_customer
				: R.string.service_method_to_provider));
		info.setText(text);
	}

	/**
	 * Returns a fresh callback on each click. A zero code marks the service favoured and disables
	 * the button; any other code shows the server's message.
	 */
	GenericAsyncTask.Callback<ActionMessage> actionCallback() {
		return new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				if (e != null || result == null) {
					answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
				} else {
					answer.setText(result.getCode() == 0 ? getString(R.string.shop_favorited) : result.getMessage());
					if (result.getCode() == 0) {
						favoured();
					}
				}
			}
		};
	}

	/** A favoured service is not offered 收藏 again. */
	void favoured() {
		// Looked up again because the button fetched in onCreate is only a local variable there.
		Button favor = (Button) findViewById(R.id.btn_sdi_favor);
		favor.setText(R.string.shop_favorited);
		favor.setEnabled(false);
	}

	/** Reviews, or booking (the confirm screen), both need the service's provider. */
	void withProvider(final boolean book) {
		// Ignored silently until a product is known.
		if (product == null) {
			return;
		}
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProvider(product.getProvider_id(),
				new GenericAsyncTask.Callback<ProviderRespMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProviderRespMeta result, int count) {
						// A missing provider shows get_fail; otherwise book chooses between the
						// booking confirmation and the review list.
						if (result == null || result.getData() == null) {
							answer.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
						} else if (book) {
							ServiceOrderConfirmActivity.start(getActivity(), product, result.getData());
						} else {
							ServiceEvaluateListActivity.start(getActivity(), product, result.getData());
						}
					}
				});
	}
}

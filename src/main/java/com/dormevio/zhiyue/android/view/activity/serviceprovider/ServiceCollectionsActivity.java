/*
 * The controller owns the list view and calls back for each row and for refresh and load-more.
 * load() answers both by fetching a page of favourites into the running list favors, and passes
 * the controller a fresh copy each time. page remembers the last page that returned data, so
 * load-more asks for the page after it. Dropping a favourite reloads from page 0 instead of
 * removing the row locally.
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
import com.dormevio.zhiyue.android.controller.ServiceCollectionsController;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The services the user has collected, page by page through ServiceCollectionsController: a row
 * shows the service and its price, and can drop it from the collection or book it; a tap opens the
 * service.
 */
public class ServiceCollectionsActivity extends BaseServiceActivity {
	static final String PROVIDER_ID = "PROVIDER_ID";

	ServiceCollectionsController<ProductMeta> controller;
	/**
	 * All favourites loaded so far, in page order; cleared on a page-0 load.
	 */
	final List<ProductMeta> favors = new ArrayList<ProductMeta>();
	/**
	 * The last page that brought data. It stays unchanged when a page comes back empty or fails,
	 * so the next load-more asks for that same following page again.
	 */
	int page;

	public static void start(Activity activity, String providerId) {
		Intent intent = new Intent(activity, ServiceCollectionsActivity.class);
		intent.putExtra(PROVIDER_ID, providerId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_collections);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_favorited);
		controller = new ServiceCollectionsController<ProductMeta>(this, R.layout.item_service_collection,
				(LoadMoreListView) findViewById(R.id.lmlv_service_collections), null,
				new SimpleSetViewCallBack<ProductMeta>() {
					@Override
					public void setData(View itemView, ProductMeta product) {
						// The row's tag is expected to be the controller's holder for this layout.
						bind((ServiceCollectionsController.HoldeViewEvaluate) itemView.getTag(), itemView, product);
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						// A refresh always starts again from page 0, whatever forceRemote says.
						load(0);
					}

					@Override
					public void loadMore(List<Object> list) {
						load(page + 1);
					}
				});
	}

	/**
	 * Runs again on each row reuse, so the listeners always refer to this row's product.
	 */
	void bind(ServiceCollectionsController.HoldeViewEvaluate holder, View row, final ProductMeta product) {
		holder.tvName.setText(product.getName());
		holder.tvMoney.setText(String.valueOf(product.getPrice()));
		// The description line shows the product's telephone.
		holder.tvDesc.setText(product.getTelephone());
		holder.viewAction.setVisibility(View.VISIBLE);
		holder.btCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unfavor(product);
			}
		});
		// The book button opens the service's detail screen, the same as tapping the row.
		holder.btPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDetailInfoActivity.start(getActivity(), product, product.getProduct_id());
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceDetailInfoActivity.start(getActivity(), product, product.getProduct_id());
			}
		});
	}

	void load(final int nextPage) {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).listFavors(nextPage,
				new GenericAsyncTask.Callback<ProductMetas>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, ProductMetas result, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// The loading footer is dropped before any branch, on success and on
						// failure alike.
						controller.destoryLoading();
						// Page 0 replaces everything, so rows from earlier loads disappear only
						// when the new answer arrives.
						if (nextPage == 0) {
							favors.clear();
							controller.clear();
						}
						// When no data comes back: if nothing is loaded at all, the empty view
						// shows an error or the no-content text; if rows are already shown, the
						// list is only marked as ended.
						if (e != null || result == null || result.getData() == null || result.getData().isEmpty()) {
							if (favors.isEmpty()) {
								controller.setNoData(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage()
										: getString(R.string.no_article_message));
							} else {
								controller.setNoMoreData();
							}
							return;
						}
						page = nextPage;
						favors.addAll(result.getData());
						// A copy is passed, so later changes to favors do not reach the
						// controller's list directly.
						controller.setData(new ArrayList<ProductMeta>(favors));
						// The footer offers more only when the answer has page info that reports
						// more.
						controller.resetFooter(result.getPage() != null && result.getPage().hasMore());
					}
				});
	}

	void unfavor(ProductMeta product) {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsUndoFavor(product.getProduct_id(),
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
							// On success, the whole list is fetched again from the first page.
							load(0);
						}
					}
				});
	}
}

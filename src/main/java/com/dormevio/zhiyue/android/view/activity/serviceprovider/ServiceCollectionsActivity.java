package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * The services the user has collected (favoured), first page; a tap opens the service.
 */
public class ServiceCollectionsActivity extends ServiceListActivity {
	static final String PROVIDER_ID = "PROVIDER_ID";

	public static void start(Activity activity, String providerId) {
		Intent intent = new Intent(activity, ServiceCollectionsActivity.class);
		intent.putExtra(PROVIDER_ID, providerId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_favorited);
	}

	@Override
	protected void load(ProviderMeta provider, GenericAsyncTask.Callback<ProductMetas> callback) {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).listFavors(0, callback);
	}
}

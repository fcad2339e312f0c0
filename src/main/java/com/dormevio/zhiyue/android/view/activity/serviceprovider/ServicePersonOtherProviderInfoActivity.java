/*
 * Shows another provider's profile on the shared provider-info screen. The caller passes a
 * provider id through the intent. loadProvider fetches that provider with
 * ServiceProviderAsync.getProvider and hands the unwrapped data to the base class's handle. isMine
 * returns false to mark the profile as someone else's.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

public class ServicePersonOtherProviderInfoActivity extends
		BaseServicePersonProviderInfoActivity {

	public static final String KEY_PROVIDER_ID = "provider_id";

	public static void start(Activity activity, String providerId) {
		Intent intent = new Intent(activity, ServicePersonOtherProviderInfoActivity.class);
		intent.putExtra(KEY_PROVIDER_ID, providerId);

		activity.startActivity(intent);
	}

	@Override
	protected int maxProductShow() {
		// Returns 3 as this screen's value for the base class's maxProductShow.
		return 3;
	}

	private String providerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// providerId is set before super.onCreate, so any loadProvider call made during the base
		// class's creation already sees it.
		providerId = getIntent().getStringExtra(KEY_PROVIDER_ID);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadProvider(final LoadProviderHandle handle) {
		ServiceProviderAsync task = new ServiceProviderAsync(ZhiyueApplication.getApplication());
		task.getProvider(providerId, new GenericAsyncTask.Callback<ProviderRespMeta>() {

			@Override
			public void onBegin() {
				// Both callbacks check handle for null, so loadProvider may be called without a
				// handle and the request still runs.
				if (handle != null)
					handle.onBegin();
			}

			@Override
			public void handle(Exception e, ProviderRespMeta result, int newCount) {
				if (handle != null)
					handle.handle(e, result == null ? null : result.getData());
			}
		});
	}

	@Override
	public boolean isMine() {
		return false;
	}

}

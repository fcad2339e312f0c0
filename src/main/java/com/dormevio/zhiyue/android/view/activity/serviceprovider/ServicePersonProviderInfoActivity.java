/*
 * Shows the signed-in user's own provider profile on the shared provider-info screen. No id is
 * passed, because ServiceAccountAsync.getProvider fetches the current account's provider.
 * loadProvider forwards results to the base class's handle, with the same null handling as the
 * other-provider screen. isMine returns true.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

public class ServicePersonProviderInfoActivity extends BaseServicePersonProviderInfoActivity {

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ServicePersonProviderInfoActivity.class);

		activity.startActivity(intent);
	}

	@Override
	public void loadProvider(final LoadProviderHandle handle) {
		// Unlike the other-provider screen, this request takes no provider id;
		// ServiceAccountAsync.getProvider fetches the current account's provider.
		ServiceAccountAsync task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		task.getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {

			@Override
			public void onBegin() {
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
		return true;
	}

}

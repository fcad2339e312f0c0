package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;

/**
 * The user's own service orders, reached from the user centre.
 */
public class ServiceMyStorageActivity extends ServiceOrderListActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ServiceMyStorageActivity.class));
	}

	@Override
	protected String getType() {
		return TYPE_MY_ORDER;
	}
}

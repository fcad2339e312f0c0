package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonOtherProviderInfoActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * The service providers around, listed into the given container; a tap opens the provider. An
 * anonymous user is first sent to sign in (requestCodeLogin); coming back signed in loads the
 * list, coming back anonymous closes the screen.
 */
public class SpServiceAroundController extends ActivityController {
	final ViewGroup container;
	final int requestCodeLogin;
	final List<ProviderMeta> providers = new ArrayList<ProviderMeta>();
	ArrayAdapter<String> adapter;
	boolean created;

	public SpServiceAroundController(Activity activity, ViewGroup container, int requestCodeLogin) {
		super(activity, container);
		this.container = container;
		this.requestCodeLogin = requestCodeLogin;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object invokeArgs) {
		super.onCreate(savedInstanceState, invokeArgs);
		ListView list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServicePersonOtherProviderInfoActivity.start(activity, providers.get(position).getProvider_id());
			}
		});
		container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		created = true;
		if (userAnonymous()) {
			VipLoginActivity.startForResult(activity, requestCodeLogin);
		} else {
			load();
		}
		return true;
	}

	void load() {
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviders(null, null, true, null, 0, null, null,
				new GenericAsyncTask.Callback<ProviderMetas>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProviderMetas result, int count) {
						if (e != null || result == null) {
							Notice.notice(activity, activity.getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
							return;
						}
						providers.clear();
						adapter.clear();
						if (result.getData() != null) {
							for (ProviderMeta provider : result.getData()) {
								providers.add(provider);
								adapter.add(provider.getName());
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodeLogin) {
			if (userAnonymous()) {
				activity.finish();
			} else {
				load();
			}
		}
	}

	@Override
	public void onResume(Object invokeArgs, boolean reEntry) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean isCreated() {
		return created;
	}
}

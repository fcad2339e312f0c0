package com.dormevio.zhiyue.android.view.fragment.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonOtherProviderInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * The service providers around the user (by the activity's location when it has one), filtered by
 * category and name when given; a tap opens the provider.
 */
public class ServiceAroundFragment extends ServiceBaseFragment {
	static final String CATEGORY = "CATEGORY";
	static final String NAME = "NAME";

	final List<ProviderMeta> providers = new ArrayList<ProviderMeta>();
	ArrayAdapter<String> adapter;

	public static ServiceAroundFragment newInstance(String category, String name) {
		ServiceAroundFragment fragment = new ServiceAroundFragment();
		Bundle args = new Bundle();
		args.putString(CATEGORY, category);
		args.putString(NAME, name);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServicePersonOtherProviderInfoActivity.start(getActivity(), providers.get(position).getProvider_id());
			}
		});
		load();
		return list;
	}

	void load() {
		String lat = null, lng = null;
		if (getActivity() instanceof ZhiyueActivity) {
			AMapLocation location = ((ZhiyueActivity) getActivity()).getLocation();
			if (location != null) {
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
			}
		}
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviders(lat, lng, true, null, 0,
				getArguments().getString(CATEGORY), getArguments().getString(NAME),
				new GenericAsyncTask.Callback<ProviderMetas>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProviderMetas result, int count) {
						if (!isAdded()) {
							return;
						}
						if (e != null || result == null) {
							Notice.notice(getActivity(), getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
							return;
						}
						providers.clear();
						adapter.clear();
						if (result.getData() != null) {
							for (ProviderMeta provider : result.getData()) {
								providers.add(provider);
								adapter.add(provider.getName() + (provider.getDescription() == null ? "" : "\n" + provider.getDescription()));
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
	}
}

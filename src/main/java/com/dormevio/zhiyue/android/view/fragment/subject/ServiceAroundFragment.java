/*
 * Lists service providers near the user, page by page. onCreateView builds a LoadMoreListView and
 * a ServiceAroundController, which calls back into load for the first page and for each further
 * page, and into bind for each row. load reads the location from a ZhiyueActivity host, if there
 * is one, and the category and name arguments. It then starts a ServiceProviderAsync query and
 * hands the result back to the controller. load reads the arguments without a null check, so the
 * fragment must come from newInstance.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.controller.ServiceAroundController;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonOtherProviderInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * The service providers around the user (by the activity's location when it has one), filtered by
 * category and name when given, page by page through ServiceAroundController. A row shows the
 * provider, its introduction and a call button; a tap opens the provider.
 */
public class ServiceAroundFragment extends ServiceBaseFragment {
    /**
     * Argument keys read back in load; either value may be null and is passed on to the query as
     * it is.
     */
    static final String CATEGORY = "CATEGORY";
    static final String NAME = "NAME";

    /**
     * Created in onCreateView and used by the load callback, so load can only work once
     * onCreateView has run.
     */
    ServiceAroundController<ProviderMeta> controller;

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
        LoadMoreListView list = new LoadMoreListView(getActivity());
        controller = new ServiceAroundController<ProviderMeta>(getActivity(), R.layout.item_service_around, list, null,
                new SimpleSetViewCallBack<ProviderMeta>() {
                    @Override
                    public void setData(View itemView, ProviderMeta provider) {
                        bind((ServiceAroundController.HoldView) itemView.getTag(), itemView, provider);
                    }
                }, new GenericLoadMoreListController.LoadCallBack() {
                    @Override
                    public void loadNew(boolean forceRemote) {
                        // Both loadNew cases, forced or not, request the first page; the
                        // forceRemote flag is not passed on.
                        load(false);
                    }

                    @Override
                    public void loadMore(List<Object> list) {
                        // The controller's current list is not passed on; loadMoreProviders gets
                        // the same location, category and name as the first-page request.
                        load(true);
                    }
                });
        return list;
    }

    void bind(ServiceAroundController.HoldView holder, View row, final ProviderMeta provider) {
        holder.tv_name.setText(provider.getName());
        holder.tv_desc.setText(provider.getDescription());
        String phone = null;
        // The phone is the first detail entry with a non-null telephone. For details [no phone,
        // "123", "456"] the button dials "123"; with no such entry, or no details at all, the call
        // button is hidden.
        if (provider.getDetail() != null) {
            for (ProviderDetailMeta detail : provider.getDetail()) {
                if (detail.getTelephone() != null) {
                    phone = detail.getTelephone();
                    break;
                }
            }
        }
        final String tel = phone;
        // Both listeners are set again on every bind, because the holder comes from the row's tag
        // and the row view may have shown another provider before.
        holder.viewCall.setVisibility(tel == null ? View.GONE : View.VISIBLE);
        holder.viewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePersonOtherProviderInfoActivity.start(getActivity(), provider.getProvider_id());
            }
        });
    }

    void load(final boolean more) {
        // Latitude and longitude stay null when the host is not a ZhiyueActivity or has no
        // location yet; otherwise they are sent as decimal strings.
        String lat = null, lng = null;
        if (getActivity() instanceof ZhiyueActivity) {
            AMapLocation location = ((ZhiyueActivity) getActivity()).getLocation();
            if (location != null) {
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
            }
        }
        GenericAsyncTask.Callback<ProviderMetas> callback = new GenericAsyncTask.Callback<ProviderMetas>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, ProviderMetas result, int count) {
                // The answer can arrive after the fragment has left its activity; in that case
                // getString and the controller are not touched.
                if (!isAdded()) {
                    return;
                }
                // The loading indicator is removed before any outcome is handled.
                controller.destoryLoading();
                // An error, a null answer and an empty page all count as no data. On a further
                // page only the footer changes to no more data; on the first page the empty view
                // shows the failure text with the exception message, or the no-content message.
                if (e != null || result == null || result.getData() == null || result.getData().isEmpty()) {
                    if (more) {
                        controller.setNoMoreData();
                    } else {
                        controller.setNoData(e != null ? getString(R.string.load_data_failed) + ":" + e.getMessage()
                                : getString(R.string.no_article_message));
                    }
                    return;
                }
                controller.setData(result.getData());
                // The footer offers more only when the answer carries page info that says so; a
                // missing page block ends paging.
                controller.resetFooter(result.getPage() != null && result.getPage().hasMore());
            }
        };
        ServiceProviderAsync task = new ServiceProviderAsync(ZhiyueApplication.getApplication());
        // getArguments must be non-null here, which newInstance ensures.
        String category = getArguments().getString(CATEGORY);
        String name = getArguments().getString(NAME);
        // more picks the next-page request; otherwise the first-page request runs, and only that
        // call takes the extra true flag.
        if (more) {
            task.loadMoreProviders(lat, lng, null, 0, category, name, callback);
        } else {
            task.loadFirstProviders(lat, lng, true, null, 0, category, name, callback);
        }
    }
}

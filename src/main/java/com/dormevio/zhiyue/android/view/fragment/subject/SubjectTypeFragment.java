/*
 * Shows the service categories in a plain list and acts on the one tapped. onCreateView makes the
 * list and its adapter and starts load. load fills categories and the adapter's names together, in
 * the same order, so a row position picks its category. choose then either opens the service list
 * for that category or returns its id and name to the calling activity, depending on the type
 * argument.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceListActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * The service categories to choose from. With GO_SERVICE_PRODUCT_LIST a choice opens the services
 * of that category; otherwise the choice goes back to the caller (CATEGORY_ID, CATEGORY_NAME).
 */
public class SubjectTypeFragment extends ServiceBaseFragment {
    /**
     * The type value that makes a tap open the service list; any other type returns the choice to
     * the caller.
     */
    public static final int GO_SERVICE_PRODUCT_LIST = 1;
    /**
     * Result extra keys, also read by ServiceProductEditFragment.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    static final String TYPE = "TYPE";

    /**
     * Kept in step with the adapter: entry i here is row i there.
     */
    final List<IdNameMeta> categories = new ArrayList<IdNameMeta>();
    ArrayAdapter<String> adapter;

    public static SubjectTypeFragment newInstance(int type) {
        SubjectTypeFragment fragment = new SubjectTypeFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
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
                // The position indexes categories, which holds because load adds to both lists in
                // the same order.
                choose(categories.get(position));
            }
        });
        load();
        return list;
    }

    void choose(IdNameMeta category) {
        Activity activity = getActivity();
        // getArguments must be set by newInstance; otherwise this call fails on null.
        if (getArguments().getInt(TYPE) == GO_SERVICE_PRODUCT_LIST) {
            ServiceListActivity.start(activity, category.getId(), category.getName());
            return;
        }
        Intent data = new Intent();
        data.putExtra(CATEGORY_ID, category.getId());
        data.putExtra(CATEGORY_NAME, category.getName());
        // The result is set before finish so the caller receives the choice; on this path the
        // activity closes.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    void load() {
        new ServiceProviderAsync(ZhiyueApplication.getApplication()).listCategories(null, 1,
                new GenericAsyncTask.Callback<ServiceCategoryMetas>() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception e, ServiceCategoryMetas result, int count) {
                        if (!isAdded()) {
                            return;
                        }
                        // On failure a notice is shown and the current list is kept.
                        if (e != null || result == null) {
                            Notice.notice(getActivity(), getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
                            return;
                        }
                        // Both lists are cleared before the refill so a reload does not duplicate
                        // rows; a null data list leaves the screen empty.
                        categories.clear();
                        adapter.clear();
                        if (result.getData() != null) {
                            for (IdNameMeta category : result.getData()) {
                                categories.add(category);
                                adapter.add(category.getName());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}

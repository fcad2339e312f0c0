/*
 * Loads the current service provider's record in the background when the screen is created, then
 * shows an edit form built from it. The callback has three outcomes: an exception shows a failure
 * notice with its message; a result with code 0 and data builds the form; anything else shows a
 * failure notice, adding the code when a result exists. The form is placed in one container, and
 * if a form is already there it is kept instead of adding another.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceProviderEditFragment;

public class ServiceProviderEditActivity extends BaseServiceActivity {

    ServiceProviderEditFragment fragment;
    public static void start(Context context) {
        final Intent intent = new Intent(context, ServiceProviderEditActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_product_edit);
        ((TextView)findViewById(R.id.header_title)).setText(R.string.create_service_product);
        // The form is added only after the fetch succeeds, so the container stays empty while the
        // request runs or when it fails.
        getProvider();
    }

    private void getProvider (){
        new ServiceAccountAsync(ZhiyueApplication.getApplication()).getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, ProviderRespMeta result, int statusCode) {
                if (e != null) {
                    Notice.notice(getActivity(), getString(R.string.get_fail)+e.getMessage());
                } else if (result != null && result.getCode() == 0 && result.getData() != null) {
                    ProviderMeta providerMeta = result.getData();
                    fragmentInit(providerMeta);
                } else {
                    // For example, a result with code 5 shows the failure text followed by ":5",
                    // while a null result shows the failure text alone.
                    Notice.notice(getActivity(), getString(R.string.get_fail)+(result != null ? ":"+result.getCode() : ""));
                }
            }
        });
    }
    private void fragmentInit(ProviderMeta providerMeta){
        if(providerMeta != null && StringUtils.isBlank(providerMeta.getDescription())){

        }
        // The new fragment is created before the check, so it is dropped when the container
        // already holds a form.
        fragment = ServiceProviderEditFragment.newInstance(providerMeta);
        FragmentManager manager = getSupportFragmentManager();
        // After a recreation the restored form keeps the user's input; no second one is added.
        if (manager.findFragmentById(R.id.fl_laspe_container) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // commitAllowingStateLoss lets the add go through even if the callback arrives after the
        // activity has saved its state.
        transaction.add(R.id.fl_laspe_container,fragment).commitAllowingStateLoss();

    }
}

/*
 * Personal-center screen of the service account feature. onViewCreated binds the views and sizes
 * the header from the screen width, then initData wires actions only for a signed-in,
 * non-anonymous user. The avatar and both order entries get listeners at once. The products,
 * collections and edit-provider entries get listeners only after an asynchronous provider request
 * succeeds, because they use its data. For a null or anonymous user no listener is set and no
 * request is made.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceCollectionsActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonProviderInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoActivityV2;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 服务号-个人中心
 */

public class PersonCenterFragment extends ServiceBaseFragment {

    LinearLayout ll_flpc_header;
    RoundImageView riv_flpc_avatar;
    TextView tv_flpc_orders;
    TextView tv_flpc_inOrders;
    TextView tv_flpc_products;
    TextView tv_flpc_edit_provider;

    TextView tvCollections;

    /**
     * Takes no arguments; everything shown is read from the application model once the view is
     * created.
     */
    public static PersonCenterFragment newInstance() {
        PersonCenterFragment fragment = new PersonCenterFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root; the fragment manager, not this call, attaches the view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_layout_person_center, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since initData uses the view fields it assigns.
        initView(view);
        initData();
    }

    private void initView(View root) {
        ll_flpc_header = (LinearLayout) root.findViewById(R.id.ll_flpc_header);
        riv_flpc_avatar = (RoundImageView) root.findViewById(R.id.riv_flpc_avatar);
        tv_flpc_orders = (TextView) root.findViewById(R.id.tv_flpc_orders);
        tv_flpc_inOrders = (TextView) root.findViewById(R.id.tv_flpc_inOrders);
        tv_flpc_products = (TextView) root.findViewById(R.id.tv_flpc_products);
        tv_flpc_edit_provider = (TextView) root.findViewById(R.id.tv_flpc_edit_provider);

        int width = ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels;
        // Header height is 0.1627 times the screen width, rounded to nearest by adding 0.5 before
        // truncation: 1080 px gives 175.716 + 0.5, so 176.
        int height = (int) (width * 0.1627 + 0.5);
        // Edits the params the inflated header already has; this runs before the first layout
        // pass, which then uses the new height.
        ll_flpc_header.getLayoutParams().height = height;

        tvCollections = (TextView) root.findViewById(R.id.tv_flpc_collection);
    }

    private void initData() {

        User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();

        // Null or anonymous users get no listeners and no provider request, so every entry on the
        // screen stays inert.
        if (null != user && !user.isAnonymous()) {

            // The avatar is loaded only for a non-blank URL; otherwise the view keeps what the
            // layout gives it.
            if (StringUtils.isNotBlank(user.getAvatar())) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), riv_flpc_avatar);
            }
            riv_flpc_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    ServicePersonProviderInfoActivity.start(getActivity());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Both order entries open the same order list screen and differ only in the type key
            // string they pass.
            tv_flpc_orders.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    ServiceOrderListActivity.start(getActivity(), "order_service_type_my_order_");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            tv_flpc_inOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    ServiceOrderListActivity.start(getActivity(), "order_service_type_my_order_receive");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // 获取服务号信息
            new ServiceAccountAsync(ZhiyueApplication.getApplication()).
                    getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {

                        // Shows the activity's header progress bar when the request starts, if the
                        // activity and that view both exist.
                        @Override
                        public void onBegin() {
                            // 生成进度条
                            if (getActivity() != null && getActivity().findViewById(R.id.header_progress) != null)
                                getActivity().findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void handle(Exception ex, final ProviderRespMeta result, int nextPage) {
                            // Drops the result when the fragment is not added or its activity is
                            // gone or finishing, so getString, which needs an attached fragment,
                            // is never reached.
                            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                                return;
                            }
                            // 进度条消失
                            if (getActivity() != null && getActivity().findViewById(R.id.header_progress) != null)
                                getActivity().findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
                            // A thrown error shows the get_fail text followed by the exception
                            // message.
                            if (ex != null) {
                                Notice.notice(getActivity(), getString(R.string.get_fail) + ex.getMessage());
                                return;
                            } else if (result != null && result.getCode() == 0 && result.getData() != null) {

                                // Success needs a non-null result with code 0 and non-null data;
                                // only then do these three entries get listeners, and those
                                // listeners keep result for later taps.
                                tv_flpc_products.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        NBSEventTraceEngine.onClickEventEnter(view, this);
                                        // Passes the fetched data and true to the service list
                                        // screen.
                                        ServiceListActivity.start(getActivity(), result.getData(), true);
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                });
                                tvCollections.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        // The collections screen gets only the provider id from
                                        // the fetched data.
                                        ServiceCollectionsActivity.start(getActivity(), result.getData().getProvider_id());
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                });
                                tv_flpc_edit_provider.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        NBSEventTraceEngine.onClickEventEnter(view, this);
                                        VipInfoActivityV2.start(getActivity());
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                });
                            } else {
                                // Any other outcome shows get_fail plus the code after a colon,
                                // such as ":3" for code 3, or nothing extra when result is null.
                                Notice.notice(getActivity(), getString(R.string.get_fail)
                                        + (result != null ? ":" + result.getCode() : ""));
                                return;
                            }
                        }
                    });
        }

    }
}

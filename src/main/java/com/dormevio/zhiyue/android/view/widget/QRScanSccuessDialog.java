/*
 * Dialog shown after a successful QR scan with two ways out, both of which dismiss the dialog and
 * finish the hosting activity. The later button and the base image open the order list with the
 * my-order type string. The evaluate button starts the evaluation screen for a result, passing the
 * order meta and the caller's request code.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceEvaluteActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class QRScanSccuessDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private OrderDetailDataMeta meta;
    /**
     * Request code handed unchanged to ServiceEvaluteActivity.startForResult.
     */
    private int request_evaluate;

    public QRScanSccuessDialog(Activity activity, OrderDetailDataMeta meta, int request_evaluate) {
        super(activity, R.style.signin_dialog);
        this.activity = activity;
        this.meta = meta;
        this.request_evaluate = request_evaluate;
        View view = View.inflate(activity, R.layout.dialog_qr_success, null);
        view.findViewById(R.id.tv_dqs_after).setOnClickListener(this);
        view.findViewById(R.id.tv_dqs_evaluate).setOnClickListener(this);
        view.findViewById(R.id.iv_dqs_base).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Both views share one action, so tapping the image behaves like the later button.
            case R.id.tv_dqs_after:
            case R.id.iv_dqs_base:
                ServiceOrderListActivity.start(activity,"order_service_type_my_order_");
                dismiss();
                activity.finish();
                break;
            case R.id.tv_dqs_evaluate:
                ServiceEvaluteActivity.startForResult(activity,meta,request_evaluate);
                dismiss();
                activity.finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}

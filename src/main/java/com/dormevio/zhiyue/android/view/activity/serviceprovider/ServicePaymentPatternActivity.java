/*
 * Lets the user choose how to pay for a service order. Both starters put orderId and payment into
 * the intent, but onCreate reads only orderId and passes it to PayFrameActivity.init together with
 * the service order type. The payment result comes back through the payedSuccess and payedFailed
 * overrides. Success opens ServicePayResultActivity and closes this screen; failure only shows the
 * message.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.view.activity.pay.PayFrameActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ServicePaymentPatternActivity extends PayFrameActivity {
    private static final String ORDER_ID = "orderId";
    private static final String PAYMENT = "payment";
    /**
     * Read in onCreate and used again in payedSuccess to open the result screen for the same
     * order.
     */
    String orderId;

    public static void start(Activity activity, String orderId, String payment) {
        Intent intent = new Intent(activity, ServicePaymentPatternActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(PAYMENT, payment);
        activity.startActivity(intent);
    }

    /**
     * The caller's requestCode is answered with RESULT_OK when payedSuccess runs.
     */
    public static void startForResult(Activity activity, String orderId, String payment,
                                      int requestCode) {
        Intent intent = new Intent(activity, ServicePaymentPatternActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(PAYMENT, payment);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_activity_pattern);
        initSlidingMenu(false);

        // The PAYMENT extra is written by both starters but is not read here.
        orderId = getIntent().getStringExtra(ORDER_ID);

        initHeader();
        // The order type is sent as the enum's ordinal in string form (ordinal 2 becomes "2"), so
        // reordering OrderType constants changes the value sent.
        init(orderId, String.valueOf(OrderPayParams.OrderType.SERVICE_ORDER.ordinal()), null);
    }

    private void initHeader() {
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.payment_type);

        findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    @Override
    protected void payedFailed(String msg, String cb) {
        // Failure only shows msg; the screen stays open so the user can pay again.
        notice(msg);
    }

    @Override
    protected void payedSuccess(String cb) {
        // Opens the result screen without KEY_FROM, so it shows the default heading. It then sets
        // RESULT_OK for any startForResult caller and finishes, so Back does not return to the
        // payment screen.
        ServicePayResultActivity.start(getActivity(), orderId);
        setResult(RESULT_OK);
        finish();
    }
}

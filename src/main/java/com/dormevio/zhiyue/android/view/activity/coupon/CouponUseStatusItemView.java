/*
 * Shows one of three use states for a claimed coupon together with its code, and wires a button
 * that copies the code to the clipboard and shows a success notice.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CouponUseStatusItemView {

    Activity activity;

    public CouponUseStatusItemView(Activity act) {
        activity = act;
    }

    /**
     * @param useStatus
     *            0未使用、1已使用、其他已过期
     * @param code
     *            券码
     */
    public void initView(int useStatus, String code) {

        // Everything is hidden first so a repeat call shows exactly one status; 0 is unused, 1 is
        // used, and any other value falls through to expired.
        activity.findViewById(R.id.text_coupon_status_unused).setVisibility(View.GONE);
        activity.findViewById(R.id.text_coupon_status_used).setVisibility(View.GONE);
        activity.findViewById(R.id.text_coupon_status_expired).setVisibility(View.GONE);
        activity.findViewById(R.id.lay_coupon_code).setVisibility(View.GONE);
        if (useStatus == 0) {
            activity.findViewById(R.id.text_coupon_status_unused).setVisibility(View.VISIBLE);
        } else if (useStatus == 1) {
            activity.findViewById(R.id.text_coupon_status_used).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.text_coupon_status_expired).setVisibility(View.VISIBLE);
        }

        ((TextView) activity.findViewById(R.id.text_coupon_code)).setText(code);
        // Each call installs a new listener holding this call's code, replacing the previous one.
        activity.findViewById(R.id.copy_coupon_code).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                (new ClipboardManager(activity)).copy(code);
                Notice.notice(activity, R.string.copy_success);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The code row is shown only after its text and copy listener are set.
        activity.findViewById(R.id.lay_coupon_code).setVisibility(View.VISIBLE);
    }

}

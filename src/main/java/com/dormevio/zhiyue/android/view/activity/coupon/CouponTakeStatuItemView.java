/*
 * Drives the coupon claim area of the hosting activity: the remaining-count display, a waiting,
 * take and check button, and a rush-ended button. The constructor looks up three of the buttons
 * once, so the activity's layout must already contain them. initView sets the counts, chooses the
 * visible button from a Status and sets clickability. The host then supplies the working click
 * handlers through setTakeListener and setCheckCouponListener. reloadLeft refreshes only the
 * counts.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CouponTakeStatuItemView {

    Activity activity;

    Button btnTakeCoupon;

    Button btnCheckCoupon;

    Button btnWaitingCoupon;

    public CouponTakeStatuItemView(Activity act) {
        activity = act;
        btnTakeCoupon = (Button) activity.findViewById(R.id.btn_take_coupon);
        btnCheckCoupon = (Button) activity.findViewById(R.id.btn_check_coupon);
        btnWaitingCoupon = (Button) activity.findViewById(R.id.btn_waiting_coupon);
    }

    /**
     * Each value selects the visible button in initView; RUSH_END also replaces the count display
     * with the none text.
     */
    public enum Status {
        WAITING_BEGIN, NOT_TAKE, TAKED, RUSH_END
    }

    /**
     * @param countAll
     *            -1表示无限量
     * @param countLeft
     *            countAll为-1时，不关心这个值
     * @param status
     *            当时间未开始时，按钮文字为即将开始
     *            当时间结束，已经抢光时，按钮文字为抢光
     */
    public void initView(int countAll, int countLeft, Status status, boolean active) {
        // A total of -1 means unlimited: the count row is swapped for the limitless text and
        // countLeft is ignored.
        if (countAll == -1) {
            activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.GONE);
            activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.GONE);
            activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.text_coupon_leave_count)).setText(Integer.toString(countLeft));
            ((TextView) activity.findViewById(R.id.text_coupon_all_count)).setText(Integer.toString(countAll));
        }

        // Runs after the count block, so RUSH_END overrides the visibility set there. Only
        // RUSH_END touches btn_coupon_rush_end and text_coupon_none; the other cases leave them as
        // they were.
        switch (status) {
            case WAITING_BEGIN:
                btnWaitingCoupon.setVisibility(View.VISIBLE);
                btnCheckCoupon.setVisibility(View.GONE);
                btnTakeCoupon.setVisibility(View.GONE);
                break;
            case NOT_TAKE:
                btnTakeCoupon.setVisibility(View.VISIBLE);
                btnCheckCoupon.setVisibility(View.GONE);
                btnWaitingCoupon.setVisibility(View.GONE);
                break;
            case TAKED:
                btnCheckCoupon.setVisibility(View.VISIBLE);
                btnTakeCoupon.setVisibility(View.GONE);
                btnWaitingCoupon.setVisibility(View.GONE);
                break;
            case RUSH_END:
                btnWaitingCoupon.setVisibility(View.GONE);
                btnCheckCoupon.setVisibility(View.GONE);
                btnTakeCoupon.setVisibility(View.GONE);
                activity.findViewById(R.id.btn_coupon_rush_end).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.GONE);
                activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.GONE);
                activity.findViewById(R.id.text_coupon_none).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The waiting button is made unclickable on every call, whatever the status.
        btnWaitingCoupon.setClickable(false);
        // When active, take and check get listeners that only report the click to the tracking
        // agents; setTakeListener or setCheckCouponListener must replace them for a claim or check
        // to do anything. When inactive, both are made unclickable.
        if (active) {
            btnTakeCoupon.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            btnCheckCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            btnTakeCoupon.setClickable(false);
            btnCheckCoupon.setClickable(false);
        }
    }

    /**
     * Same count logic as the start of initView, without touching the buttons or the RUSH_END
     * texts.
     */
    public void reloadLeft(int countAll, int countLeft) {
        if (countAll == -1) {
            activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.GONE);
            activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.text_coupon_limitless).setVisibility(View.GONE);
            activity.findViewById(R.id.lay_coupon_leave_count).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.text_coupon_leave_count)).setText(Integer.toString(countLeft));
            ((TextView) activity.findViewById(R.id.text_coupon_all_count)).setText(Integer.toString(countAll));
        }
    }

    /**
     * A non-null listener makes the button clickable again after an inactive initView and replaces
     * the tracking-only listener.
     */
    public void setTakeListener(View.OnClickListener takeCouponListener) {
        if (takeCouponListener != null)
            btnTakeCoupon.setClickable(true);
        btnTakeCoupon.setOnClickListener(takeCouponListener);
    }

    public void setCheckCouponListener(View.OnClickListener checkCouponListener) {
        if (checkCouponListener != null)
            btnCheckCoupon.setClickable(true);
        btnCheckCoupon.setOnClickListener(checkCouponListener);
    }

}

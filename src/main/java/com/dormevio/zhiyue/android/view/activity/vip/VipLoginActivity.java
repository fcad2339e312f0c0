/*
 * Hosts the login screen and hands its work to a VipLoginActivityController, forwarding creation,
 * resume, activity results, the right header button and finish to it. The static start and
 * startForResult methods build the launch intent, which can carry a phone number. After launching,
 * they record a registration-entry trace action through StatisticalUtil. Opening and closing both
 * use the same bottom-to-top fade transition pair.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.ArrayList;
import java.util.List;

public class VipLoginActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

    /**
     * This is the extra key under which buildIntent stores the phone number; it is set only when
     * the number is not blank.
     */
    public static final String PARAM_PHONE = "PHONE";

    VipLoginActivityController controller;

    private List<Activity> mList = new ArrayList<>(1);

    public VipLoginActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // mList holds at most this one instance. If an earlier one is held, it is removed from
        // ActivityManager and finished before this one is added.
        if (mList != null && mList.size() > 0) {
            ActivityManager.getInstance().remove(mList.get(0));//删除之前的activity
            mList.get(0).finish();
            mList.clear();
        } else if (mList == null) {
            mList = new ArrayList<>(1);
        }
        mList.add(this);
        controller = new VipLoginActivityController(getActivity());
        // If the controller's onCreate returns false, the activity finishes at once. The
        // overridden finish below calls controller.finish, so controller must be assigned before
        // this check.
        if (!controller.onCreate(savedInstanceState, null)) {
            finish();
        } else {
            overridePendingTransition(R.anim.fade_in_bottom_to_top_300, R.anim.fade_out_top_to_bottom_300);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume(null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The controller is told first, then the activity finishes and the close transition is
        // applied after super.finish.
        controller.finish();

        super.finish();
        overridePendingTransition(R.anim.fade_in_bottom_to_top_300, R.anim.fade_out_top_to_bottom_300);
    }

    public static void start(Context packageContext) {
        // This defaults to entry type OTHER with entry id "0" and no phone number.
        start(packageContext, TraceActionCommiterBuilder.RegEntryType.OTHER, "0");
    }

    public static void start(Context packagecontext, String phone) {
        packagecontext.startActivity(buildIntent(packagecontext, phone));
        // Unlike the other starters, this one carries the phone extra, and it always records the
        // default OTHER entry with id "0".
        StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(TraceActionCommiterBuilder.RegEntryType.OTHER, "0"));
    }

    public static void start(Context packageContext, TraceActionCommiterBuilder.RegEntryType regEntryType, String entryId) {
        packageContext.startActivity(buildIntent(packageContext));
        StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(regEntryType, entryId));
    }

    public static void startForResult(Activity activity, int requestCode, TraceActionCommiterBuilder.RegEntryType regEntryType, String entryId) {
        activity.startActivityForResult(buildIntent(activity), requestCode);
        StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(regEntryType, entryId));
    }

    public static void startForResult(Activity activity, int requestCode) {
        startForResult(activity, requestCode, TraceActionCommiterBuilder.RegEntryType.OTHER, "0");
    }

    private static Intent buildIntent(Context packageContext) {
        return buildIntent(packageContext, null);
    }

    private static Intent buildIntent(Context packageContext, String phone) {
        Intent intent = new Intent(packageContext, VipLoginActivity.class);
        if (StringUtils.isNotBlank(phone)) {
            intent.putExtra(PARAM_PHONE, phone);
        }
        return intent;
    }

    @Override
    public void btnActionHeaderRight0(View v) {
        controller.btnActionHeaderRight0();
    }

}

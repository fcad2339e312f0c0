/*
 * Shows the VIP set or change password screen as a one-step run of the VipStepsActivity flow, with
 * changePasswordListener as the action of its confirm button.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

/**
 * vip设置/修改登录密码
 */
public class VipChangePasswordActivity extends VipStepsActivity implements FrameActivity.FrameHeader1btn {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // It is cleared before super.onCreate, so any inherited setup run there sees no SMS
        // process.
        this.smsProcess = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_steps);

        application = (ZhiyueApplication) getApplication();
        task = new MemberAsyncTask(application.getZhiyueModel());


        contextDatas = new TreeMap<>();

        // Parallel arrays in which index 0 pairs the password layout with its confirm button.
        stepViewIds = new int[] { R.id.vip_change_password_manager };
        stepButtonIds = new int[] { R.id.btn_change_password };
        ((Button) findViewById(stepButtonIds[0])).setOnClickListener(changePasswordListener);
        // Starts before the first index, and goNextStep is called once the header and menu are set
        // up.
        currentStep = -1;


        super.initHeader1Btn(R.string.vip_change_password, 0);
        headerTitleResId = R.string.vip_change_password;
        super.initSlidingMenu();
        setupBtnRight();
        showAgreement(false);
        goNextStep();
        setViewHideSoftInput();
    }

}

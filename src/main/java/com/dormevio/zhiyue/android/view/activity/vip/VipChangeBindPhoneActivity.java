/*
 * Lets a VIP user replace the phone number bound to their account by entering a new number and an
 * SMS code and submitting both. start passes the old number in the intent, and onCreate shows it
 * highlighted, wires the send-code and confirm buttons, and installs text watchers. The watchers
 * swap each button between its active and greyed-out variant as the inputs become valid. The
 * inherited smsType, task and application fields are assigned before any listener is attached. A
 * successful change clears the VIP flag, ends the QQ and RongCloud sessions and message checkers,
 * and reopens login with the new number.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

/**
 * vip修改绑定手机号
 */
public class VipChangeBindPhoneActivity extends VipStepsActivity {

    /**
     * Intent extra key that carries the old bound number from start to setOldBindPhone.
     */
    private static final String OLD_NIND_PHONE = "OLD_NIND_PHONE";

    public static void start(Activity activity, String oldBindPhone) {
        Intent intent = new Intent(activity, VipChangeBindPhoneActivity.class);
        intent.putExtra(OLD_NIND_PHONE, oldBindPhone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_change_bind_phone);
        initSlidingMenu(false);
        // Marks verification codes requested from this screen as the change-binding kind, stored
        // as the enum's ordinal.
        smsType = SmsType.CHANGEBIND.ordinal();
        application = (ZhiyueApplication) getApplication();
        // The task is built from the application's model, so application has to be assigned on the
        // line before.
        task = new MemberAsyncTask(application.getZhiyueModel());

        initHeader1Btn(R.string.user_info_change_phone, 0);

        setOldBindPhone();

        showAgreement(false);

        callForVerifyCode();
        // The watchers decide which of the send and unsend code layouts, and which of the active
        // and disabled confirm buttons, are visible.
        step1InputChangeListen();
        findViewById(R.id.lay_verify_send).setOnClickListener(sendSmsListener);
        findViewById(R.id.btn_phone_verify).setOnClickListener(changeBindPhone);

        ((TextView) findViewById(R.id.btn_phone_verify_unclickable)).setText(R.string.btn_ok);

        ((TextView) findViewById(R.id.btn_phone_verify)).setText(R.string.btn_ok);
        ((TextView) findViewById(R.id.phone_num_new)).setHint(R.string.vip_input_new_phone_num);

    }

    /**
     * start must supply a non-null number, because its length is used to place the colour span.
     */
    private void setOldBindPhone() {
        TextView tvOldBindPhone = (TextView) findViewById(R.id.tv_vcbp_bindphone);
        String oldBindPhone = getIntent().getStringExtra(OLD_NIND_PHONE);

        String oldBindPhoneStr = String.format(getString(R.string.vip_old_bind_phone), oldBindPhone);

        SpannableString ss = new SpannableString(oldBindPhoneStr);
        // The span covers the last oldBindPhone.length() characters, so it only lands on the
        // number if the format resource ends with it; e.g. a 20-character label with an 11-digit
        // number colours characters 9 to 20.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.iOS7_f0__district)), oldBindPhoneStr.length() - oldBindPhone.length(), oldBindPhoneStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOldBindPhone.setText(ss);
    }

    @Override
    protected void goPrevStep() {
        finish();
    }

    /**
     * Both inputs are checked locally, the phone after ViewUtils.revertPhoneNum, and a format
     * error shows a notice and returns before any request is sent.
     */
    private View.OnClickListener changeBindPhone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String phoneNum = ViewUtils.revertPhoneNum(((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString());
            if (!StringUtils.isMobileNumber(phoneNum)) {
                notice(R.string.error_mobile_num_format);
                return;
            }
            final String verifyCode = ((AutoHideSoftInputEditView) findViewById(R.id.input_verify_code)).getText().toString();
            if (!StringUtils.isVerifyCode(verifyCode)) {
                notice(R.string.error_verify_code_format);
                return;
            }

            // Blocks repeat taps while the request is in flight; handle re-enables the button on
            // success and on failure alike.
            findViewById(R.id.btn_phone_verify).setClickable(false);
            task.memberChangePhone(phoneNum, verifyCode, application.isNav(),application.isFixNav(), new GenericAsyncTask.Callback<AppStartup>() {

                @Override
                public void onBegin() {
                    findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                }

                @Override
                public void handle(Exception ex, AppStartup result, int totalPage) {
                    findViewById(R.id.btn_phone_verify).setClickable(true);
                    findViewById(R.id.header_progress).setVisibility(View.GONE);
                    // Success needs all three: no exception, a non-null result, and a result code
                    // of 0.
                    if (ex == null && result != null && result.getResult() == 0) {
                        // The account now has a different phone, so the user is treated as logged
                        // out: VIP flag cleared, menu marked for refresh, and chat and message
                        // services stopped.
                        application.getUserSettings().setVip(false);
                        application.setNeedRefreshMainMenu(true);
                        QQSession qqSession = application.getQqSession();
                        if (qqSession != null) {
                            qqSession.logout(getApplicationContext());
                        }
                        RongCloudWrapper.logout();
                        application.stopNewMessageChecker();
                        application.stopChattingMessageReciver();
                        // Called after the sessions and checkers are torn down, so listeners see
                        // the user change once everything is stopped.
                        application.onUserChanged();
                        notice("修改成功，请重新登录");
                        // Unwinds to the main screen first so the login screen, started next with
                        // the new number, sits directly above it.
                        ActivityManager.getInstance().exitToMain();
                        VipLoginActivity.start(getActivity(), phoneNum);
                    } else {
                        String errMsg;
                        // The server's message is preferred; a blank or missing one falls back to
                        // a generic failure text.
                        if (result != null && StringUtils.isNotBlank(result.getMessage())) {
                            errMsg = result.getMessage();
                        } else {
                            errMsg = "修改手机号码失败";
                        }
                        notice(errMsg);
                    }

                }
            });
        }
    };

    /**
     * The phone watcher controls both the send-code layout and the confirm button, while the code
     * watcher only controls the confirm button. The confirm button is active only when both inputs
     * pass. For example, a valid phone with an empty code shows the send layout but keeps the
     * disabled confirm button.
     */
    private void step1InputChangeListen() {
        ((EditText) findViewById(R.id.phone_num_new)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isMobileNumber(ViewUtils.revertPhoneNum(s.toString()))) {
                    findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
                    findViewById(R.id.lay_verify_unsend).setVisibility(View.GONE);

                    if (StringUtils.isVerifyCode(((EditText) findViewById(R.id.input_verify_code)).getText().toString())) {
                        findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
                        findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
                    findViewById(R.id.lay_verify_unsend).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
                    findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
                }

            }
        });
        ((EditText) findViewById(R.id.input_verify_code)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher: a valid code still leaves confirm disabled until the
                // phone field also passes isMobileNumber.
                if (StringUtils.isVerifyCode(s.toString())) {
                    if (StringUtils.isMobileNumber(ViewUtils.revertPhoneNum(((EditText) findViewById(R.id.phone_num_new)).getText().toString()))) {
                        findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
                        findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
                    findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
                }
            }
        });
    }

}

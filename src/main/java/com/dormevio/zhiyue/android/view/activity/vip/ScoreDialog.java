/*
 * Shows a full-screen sign-in reward dialog with the sign-in text and the points prefixed by a
 * plus sign, then closes it after two seconds. dismiss closes it only the first time and only
 * while the application reports itself in use. Otherwise it makes the dialog's root layout dismiss
 * on tap and retries then. The Callback's handle runs once, right after the real close.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 签到获取积分提示框
 */
public class ScoreDialog {

    final Activity activity;
    final SafeDialog dialog;
    Handler handler;
    Callback callback;
    /**
     * Cleared on the first real close, so a later timer or tap cannot dismiss twice or call handle
     * again.
     */
    private boolean flag = true;

    public ScoreDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;

        dialog = new SafeDialog(activity, R.style.signin_dialog);
    }

    /**
     * Returns true when the activity is finishing and the dialog was built but not shown, and
     * false once it is shown. Integral "5" displays as "+5".
     */
    public boolean show(String signtimes, String integral) {
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ViewGroup layout = (ViewGroup) View.inflate(activity, R.layout.dialog_signin, null);

        TextView text = (TextView) layout.findViewById(R.id.text_signin);
        text.setText(signtimes);

        TextView points = (TextView) layout.findViewById(R.id.text_integral);
        String allscore = "+" + integral;
        points.setText(allscore);

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);

        if (activity.isFinishing())
            return true;

        dialog.show();

        // The Handler binds to the calling thread's looper, so show must run on a looper thread
        // such as the main thread.
        handler = new Handler();
        // 延时2s后关闭弹出框
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
        return false;
    }

    public void dismiss() {
        if (this.flag && ((ZhiyueApplication) activity.getApplication()).isAppInUse()) {
            this.dialog.dismiss();
            this.flag = false;
            if (callback != null)
                callback.handle();
        } else {
            // Needs the content view set by show. Each retry replaces the previous click listener.
            dialog.findViewById(R.id.lay_dialog).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public interface Callback {
        void handle();
    }

}

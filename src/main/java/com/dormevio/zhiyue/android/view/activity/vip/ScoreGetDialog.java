/*
 * Shows a full-screen points dialog in two forms. show(score) displays the score with a plus sign
 * and closes after two seconds, while show(content, score) displays the score unchanged with a
 * message and closes after one second. Both return true without showing when the activity is
 * finishing. dismiss closes the dialog only once and only while the application reports itself in
 * use. Otherwise it arms a tap on the root layout that retries, and the Callback's handle runs
 * right after the real close.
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
public class ScoreGetDialog {

    final Activity activity;
    final SafeDialog dialog;
    Handler handler;
    Callback callback;
    /**
     * Becomes false on the first real close, so the timer and a tap cannot both close the dialog
     * or call handle twice.
     */
    private boolean flag = true;

    public ScoreGetDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;

        dialog = new SafeDialog(activity, R.style.signin_dialog);
    }

    /**
     * Score "10" is displayed as "+10". The layout's text_signin view keeps whatever text the
     * layout defines.
     */
    public boolean show(String score) {
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ViewGroup layout = (ViewGroup) View.inflate(activity, R.layout.dialog_signin_get, null);
        TextView points = (TextView) layout.findViewById(R.id.text_integral);
        String allscore = "+" + score;
        points.setText(allscore);

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);

        if (activity.isFinishing())
            return true;

        dialog.show();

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


    /**
     * Unlike show(score), this form shows the score exactly as passed, so a caller wanting "+10"
     * must pass it with the sign.
     */
    public boolean show(String content, String score) {
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ViewGroup layout = (ViewGroup) View.inflate(activity, R.layout.dialog_signin_get, null);
        TextView points = (TextView) layout.findViewById(R.id.text_integral);
        points.setText(score);

        TextView str = (TextView) layout.findViewById(R.id.text_signin);
        str.setText(content);

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);

        if (activity.isFinishing())
            return true;

        dialog.show();

        // Each show makes its own Handler on the calling thread's looper.
        handler = new Handler();
        // 延时1s后关闭弹出框
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
        return false;
    }

    public void dismiss() {
        if (this.flag && ((ZhiyueApplication) activity.getApplication()).isAppInUse()) {
            this.dialog.dismiss();
            this.flag = false;
            if (callback != null)
                callback.handle();
        } else {
            // Looks up the view in the content set by show, so dismiss must follow a show call.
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

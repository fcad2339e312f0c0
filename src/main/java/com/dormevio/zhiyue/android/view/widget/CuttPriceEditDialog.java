/*
 * Prompts for a price in a full-screen dialog and hands the parsed value to a callback. The
 * constructor stores the activity, inflater, callback and input method manager. Each createDialog
 * call inflates a fresh layout into root, prefills the field, focuses it after half a second, and
 * dims the activity window while the dialog shows. Only the ok and cancel buttons close it,
 * because outside touches are ignored and back key-down is consumed. Both buttons toggle the soft
 * keyboard on the way out, and dismissal restores the window's opacity after 300 ms.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

public class CuttPriceEditDialog {
    /**
     * Receives the entered price only after it parses as a non-negative number.
     */
    public static interface PriceCallback {
        public void onPrice(double price);
    }

    /**
     * Fetched once in the constructor and reused by both buttons to toggle the keyboard when the
     * dialog closes.
     */
    private final InputMethodManager imm;
    /**
     * Replaced on every createDialog call.
     */
    View root;
    Activity activity;
    LayoutInflater inflater;
    ZhiyueApplication application;
    PriceCallback callback;

    public CuttPriceEditDialog(Activity activity, LayoutInflater inflater, PriceCallback callback) {
        this.activity = activity;
        this.inflater = inflater;
        this.application = (ZhiyueApplication) activity.getApplication();
        this.callback = callback;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void createDialog(float price) {
        createDialog(price, false);
    }

    /**
     * needPriceLimit only reveals the price_limit view. The entered value is not compared against
     * any limit here.
     */
    public void createDialog(float price, boolean needPriceLimit) {
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        root = inflater.inflate(R.layout.dialog_price_edit, null);
        final EditText etPrice = (EditText) root.findViewById(R.id.price);
        if (needPriceLimit) {
            root.findViewById(R.id.price_limit).setVisibility(View.VISIBLE);
        }
        final Timer timer = new Timer();// 0.5秒后弹出软键盘
        // The TimerTask runs on the timer's background thread, so focusing the field is posted
        // back to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etPrice.setFocusable(true);
                        etPrice.setFocusableInTouchMode(true);
                        etPrice.requestFocus();
                        ViewUtils.hideSoftInputMode(etPrice, activity, false);
                    }
                });

            }
        }, 500);
        // A zero price leaves the field empty instead of showing a formatted zero.
        if (price == 0) {
            etPrice.setText(null);
        } else {
            etPrice.setText(StringUtils.formatPrice(price));
        }

        // Puts the cursor after any prefilled text so that typing appends to it.
        int length = etPrice.getText().toString().length();
        etPrice.setSelection(length);
        root.findViewById(R.id.text_ok).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                double newPrice;
                // Empty or non-numeric text makes parseDouble throw, which shows the failure
                // notice and keeps the dialog open. For example, "12.5" yields 12.5, while "" or
                // "abc" is rejected.
                try {
                    newPrice = Double.parseDouble(etPrice.getText().toString());
                } catch (Exception e) {
                    Notice.notice(activity, R.string.order_price_failed);
                    // Each early return still closes the trace opened by onClickEventEnter.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Negative values are refused the same way, while zero is accepted.
                if (newPrice < 0) {
                    Notice.notice(activity, R.string.order_price_failed);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (callback != null) {
                    callback.onPrice(newPrice);
                }
                // The callback runs before dismissal, and the keyboard is toggled after it.
                dialog.dismiss();
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        root.findViewById(R.id.text_cancel).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dialog.dismiss();
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay();
        // Dims the activity window and lowers its alpha to 0.7. The dismiss listener below sets it
        // back to 1.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        dialog.setContentView(root);
        // Outside touches never close the dialog, so its only exits are the two buttons or a
        // dismiss from code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back key-down is consumed, so the back key never cancels the price dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    return true;
                } else
                    return false; // 默认返回 false
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Full opacity is restored 300 ms after dismissal through a Handler on the
                // dismissing thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = 1f;
                        activity.getWindow().setAttributes(params);
                    }
                }, 300);
            }
        });
        // This call is the only place the dialog is shown.
        VdsAgent.showDialog(dialog);
    }
}

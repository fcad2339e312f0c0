/*
 * Builds and shows a full-screen confirmation dialog that contains a checkbox, and passes the
 * checkbox's state to whichever button callback fires. One static call inflates the layout, fills
 * the four texts, wires the cancel, ok and backdrop click handlers, sizes the backdrop to the
 * display, and then shows the dialog. The caller keeps no reference to the dialog. Each click
 * handler reports to VdsAgent and wraps its work between NBSEventTraceEngine enter and exit calls.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CuttDialogWithOnOff {
    /**
     * Receives the tapped button view and whether the cb_enable checkbox was checked at the moment
     * of the tap.
     */
    public static interface ConfirmCallback {
        public void onClick(View view, boolean onOff);
    }

    /**
     * outSide controls both touch-outside cancelling and backdrop-tap dismissal. Either callback
     * may be null. Nothing is returned, so the dialog can only be closed from inside itself.
     */
    public static void createDialog(Context context, LayoutInflater inflater, String title, String content,
                                    String okText, String cancelText, boolean outSide, ConfirmCallback okCallback, ConfirmCallback cancelCallback,
                                    boolean needDefaultCancelWhenKeyBackDown) {
        final ConfirmCallback callback = okCallback;
        final ConfirmCallback cancelCallbackFinal = cancelCallback;
        final boolean outSideCancelable = outSide;
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        // The window fills the screen, and the lay_preview view serves as the tappable backdrop
        // around the content.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final View root = inflater.inflate(R.layout.dialog_cutt_with_on_off_style, null);
        ((TextView) root.findViewById(R.id.text)).setText(content);
        ((TextView) root.findViewById(R.id.title)).setText(title);
        ((TextView) root.findViewById(R.id.text_cancel)).setText(cancelText);
        ((TextView) root.findViewById(R.id.text_ok)).setText(okText);
        root.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Cancel dismisses first and then reads the checkbox, which can still be read from
                // root after dismissal.
                dialog.dismiss();
                if (cancelCallbackFinal != null) {
                    boolean onOff = ((CheckBox) root.findViewById(R.id.cb_enable)).isChecked();
                    cancelCallbackFinal.onClick(view, onOff);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        root.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Unlike cancel, ok runs its callback while the dialog is still showing and
                // dismisses it afterwards.
                if (callback != null) {
                    boolean onOff = ((CheckBox) root.findViewById(R.id.cb_enable)).isChecked();
                    callback.onClick(view, onOff);
                }
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        root.findViewById(R.id.lay_preview).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // A backdrop tap closes the dialog only when outside cancelling is on and there is
                // no cancel callback. For example, outSide true with a null cancel callback
                // dismisses the dialog, but once a cancel callback is supplied the tap does
                // nothing.
                if (cancelCallbackFinal == null && outSideCancelable) {
                    dialog.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Stretches the backdrop to the default display size. With a non-Activity context the
        // backdrop keeps the layout's own size.
        if (context instanceof Activity) {
            WindowManager wm = ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            ((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(display.getHeight());
            ((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(display.getWidth());
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSide);
        // When the flag is set, back key-down events are consumed, so the back key cannot cancel
        // this dialog. Other keys and key-up events fall through.
        if (needDefaultCancelWhenKeyBackDown) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else
                        return false; // 默认返回 false
                }
            });
        }
        // This call is the only place the dialog is shown.
        VdsAgent.showDialog(dialog);
    }
}

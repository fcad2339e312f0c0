/*
 * Builds a full-screen list dialog without showing it: a title with one tappable row per name,
 * plus a backdrop that cancels. The short overload passes no cancel listener. A row tap forwards
 * the dialog and the row's index to the caller's click listener and leaves dismissal to that
 * listener. A backdrop tap notifies the cancel listener and then dismisses.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CuttListDialog {

    public static Dialog createDialog(Context context, LayoutInflater inflater, String title, CharSequence[] names,
            DialogInterface.OnClickListener clickListener) {
        // Produces the same dialog with no cancel listener.
        return createDialog(context, inflater, title, names, clickListener, null);
    }

    public static Dialog createDialog(Context context, LayoutInflater inflater, String title, CharSequence[] names,
            DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final View root = inflater.inflate(R.layout.dialog_cutt_style_list, null);
        ((TextView) root.findViewById(R.id.title)).setText(title);
        // When names is null, the rows and all remaining setup are skipped, so the dialog is
        // returned without a content view or listeners. An empty array still gets the full setup,
        // just with no rows.
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                View item = inflater.inflate(R.layout.dialog_cutt_style_list_item, null);
                ((TextView) item.findViewById(R.id.action_name)).setText(names[i]);
                // Copied into a final local so each row's listener keeps its own position. For
                // example, the third row always reports 2.
                final int itemIndex = i;
                ((TextView) item.findViewById(R.id.action_name)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // The dialog stays open after a row tap unless clickListener dismisses it.
                        clickListener.onClick(dialog, itemIndex);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                ((LinearLayout) root.findViewById(R.id.names_list)).addView(item);
            }
            root.findViewById(R.id.lay_preview).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // The cancel listener is called directly because dismiss alone does not
                    // trigger onCancel.
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (context instanceof Activity) {
                WindowManager wm = ((Activity) context).getWindowManager();
                Display display = wm.getDefaultDisplay();
                ((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(display.getHeight());
                ((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(display.getWidth());
            }
            dialog.setContentView(root);
            // A touch-outside cancel reaches the cancel listener registered below through the
            // dialog's cancel path.
            dialog.setCanceledOnTouchOutside(true);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
        }
        // The caller must show the returned dialog.
        return dialog;
    }

}

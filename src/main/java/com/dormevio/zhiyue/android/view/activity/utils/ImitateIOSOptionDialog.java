/*
 * Shows a full-screen bottom option sheet built from a list of OptionMeta entries. Each non-null
 * entry becomes a tappable row whose name TextView carries the entry's tag. Tapping a row hands
 * that TextView to the callback and then dismisses the dialog. The cancel button and the
 * lay_preview area only dismiss. All state lives in the local dialog and in the views captured by
 * the click listeners, so each call creates an independent dialog.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 模拟IOS选择弹出框
 */
public class ImitateIOSOptionDialog {

    /**
     * Receives the tapped row's name TextView. Read its getTag() to tell which OptionMeta was
     * chosen, since that tag is set from OptionMeta.getTag().
     */
    public interface DoActionActivityCallback {
        void onBackActivityDo(View v);
    }

    public static void createOptionDialog(Context context, List<OptionMeta> optionMetaList,
                                          final DoActionActivityCallback callback) {
        View root = View.inflate(context, R.layout.dialog_option_bottom, null);
        final Dialog dialog = new Dialog(context, R.style.common_dialog);

        LinearLayout rootOptionLayout = (LinearLayout) root
                .findViewById(R.id.lay_root_options);
        // With a null or empty list the dialog still shows, with only the cancel button.
        if (optionMetaList != null && optionMetaList.size() > 0) {
            for (int i = 0; i < optionMetaList.size(); ++i) {
                final OptionMeta optionMeta = optionMetaList.get(i);
                if (optionMeta != null) {
                    final View item = View.inflate(context,
                            R.layout.dialog_option_bottom_tv_item, null);
                    ((TextView) item.findViewById(R.id.name)).setText(optionMeta
                            .getName());
                    ((TextView) item.findViewById(R.id.name)).setTag(optionMeta
                            .getTag());
                    // Only the row at index 0 hides its divider. If that entry is null and
                    // skipped, the first visible row keeps its divider.
                    if (i == 0) {
                        item.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                    }
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The callback may be null, and the row then only dismisses the
                            // dialog. When present, it runs before dismiss.
                            if (callback != null) {
                                callback.onBackActivityDo(
                                        (TextView) item.findViewById(R.id.name));
                            }
                            dialog.dismiss();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    rootOptionLayout.addView(item);
                }

            }
        }

        TextView cancelBtn = (TextView) root.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        root.findViewById(R.id.lay_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // With an Activity context, the root's minimum size is set to the display size so that it
        // fills the screen. Other contexts keep the layout's own size.
        if (context instanceof Activity) {
            WindowManager m = ((Activity) context).getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            root.setMinimumHeight(d.getHeight());
            root.setMinimumWidth(d.getWidth());
        }

        dialog.setContentView(root);
        // Touches outside the content also dismiss the dialog, in addition to the cancel and
        // lay_preview handlers.
        dialog.setCanceledOnTouchOutside(true);
        // dialog is declared as Dialog, so this test is false and the VdsAgent.showDialog path is
        // the one taken.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }
}

/*
 * Builds and shows a full-screen dialog that lists commitment entries. show() inflates a fresh
 * root layout, adds one title and content row per map entry, and wires the cancel button to
 * dismiss the dialog. A touch outside the dialog does not close it. The activity given to the
 * constructor is used both to create the dialog and for every inflation.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Map;
import java.util.Map.Entry;

public class CommitmentInfoDialog {
    final Activity activity;
    final SafeDialog dialog;

    public CommitmentInfoDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new SafeDialog(activity, R.style.signin_dialog);
    }

    /**
     * Each call inflates a new root view, so rows from an earlier call are not carried over. Rows
     * appear in the map's iteration order, and an empty map yields a dialog with only the cancel
     * button.
     */
    public void show(Map<String, String> commitment) {
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View rootView = View.inflate(activity, R.layout.dialog_commitment, null);

        for (Entry<String, String> entry : commitment.entrySet()) {
            String textTitel = entry.getKey();
            String textContent = entry.getValue();

            View commitmentView = View.inflate(activity, R.layout.lay_commitment_info_item, null);
            TextView title = (TextView) commitmentView.findViewById(R.id.text_assure_title);
            title.setText(textTitel);

            TextView content = (TextView) commitmentView.findViewById(R.id.text_assure_content);
            content.setText(textContent);

            LinearLayout itemContainer = (LinearLayout) rootView.findViewById(R.id.lay_commitment_info);

            itemContainer.addView(commitmentView);
        }

        rootView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // The GrowingIO and NBS hooks record the click, and the Enter and Exit calls
                // bracket the handler body.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }
}

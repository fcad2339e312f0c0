/*
 * Confirm handler for removing a previewed item. When the user confirms, it runs
 * TougaoPreviewRemoveTask in the background, giving it this object so the task can reach the
 * activity, the item id and the result callback. The three fields are final and are set once in
 * the constructor.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.os.AsyncTask;
import android.view.View;

import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class TougaoPreviewRemoveConfirmCallback implements CuttDialog.ConfirmCallback {

    final TougaoPreviewActivity activity;
    final String itemId;
    final ActionTask.ActionCallback callback;

    TougaoPreviewRemoveConfirmCallback(TougaoPreviewActivity activity, String itemId, ActionTask.ActionCallback callback) {
        this.activity = activity;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The task gets this callback so it can reach the activity, itemId and callback.
        TougaoPreviewRemoveTask task = new TougaoPreviewRemoveTask(this);
        // The task takes no arguments, so it is given an empty array.
        Void[] params = new Void[0];
        // AsyncTask instances go through the tracing wrapper, which starts them; any other task is
        // executed directly.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}

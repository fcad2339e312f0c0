/*
 * Handles the close image in the download dialog. The click is reported to the analytics agent and
 * wrapped in the trace engine's enter and exit calls. Between them the dialog is cancelled, which
 * fires its completion listener.
 */
package com.huawei.hms.update.dialog;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class CancelButtonListener implements View.OnClickListener {

    final DownloadDialog downloadDialog;

    CancelButtonListener(DownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        downloadDialog.cancel();
        NBSEventTraceEngine.onClickEventExit();
    }

}

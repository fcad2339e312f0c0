/*
 * Runs the removal off the UI thread in three steps. onPreExecute tells the callback it began.
 * doInBackground calls userRemoveItem and stores any exception in error, returning null.
 * onPostExecute hands error and the result back on the UI thread.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * Removes the confirmed post (its item) through the model and hands the answer to the confirm
 * callback's action callback.
 */
class TougaoPreviewRemoveTask extends AsyncTask<Void, Void, ActionMessage> {

    final TougaoPreviewRemoveConfirmCallback confirm;
    /**
     * Set on the worker thread and read in onPostExecute. AsyncTask orders these two steps.
     */
    Exception error;

    TougaoPreviewRemoveTask(TougaoPreviewRemoveConfirmCallback confirm) {
        this.confirm = confirm;
    }

    @Override
    protected void onPreExecute() {
        // With a null callback, the begin and result notices are skipped, but the removal still
        // runs.
        if (confirm.callback != null) {
            confirm.callback.onBegin();
        }
    }

    @Override
    protected ActionMessage doInBackground(Void... params) {
        try {
            return ((ZhiyueApplication) confirm.activity.getApplication()).getZhiyueModel()
                    .userRemoveItem(confirm.itemId);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ActionMessage message) {
        if (confirm.callback != null) {
            confirm.callback.handle(error, message);
        }
    }
}

package com.dormevio.zhiyue.android.view.activity.admin;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * Removes the confirmed post (its item) through the model and hands the answer to the closure's
 * callback.
 */
class TougaoPreviewActivityClosure16x1 extends AsyncTask<Void, Void, ActionMessage> {

    final TougaoPreviewActivityClosure16 closure;
    Exception error;

    TougaoPreviewActivityClosure16x1(TougaoPreviewActivityClosure16 closure) {
        this.closure = closure;
    }

    @Override
    protected void onPreExecute() {
        // Without a callback the item is still removed; only the reports are skipped.
        if (closure.callback != null) {
            closure.callback.onBegin();
        }
    }

    @Override
    protected ActionMessage doInBackground(Void... params) {
        try {
            return ((ZhiyueApplication) closure.activity.getApplication()).getZhiyueModel()
                    .userRemoveItem(closure.itemId);
        } catch (Exception e) {
            // The failure is kept for onPostExecute on the UI thread, where the callback gets it
            // with a null message.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ActionMessage message) {
        if (closure.callback != null) {
            closure.callback.handle(error, message);
        }
    }
}

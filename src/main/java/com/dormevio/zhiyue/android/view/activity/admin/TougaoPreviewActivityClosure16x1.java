package com.dormevio.zhiyue.android.view.activity.admin;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * Removes the confirmed post (its item) through the model and hands the answer to the closure's
 * callback.
 */
class TougaoPreviewActivityClosure16x1 extends ActionTask {

    final TougaoPreviewActivityClosure16 closure;

    TougaoPreviewActivityClosure16x1(TougaoPreviewActivityClosure16 closure) {
        this.closure = closure;
        setCallback(closure.callback);
    }

    @Override
    protected ActionMessage query() throws Exception {
        return ((ZhiyueApplication) closure.activity.getApplication()).getZhiyueModel()
                .userRemoveItem(closure.itemId);
    }
}

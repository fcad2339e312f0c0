/*
 * Base for the update flow's dialogs. A subclass supplies the platform Dialog through
 * createDialog, which this constructor calls before the subclass constructor body runs, so
 * subclass fields assigned there must have no initializers or they would be overwritten. The
 * completion slot fires whenever the wrapped dialog is cancelled. The cancel slot fires only when
 * a subclass calls onCancel. Both setters return this so registration can be chained before b
 * shows the dialog.
 */
package com.huawei.hms.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.huawei.hms.update.d.a.a;

public abstract class BaseDialog implements a {

    protected final Context context;
    private Dialog dialog;
    private a.a_2 completeListener;
    private a.b cancelListener;

    public BaseDialog(Context context) {
        com.huawei.hms.a.a_2.a(context, "context must not be null.");
        this.context = context;
        // createDialog runs while the subclass is only partly built, so it may rely only on
        // context and on fields it assigns itself.
        this.dialog = this.createDialog();
        com.huawei.hms.a.a_2.b(this.dialog, "onCreateDialog must not be return null.");
        // A back press or cancel() reaches onComplete through this listener, so every cancellation
        // notifies the completion slot.
        this.dialog.setOnCancelListener(new BaseDialogCancelListener(this));
    }

    protected abstract Dialog createDialog();

    @Override
    public a a(a.a_2 cl) {
        this.completeListener = cl;
        return this;
    }

    @Override
    public a a(a.b cl) {
        this.cancelListener = cl;
        return this;
    }

    /**
     * Base dialogs have no message to set; ErrorDialog overrides this.
     */
    @Override
    public void a(CharSequence message) {
        Log.w("CustomDialog", "unsupported.");
    }

    @Override
    public void b() {
        // Taps outside the dialog do not cancel it, so the completion listener fires only on a
        // back press or an explicit cancel.
        this.dialog.setCanceledOnTouchOutside(false);
        // Dialogs are shown through the analytics agent
        Dialog current = this.dialog;
        if(!(current instanceof Dialog)) {
            current.show();
        } else {
            VdsAgent.showDialog(current);
        }
    }

    public void cancel() {
        if (this.dialog != null) {
            this.dialog.cancel();
        }

    }

    /**
     * Dismissing is not cancelling, so closing the dialog here fires neither listener.
     */
    @Override
    public void d() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    protected void onComplete() {
        if (this.completeListener != null) {
            this.completeListener.a(this);
        }

    }

    /**
     * Subclass buttons call this for their affirmative choice; it does nothing if no cancel
     * listener was registered.
     */
    protected void onCancel() {
        if (this.cancelListener != null) {
            this.cancelListener.a(this);
        }

    }

}

/*
 * Stand-in for the Huawei HMS SDK's update dialog interface: listeners, message, show, dismiss.
 */
package com.huawei.hms.update.d.a;

public interface a {

    /** Called when the dialog is cancelled (completion). */
    interface a_2 {
        void a(a dialog);
    }

    /** Called by a dialog's action button. */
    interface b {
        void a(a dialog);
    }

    a a(a_2 listener);

    a a(b listener);

    void a(CharSequence message);

    void b();

    void d();
}

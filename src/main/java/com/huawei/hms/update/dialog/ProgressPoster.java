/*
 * Runnable that ProgressForwarder posts. On the main thread it passes the captured status and both
 * counts, in the same order, to the forwarder's wrapped callback.
 */
package com.huawei.hms.update.dialog;

class ProgressPoster implements Runnable {

    final ProgressForwarder forwarder;
    final int status;
    final int arg1;
    final int arg2;

    ProgressPoster(ProgressForwarder forwarder, int status, int arg1, int arg2) {
        this.forwarder = forwarder;
        this.status = status;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        forwarder.callback.a(status, arg1, arg2);
    }

}

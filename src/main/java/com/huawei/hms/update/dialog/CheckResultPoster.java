/*
 * Runnable that CheckResultForwarder posts to the main looper. When it runs, it hands the captured
 * status and check result to the forwarder's wrapped callback unchanged.
 */
package com.huawei.hms.update.dialog;

class CheckResultPoster implements Runnable {

    final CheckResultForwarder forwarder;
    final int status;
    final com.huawei.hms.update.b.a.d info;

    CheckResultPoster(CheckResultForwarder forwarder, int status, com.huawei.hms.update.b.a.d info) {
        this.forwarder = forwarder;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        forwarder.callback.a(status, info);
    }

}

/*
 * Runs on the downloader's worker thread and starts the update check on the wrapped callback. It
 * passes a forwarder, so the check result comes back on the main thread.
 */
package com.huawei.hms.update.dialog;

import com.huawei.hms.update.b.a.a;

class CheckResultRunnable implements Runnable {

    final a checkCallback;
    final UpdateDownloader downloader;

    CheckResultRunnable(UpdateDownloader downloader, a checkCallback) {
        this.downloader = downloader;
        this.checkCallback = checkCallback;
    }

    @Override
    public void run() {
        downloader.callback.a(UpdateDownloader.wrapCheckCallback(checkCallback));
    }

}

/*
 * Runs on the downloader's worker thread. It checks that external storage is mounted, resolves the
 * target file through UpdateProvider and stores it on the downloader. It then starts the download
 * on the wrapped callback with a progress forwarder, so updates reach the main thread. When
 * storage is missing or no file is resolved, it reports status 202 directly to the given callback
 * on this worker thread.
 */
package com.huawei.hms.update.dialog;

import android.os.Environment;

import com.huawei.hms.update.c_2;
import com.huawei.hms.update.provider.UpdateProvider;

class DownloadRunnable implements Runnable {

    final com.huawei.hms.update.b.a.b progressCallback;
    final com.huawei.hms.update.b.a.d updateInfo;
    final UpdateDownloader downloader;

    DownloadRunnable(UpdateDownloader downloader, com.huawei.hms.update.b.a.b progressCallback, com.huawei.hms.update.b.a.d updateInfo) {
        this.downloader = downloader;
        this.progressCallback = progressCallback;
        this.updateInfo = updateInfo;
    }

    @Override
    public void run() {
        // 202 is reported when no storage is available for the download
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            progressCallback.a(202, 0, 0);
        } else {
            // Stored on the downloader so that getLocalFile can later hand the same file to the
            // wizard's callback once status 0 arrives.
            downloader.localFile = UpdateProvider.getLocalFile(downloader.context, c_2.c);
            if (downloader.localFile == null) {
                progressCallback.a(202, 0, 0);
            } else {
                downloader.callback.a(updateInfo, downloader.localFile, UpdateDownloader.wrapProgressCallback(progressCallback));
            }
        }

    }
}

/*
 * Wraps the update callback so that checks and downloads run on a dedicated handler thread, while
 * results travel back to the main thread through forwarders. The check and download entry points
 * only post a CheckResultRunnable or a DownloadRunnable to that handler. Those runnables call the
 * wrapped callback and store the resolved local file here for getLocalFile. The no-argument a() is
 * not posted; it runs on the caller's thread.
 */
package com.huawei.hms.update.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hms.a.a.a;

import java.io.File;

public class UpdateDownloader implements com.huawei.hms.update.b.a.c {

    final com.huawei.hms.update.b.a.c callback;
    final Context context;
    /**
     * Written on the worker thread by DownloadRunnable and read by getLocalFile; null until a
     * download has resolved its file.
     */
    File localFile;
    private final Handler handler;

    public UpdateDownloader(Context context, com.huawei.hms.update.b.a.c callback) {
        com.huawei.hms.a.a_2.a(context, "context must not be null.");
        com.huawei.hms.a.a_2.a(callback, "update must not be null.");
        this.context = context;
        this.callback = callback;
        this.handler = createHandler("Update-Thread");
    }

    private static Handler createHandler(String tag) {
        // Each downloader starts its own thread, named after the tag, so the check and download
        // runnables run one after another in posting order.
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        Looper wrappedLooper = thread.getLooper();
        // getLooper waits for the thread's looper and returns null only if the thread is not
        // alive; work then runs on the main looper instead.
        if (wrappedLooper == null) {
            a.c("UpdateThreadWrapper", "For some reason, the work thread (" + tag + ") is the main thread.");
            wrappedLooper = Looper.getMainLooper();
        }

        return new Handler(wrappedLooper);
    }

    static com.huawei.hms.update.b.a.b wrapProgressCallback(com.huawei.hms.update.b.a.b progressCallback) {
        return new ProgressForwarder(progressCallback);
    }

    static com.huawei.hms.update.b.a.a wrapCheckCallback(com.huawei.hms.update.b.a.a checkCallback) {
        return new CheckResultForwarder(checkCallback);
    }

    @Override
    public void a() {
        this.callback.a();
    }

    @Override
    public void a(com.huawei.hms.update.b.a.a checkCallback) {
        // Returns at once; the check starts later on the worker thread, and its result is posted
        // back to the main looper.
        this.handler.post(new CheckResultRunnable(this, checkCallback));
    }

    @Override
    public void a(com.huawei.hms.update.b.a.d checkResult, File lf, com.huawei.hms.update.b.a.b progressCallback) {
        this.handler.post(new DownloadRunnable(this, progressCallback, checkResult));
    }

    /**
     * Returns null until a DownloadRunnable has resolved a file.
     */
    public File getLocalFile() {
        return this.localFile;
    }

}

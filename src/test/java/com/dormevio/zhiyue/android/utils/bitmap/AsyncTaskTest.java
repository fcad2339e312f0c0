/*
 * Checks the image fetcher's path for downloading images to local files. A fake downloader writes
 * the URL's bytes and reports failure for URLs ending in "missing". Two downloads are queued after
 * the cache-init task, and the main looper is pumped until both callbacks have arrived. The test
 * then checks each result, the callback thread and whether a local copy exists.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here only on the main looper thread, which the callback itself asserts.
     */
    private final List<String> delivered = new ArrayList<String>();

    @Test
    public void downloadsToLocalRunAfterTheCacheIsReadyAndAnswerOnTheMainThread() throws Exception {
        HttpQueryWithCache query = new HttpQueryWithCache(context);
        query.setDownloader(new Downloader() {
            public boolean downloadUrlToStream(String url, OutputStream out) {
                try {
                    // The bytes are written even for the failing URL. The expected length of 0 for
                    // that URL therefore shows that a failed download leaves no content behind.
                    out.write(url.getBytes());
                    return !url.endsWith("missing");
                } catch (IOException e) {
                    return false;
                }
            }
        });
        ImageFetcher fetcher = new ImageFetcher(context, query);
        // the disk cache is made ready by a task of its own; downloads queued after it wait for it
        fetcher.init(new ImageCache.ImageCacheParams(context, ".images"));
        ImageWorker.Download2LocalCallback callback = new ImageWorker.Download2LocalCallback() {
            public void handle(boolean success, String url, File localFile) {
                // A callback run on a background thread would fail this assertion.
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                delivered.add(url + "=" + success + ":" + localFile.length());
            }
        };
        fetcher.load2Local("http://img.example/x", callback);
        fetcher.load2Local("http://img.example/missing", callback);

        // The wait is capped at 10 s. The sleep gives the download threads time to run, and idle()
        // then delivers whatever they posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (delivered.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is sorted because the two downloads may finish in either order.
        java.util.Collections.sort(delivered);
        // The successful URL's file holds its 20 URL bytes: 7 for the scheme, 11 for the host and
        // 2 for the path. The missing URL reports false with an empty file.
        assertEquals("[http://img.example/missing=false:0, http://img.example/x=true:20]", delivered.toString());
        // Only the successful download leaves a local copy that hasLocal reports.
        assertTrue(fetcher.hasLocal("http://img.example/x"));
    }
}

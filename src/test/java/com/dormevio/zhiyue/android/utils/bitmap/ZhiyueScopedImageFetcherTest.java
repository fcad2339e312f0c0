/*
 * Drives ZhiyueScopedImageFetcher over a ZhiyueImageFetcher whose stub downloader records each URL
 * and writes a 400×200 PNG. It checks that a 100×50 request reaches the callback scaled to width
 * 100 and is set on the view as a TransitionDrawable. After setExitTasksEarly(true), a second
 * request must not reach the downloader. Results come back through the main looper, so waitFor
 * polls and drains that looper while the callback collects bitmaps into got.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhiyueScopedImageFetcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> urls = new ArrayList<String>();
    private final List<Bitmap> got = new ArrayList<Bitmap>();

    /**
     * Polls every 20 ms for up to 10 seconds until n bitmaps have arrived, idling the paused main
     * looper on each pass so that posted callbacks run. On timeout it returns quietly and leaves
     * the assertions that follow to fail.
     */
    private void waitFor(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imagesAreDownloadedSampledAndShownAndAPausedScreenLoadsNothing() throws Exception {
        // The cast picks the constructor overload that takes a ZhiyueModel, here passed as null.
        ZhiyueImageFetcher fetcher = new ZhiyueImageFetcher(context, (ZhiyueModel) null);
        fetcher.setDownloader(new Downloader() {
            public boolean downloadUrlToStream(String url, OutputStream out) {
                urls.add(url);
                return Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        });
        ZhiyueScopedImageFetcher scoped = new ZhiyueScopedImageFetcher(fetcher);
        ImageWorker.ImageQuery.Callback callback = new ImageWorker.ImageQuery.Callback() {
            public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
                got.add(bitmap);
            }
        };
        ImageView view = new ImageView(context);
        scoped.loadImage("http://img.example/a.png", 100, 50, view, callback);
        waitFor(1);
        assertNotNull(got.get(0));
        // The source is 400 wide and the request asks for 100, so the expected bitmap is a quarter
        // of the original width.
        assertEquals(100, got.get(0).getWidth());
        Drawable shown = view.getDrawable();
        assertTrue(shown instanceof android.graphics.drawable.TransitionDrawable);

        scoped.setExitTasksEarly(true);
        scoped.loadImage("http://img.example/b.png", 100, 50, new ImageView(context), callback);
        // No callback is expected here, so instead of waitFor the test sleeps a fixed 300 ms and
        // drains the looper once, then checks that the downloader saw only the first URL.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, urls.size());
    }
}

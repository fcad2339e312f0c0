/*
 * Checks that files fetched through HttpQueryWithCache with a counting stub downloader land in the
 * same directory that ImageCache trims, that fetching a cached URL again downloads nothing, and
 * that trimming deletes the file with the oldest modification time first. The query helper builds
 * a query whose downloader writes 1000 zero bytes per URL and counts each call in the downloads
 * field; fetch opens the cached file and closes it. The test empties the cache directory first, so
 * files left by other tests do not change the byte totals.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int downloads;

    /**
     * Each download writes exactly 1000 bytes, so three cached images take 3000 bytes, which is
     * what makes the 2500-byte limit below force one eviction.
     */
    private HttpQueryWithCache query() {
        HttpQueryWithCache q = new HttpQueryWithCache(context);
        q.setDownloader(new Downloader() {
            public boolean downloadUrlToStream(String url, OutputStream out) {
                downloads++;
                try {
                    out.write(new byte[1000]);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        });
        // Sets up the disk cache before the query is handed out, so every fetch below is stored on
        // disk.
        q.initDiskCacheInternal();
        return q;
    }

    /**
     * Fails the test if the cached file cannot be opened, and closes the stream so no open handle
     * is left on a file that trim may delete.
     */
    private void fetch(HttpQueryWithCache q, String url) throws IOException {
        FileInputStream in = q.getFromRemote(url);
        assertNotNull(in);
        in.close();
    }

    @Test
    public void downloadsLandWhereTheWorkerLooksAndTheLeastRecentlyUsedGoFirst() throws Exception {
        HttpQueryWithCache q = query();
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, ".images");
        // Three 1000-byte files exceed this limit of 2500, so trim has to drop one of them; the
        // 2000 it is then expected to return is the byte total of the two files that remain.
        params.diskCacheSize = 2500;
        java.io.File[] left = params.diskCacheDir.listFiles(); // other tests' images in the shared cache dir
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        ImageCache cache = new ImageCache(params);

        fetch(q, "http://img.example/a");
        fetch(q, "http://img.example/b");
        fetch(q, "http://img.example/c");
        // a is already cached, so this fetch is served from disk and the download count stays at
        // 3.
        fetch(q, "http://img.example/a");
        assertEquals(3, downloads);
        // a was used again last; b is now the oldest
        q.getLocalFileName("http://img.example/b").setLastModified(1000);
        q.getLocalFileName("http://img.example/c").setLastModified(2000);
        q.getLocalFileName("http://img.example/a").setLastModified(3000);

        assertEquals(2000, cache.trim());
        assertFalse(q.getLocalFileName("http://img.example/b").exists());
        assertTrue(q.getLocalFileName("http://img.example/a").exists());
        assertTrue(q.getLocalFileName("http://img.example/c").exists());
        // The cached file sits directly in the directory named by the params, which is the
        // directory trim scans.
        assertEquals(params.diskCacheDir, q.getLocalFileName("http://img.example/a").getParentFile());

        // After the eviction b is no longer cached, so fetching it triggers a fourth download.
        fetch(q, "http://img.example/b");
        assertEquals(4, downloads);
    }
}

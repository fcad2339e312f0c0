/*
 * Downloads URLs into a disk directory and returns FileInputStreams on the cached files. Each URL
 * maps to a hashed name ending in .jpg. It is written first to a sibling .tmp file and renamed
 * only after the downloader reports success. InProcessingSet lets one thread download a given URL
 * while other callers wait and then read the local file. getFromRemote blocks until
 * initHttpDiskCache has created or cleaned the directory, so initDiskCacheInternal must run before
 * any fetch can return.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpQueryWithCache {

    private static final String TAG = "HttpQueryWithCache";

    /**
     * These are the URLs currently being fetched. getFromRemote treats true from tryProcess as its
     * claim to download, and finish releases that claim.
     */
    private InProcessingSet<String> inProcessUrl = new InProcessingSet<String>();
    private Downloader downloader;

    /**
     * This starts as true so that callers arriving before the first initialization wait instead of
     * reading a missing directory.
     */
    private AtomicBoolean mHttpDiskCacheStarting = new AtomicBoolean(true);
    private final Object mHttpDiskCacheStartingLock = new Object();

    private File mHttpCacheDir;

    public HttpQueryWithCache(Context context) {
        // This only logs when there is no network, and construction goes on regardless.
        checkConnection(context);
        mHttpCacheDir = ImageCache.getDiskCacheDir(context, ".images");
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public void initDiskCacheInternal() {
        initHttpDiskCache();
    }

    public void clearCacheInternal() {
        try {
            // Both the .jpg and .tmp paths of in-progress URLs are collected so that the filter
            // below leaves them alone.
            HashSet<String> inprocessUrls = inProcessUrl.keySet();
            final HashSet<String> inprocessFilename = new HashSet<String>();
            for (String url : inprocessUrls) {
                File localFileName = getLocalFileName(url);
                inprocessFilename.add(localFileName.getAbsolutePath());
                inprocessFilename.add(getLocalProcessingFileName(url).getAbsolutePath());
            }
            // Files still being downloaded are kept
            FileUtils.cleanDirectory(mHttpCacheDir, new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // The filter accepts every file except those belonging to URLs still being
                    // downloaded.
                    return !inprocessFilename.contains(pathname.getAbsolutePath());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flushCacheInternal() {
    }

    public void closeCacheInternal() {
    }

    private void initHttpDiskCache() {
        synchronized (mHttpDiskCacheStartingLock) {
            // Setting the flag again makes readers that arrive during a re-initialization wait
            // until the directory is ready.
            mHttpDiskCacheStarting.set(true);

            if (!mHttpCacheDir.exists()) {
                mHttpCacheDir.mkdirs();
            } else {
                // 不支持断点续传,出现.tmp结尾文件表示前次出现异常,清楚掉
                try {
                    FileUtils.cleanDirectory(mHttpCacheDir, new FileFilter() {

                        @Override
                        public boolean accept(File file) {
                            return file.getAbsolutePath().endsWith(".tmp");
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mHttpDiskCacheStarting.set(false);
            // This wakes every thread waiting in getFromRemote, and each one rechecks the flag.
            mHttpDiskCacheStartingLock.notifyAll();
        }
    }

    private void checkConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Log.e(TAG, "checkConnection - no connection found");
        }
    }

    public File getLocalFileName(String urlString) {
        final String key = ImageCache.hashKeyForDisk(urlString);
        // The same URL always yields the same name, which is how readers and the downloading
        // thread find one file.
        return new File(mHttpCacheDir, File.separator + key + ".jpg");
    }

    public File getLocalProcessingFileName(String urlString) {
        final String key = ImageCache.hashKeyForDisk(urlString);
        return new File(mHttpCacheDir, File.separator + key + ".tmp");
    }

    public FileInputStream getFromRemote(final String urlString) {
        Log.d(TAG, "HttpQueryWithCache.getFromRemote - " + urlString);
        long start = System.currentTimeMillis();

        // Wait for disk cache to initialize
        synchronized (mHttpDiskCacheStartingLock) {
            // The loop rechecks after every wakeup. An interrupt is swallowed and waiting
            // continues.
            while (mHttpDiskCacheStarting.get()) {
                try {
                    mHttpDiskCacheStartingLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // getFromLocal first waits for any thread already processing this URL, so it sees that
        // thread's finished result.
        FileInputStream fileInputStream = getFromLocal(urlString);
        if (fileInputStream == null) {
            // Only the thread whose claim succeeds downloads. Any other thread falls through to
            // read the file that thread produced.
            boolean firstProcess = inProcessUrl.tryProcess(urlString);
            if (firstProcess) {
                File processingFileName = getLocalProcessingFileName(urlString);
                boolean downloadSuccess = false;
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(processingFileName);
                    downloadSuccess = downloader.downloadUrlToStream(urlString,
                            output);
                    // The stream is closed before the rename so that all written bytes are on disk
                    // when the file gets its final name.
                    output.close();
                    if (!downloadSuccess) {
                        // Returning here still runs the finally block, which deletes the .tmp file
                        // and releases the URL claim.
                        return null;
                    }
                    File filename = getLocalFileName(urlString);
                    // If the rename fails, downloadSuccess stays false, so the .tmp file is
                    // deleted and null is returned.
                    downloadSuccess = processingFileName
                            .renameTo(filename);
                    if (downloadSuccess) {
                        fileInputStream = new FileInputStream(filename);
                    }
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!downloadSuccess) {
                        processingFileName.delete();
                    }
                    // The claim is released on every exit path so that threads waiting in
                    // getFromLocal are not blocked forever.
                    inProcessUrl.finish(urlString);
                }
            } else {
                // By this point the other thread has finished, so this returns its file, or null
                // if that download failed.
                fileInputStream = getFromLocal(urlString);
            }
        }

        Log.d(TAG, "HttpQueryWithCache.getFromRemote - " + urlString
                + ", cost = " + (System.currentTimeMillis() - start));
        return fileInputStream;
    }

    /**
     * 从本地获取图片
     */
    private FileInputStream getFromLocal(String url) {
        // 等待正在处理该url(下载准备,下载中,下载完成)的线程处理完毕
        inProcessUrl.waitUntillNotInprocess(url);

        File file = getLocalFileName(url);
        FileInputStream fis = null;
        if (file.exists()) {
            // A zero-length file counts as absent, so getFromRemote goes on to download it again.
            if (file.length() == 0) {
                Log.d(TAG, "HttpQueryWithCache.getFromLocal - empty");
            } else {
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return fis;
    }
}

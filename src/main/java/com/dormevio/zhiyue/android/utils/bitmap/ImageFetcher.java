/*
 * Specializes ImageWorker so that bitmaps come from a local path or from URLs cached on disk by
 * HttpQueryWithCache. Each cache lifecycle hook runs the superclass step first and then the same
 * step on the HTTP cache. processBitmap opens a stream and decodes a bitmap sized to the query. It
 * deletes a cached file that fails to decode, and it rotates the result when the query asks for
 * it.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A subclass of {@link ImageWorker} that fetches images from a URL or a local
 * file and resizes them.
 */
public class ImageFetcher extends ImageWorker {

    private static final String TAG = "ImageFetcher";

    private final HttpQueryWithCache httpQueryWithCache;

    /**
     * @param context
     *            上下文
     * @param downloader
     *            带本地缓存的下载器
     */
    public ImageFetcher(Context context, HttpQueryWithCache downloader) {
        super(context);
        httpQueryWithCache = downloader;
    }

    public void setDownloader(Downloader downloader) {
        httpQueryWithCache.setDownloader(downloader);
    }

    public void init(ImageCache.ImageCacheParams cacheParams) {
        addImageCache(cacheParams);
    }

    @Override
    protected void initDiskCacheInternal() {
        super.initDiskCacheInternal();
        httpQueryWithCache.initDiskCacheInternal();
    }

    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();
        httpQueryWithCache.clearCacheInternal();
    }

    @Override
    public void clearCacheDirectly() {
        // Calling clearCacheInternal here clears both the superclass cache and the HTTP disk cache
        // in the caller's thread.
        clearCacheInternal();
    }

    @Override
    protected void flushCacheInternal() {
        super.flushCacheInternal();
        httpQueryWithCache.flushCacheInternal();
    }

    @Override
    protected void closeCacheInternal() {
        super.closeCacheInternal();
        httpQueryWithCache.closeCacheInternal();
    }

    @Override
    protected boolean download2Local(String urlString) {
        // Only the file left on disk matters here. getFromRemote returns a stream only for a
        // non-empty cached .jpg, so the stream is closed right away.
        FileInputStream fileInputStream = httpQueryWithCache
                .getFromRemote(urlString);
        boolean success = false;
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
                // Success requires both a stream and a clean close.
                success = true;
            } catch (IOException e) {
            }
        }

        if (success) {
            Log.d(TAG, "download " + urlString + " success");
        } else {
            Log.d(TAG, "download " + urlString + " failed");
        }
        return success;
    }

    /**
     * The main process method, which will be called by the ImageWorker in the
     * AsyncTask background thread.
     * 
     * @param imageQuery
     *            The query to load the bitmap, either a local file path or an
     *            http URL
     * @return The loaded and resized bitmap
     */
    @Override
    protected Bitmap processBitmap(ImageQuery imageQuery) {
        Log.d(TAG, "processBitmap - " + imageQuery.getUrl());

        FileInputStream is = null;
        // A local query reads the path as given and bypasses the HTTP cache.
        if (imageQuery.isLocal()) {
            try {
                is = new FileInputStream(imageQuery.getUrl());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, "processBitmap local - " + e);
            }
        } else {
            is = httpQueryWithCache.getFromRemote(imageQuery.getUrl());
        }

        if (is != null) {
            FileDescriptor fileDescriptor = null;
            try {
                // If getFD fails, the descriptor stays null, so decoding is skipped and null is
                // returned without deleting anything.
                fileDescriptor = is.getFD();
            } catch (IOException e) {
                Log.e(TAG, "processBitmap - " + e);
            }

            boolean breakonFile = false;
            Bitmap bitmap = null;
            if (fileDescriptor != null) {
                bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(
                        fileDescriptor, imageQuery.getReqWidth(),
                        imageQuery.getReqHeight());
                if (bitmap == null) {
                    // A file that opens but does not decode is treated as a damaged download.
                    breakonFile = true;
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (breakonFile) {
                // The path comes from hashing the query URL into the cache directory. For a local
                // query this is a cache name and not the source file, so the source file itself is
                // not deleted.
                File localFile = httpQueryWithCache
                        .getLocalFileName(imageQuery.getUrl());
                // Removing the damaged .jpg makes the next request for this URL download it again
                // instead of reusing the bad file.
                localFile.delete();
                Log.d(TAG, "delete breakon file : "
                        + localFile.getAbsolutePath());
            }

            if (bitmap != null && imageQuery.getRotate() != 0) {
                Bitmap newbitmap = ImageResizer.rotateBitmap(bitmap,
                        imageQuery.getRotate());
                if (newbitmap != null) {
                    // The original is recycled only when rotation produced a new bitmap. Otherwise
                    // the unrotated bitmap is returned.
                    bitmap.recycle();
                    bitmap = newbitmap;
                }
            }

            return bitmap;
        }
        // Reached when no stream could be opened, for example a missing local file or a failed
        // download.
        return null;
    }
}

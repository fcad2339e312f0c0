/*
 * Thread-safe bitmap cache keyed by image id and size through ImageMeta; the String overloads
 * build that key for the caller.
 */
package com.dormevio.zhiyue.android.model.meta.image;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class ImageSet {


    ConcurrentHashMap<ImageMeta, android.graphics.Bitmap> data = new ConcurrentHashMap<ImageMeta, Bitmap>();

    public void put(ImageMeta meta, Bitmap bitmap){
        data.put(meta,bitmap);
    }

    public void put(String id, String size, Bitmap bitmap){
        // A null size is mapped to "0" just as ImageMeta does, so put(id, null, b) and get(id,
        // "0") reach the same entry; ConcurrentHashMap rejects a null bitmap.
        if(size == null){
            size = "0";
        }
        data.put(new ImageMeta(id, size), bitmap);
    }

    public Bitmap get(ImageMeta meta){
        return data.get(meta);
    }

    public Bitmap get(String id, String size){
        if(size == null){
            size = "0";
        }
        return data.get(new ImageMeta(id,size));
    }
}

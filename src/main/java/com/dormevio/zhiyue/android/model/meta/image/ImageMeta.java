/*
 * Immutable key naming an image by id and size, used by ImageSet as a map key for cached bitmaps.
 */
package com.dormevio.zhiyue.android.model.meta.image;

public class ImageMeta {
    final String imgSize;
    final String id;

    public ImageMeta(String id, final String imgSize) {
        this.id = id;
        // A null size becomes "0", so an image with a missing size matches entries stored under
        // size "0".
        this.imgSize= imgSize == null ? "0" : imgSize;
    }

    public String getId() {
        return id;
    }

    public String getImgSize() {
        return imgSize;
    }

    @Override
    public boolean equals(Object obj) {
        ImageMeta imageMeta = (ImageMeta) obj;
        return imageMeta != null && imageMeta.getId() != null && getId() != null && imageMeta.getImgSize() != null && getImgSize() != null && imageMeta.getId().equals(getId())
                && imageMeta.getImgSize().equals(getImgSize());
    }

    @Override
    public int hashCode() {
        // Combines the fields as 31 * id hash + size hash, which agrees with equals, so equal keys
        // land in the same bucket.
        int hashResult = id!= null? id.hashCode() : 0;
        return 31*hashResult +  (imgSize!= null? imgSize.hashCode() : 0);
    }
}

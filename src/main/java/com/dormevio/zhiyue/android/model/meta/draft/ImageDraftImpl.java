/*
 * One image attached to a draft: a path, a flag saying whether it is a local file, a rotation, and
 * a width and height. Constructors fill these from a local image info, explicit values, a url with
 * a local flag, or a server image info. Fields a constructor does not take stay at zero.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;

public class ImageDraftImpl implements Serializable {
    String path;
    boolean local;
    int rotate;
    int width;
    int height;
    public static final int MAX_IMAGE_WIDTH = 1080;

    public ImageDraftImpl() {
    }

    /**
     * Path and rotation come from the local image info, while the local flag and size are passed
     * in separately.
     */
    public ImageDraftImpl(LocalImgInfo localImgInfo, boolean local, int width, int height) {
        this.path = localImgInfo.getPath();
        this.local = local;
        this.rotate = localImgInfo.getRotate();
        this.width = width;
        this.height = height;
    }

    public ImageDraftImpl(String path, int rotate, boolean local, int width, int height) {
        this.path = path;
        this.local = local;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
    }

    public ImageDraftImpl(String url, boolean isLocal) {
        local = isLocal;
        path = url;
    }

    /**
     * Server images are never local, and their image id is stored in path in place of a file path.
     */
    public ImageDraftImpl(ImageInfo imageinfo) {
        local = false;
        path = imageinfo.getImageId();
        width = imageinfo.getWidth();
        height = imageinfo.getHeight();
    }

    public String getPath() {
        return path;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

/*
 * Contract for uploading one local image file with a rotate value. The return type is Object, so
 * each implementation picks its own result type and callers must cast.
 */
package com.dormevio.zhiyue.android.utils.image;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;

import java.io.IOException;

import org.apache.http.HttpException;

public interface ImageUploader {
    public Object upload(String imageFile, int rotate) throws HttpException, DataParserException, IOException, NetworkUnusableException;
}

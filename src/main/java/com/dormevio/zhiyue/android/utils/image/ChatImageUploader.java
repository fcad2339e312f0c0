/*
 * Uploads a chat image in two steps. qiniuUploadManager first sends the rotated file. When its
 * ActionMessage reports code 0 with a non-blank message, that message goes to api.uploadMpImage
 * together with the next and taskId fixed at construction, and the resulting MpMessageBvo is
 * returned. A failure at either step surfaces as DataParserException.
 */
package com.dormevio.zhiyue.android.utils.image;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.model.manager.QiniuUploadManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class ChatImageUploader implements ImageUploader {
    private static final String TAG = "Qiniu";
    final ZhiyueApi api;
    final QiniuUploadManager qiniuUploadManager;
    final String next;
    final String taskId;

    public ChatImageUploader(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String next, String taskId) {
        this.api = api;
        this.qiniuUploadManager = qiniuUploadManager;
        this.next = next;
        this.taskId = taskId;
    }

    @Override
    public MpMessageBvo upload(String imageFile, int rotate) throws HttpException, DataParserException, IOException, NetworkUnusableException {
        ActionMessage response = qiniuUploadManager.upload(imageFile, rotate);
        Log.d(TAG, "uploaded image for chat");
        // A null response has no message to report, so it is treated as a parse failure.
        if (response == null)
            throw new DataParserException("");
        // Example: code 0 with message "k1" calls uploadMpImage("k1", next, taskId). Code 0 with a
        // blank message, or any nonzero code, throws with the response message instead.
        if (response.getCode() == 0 && StringUtils.isNotBlank(response.getMessage())) {
            MpMessageBvo ret = api.uploadMpImage(response.getMessage(), next, taskId);
            Log.d(TAG, "uploaded imageid for chat");
            return ret;
        } else {
            throw new DataParserException(response.getMessage());
        }
    }
}

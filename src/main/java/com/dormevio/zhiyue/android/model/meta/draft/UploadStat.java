/*
 * Five upload states a draft can hold, including a deletion marker.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public enum UploadStat {
    UN_PROCESS, UPLOADING, UPLOAD_SUCCESS, UPLOAD_FAILED, DELETE;
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.dormevio.zhiyue.android.service.draft;

public class SyncQiniuUploader {
}

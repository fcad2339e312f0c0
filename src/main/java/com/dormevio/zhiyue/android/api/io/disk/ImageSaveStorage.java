/*
 * Copies an already-downloaded image into a folder under baseDir and registers the copy with the
 * Android MediaStore so that gallery apps can list it. Each outcome is reported to the user
 * through Notice. The constructor tries to create the folder up front, and save tries again, so a
 * folder removed in between is recreated.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.File;

//保存图片的类
public class ImageSaveStorage {
	File baseDir;
	String dirName;

	/**
	 * Any exception thrown here is swallowed; save checks the folder again before it copies.
	 */
	public ImageSaveStorage(File baseDir, String storagePath) {
		try {
			this.baseDir = baseDir;
			this.dirName = storagePath;

			File dir = new File(this.baseDir, this.dirName);
			// 根据dirName创建dir文件夹
			if (!dir.exists())
				dir.mkdirs();
		} catch (Exception ignored) {
		}
	}

	// 将srcFilename的文件复制到dir文件夹下
	public void save(Context context, String srcFilename, String filename) {

		// A null srcFilename returns without any notice. Any exception from the copy or the insert
		// shows the failure notice and records a write I/O trace event.
		try {
			if (srcFilename != null) {
				File srcFile = new File(srcFilename);
				if (srcFile.exists()) {
					File dir = new File(baseDir, dirName);

					if (!dir.exists())
						dir.mkdirs();

					// Checked again because mkdirs can fail, and copying into a missing folder
					// would only end in the catch block.
					if (dir.exists()) {
						File dst = new File(dir, filename);
						FileUtils.copyFile(srcFile, dst);
						ContentResolver resolver = context.getContentResolver();
						if (resolver != null) {
							// A capacity of 6 matches the six columns put below. The MIME type is
							// fixed to JPEG whatever the source file is, and DATE_MODIFIED is in
							// seconds, hence the division by 1000.
							ContentValues values = new ContentValues(6);
							values.put(MediaStore.Images.Media.TITLE, filename);
							values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
							values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
							values.put(MediaStore.MediaColumns.DATA, dst.getPath());
							values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
							values.put(MediaStore.MediaColumns.SIZE, dst.length());
							resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

							String nt = context.getString(R.string.save_image_success_notice);

							Notice.longNotice(context, String.format(nt, dst.getPath()));
						} else {
							Notice.notice(context, "保存失败");
						}
					} else {
						Notice.notice(context, "无法成功访问存储设备");
					}
				} else {
					Notice.notice(context, "图片暂未下载成功");
				}
			}
		} catch (Exception e) {
			Notice.notice(context, "保存失败");
			ZhiyueEventTrace.foundCommonWriteIOException("copy " + srcFilename);
		}
	}
}

/*
 * The static upload does the work synchronously and reports through an Uploaded holder; only I/O
 * errors escape it as exceptions. doInBackground turns those into Uploaded.e. onPostExecute maps
 * the holder onto the callback's four arguments.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uploads an avatar picture (saved as a JPEG in the app's image folder first) and hands the
 * uploaded image id to the callback; the user itself is not changed here.
 */
public class UploadAvatarTask extends AsyncTask<Void, Void, UploadAvatarTask.Uploaded> {

	public interface UploadAvatarCallback {
		void handle(Bitmap bitmap, String uid, String err, Exception e);
	}

	/**
	 * Outcome of one upload: id on success, error for a missing bitmap or a rejected upload, e for
	 * a thrown exception.
	 */
	static class Uploaded {
		String id;
		String error;
		Exception e;
	}

	/**
	 * Saves and uploads the picture on the calling thread: the id on success, else the server's
	 * message in error.
	 */
	static Uploaded upload(ZhiyueModel zhiyueModel, Bitmap bitmap, File imageDir) throws IOException {
		Uploaded up = new Uploaded();
		if (bitmap == null) {
			up.error = "no image";
			return up;
		}
		// The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream
		// constructor throws, and doInBackground reports that as e.
		imageDir.mkdirs();
		// Each save gets a new file name from the current time in milliseconds.
		File file = new File(imageDir, "avatar_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 90 out of 100. The stream is closed in finally even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		SyncImageUploader uploader = new SyncImageUploader(imageDir.getAbsolutePath(),
				new DraftImageUploader(zhiyueModel));
		ImagePostResult result = uploader.execute(new ImageDraftImpl(file.getAbsolutePath(), true)).postResult;
		// Success means a non-null action message with code 0; its message text is then taken as
		// the uploaded image id.
		if (result != null && result.getActionMessage() != null && result.getActionMessage().getCode() == 0) {
			up.id = result.getActionMessage().getMessage();
		} else {
			// A missing result or action message gives a fixed failure text; otherwise the
			// server's own message becomes the error.
			up.error = result == null || result.getActionMessage() == null ? "上传失败"
					: result.getActionMessage().getMessage();
		}
		return up;
	}

	final ZhiyueModel zhiyueModel;
	final Bitmap bitmap;
	final File imageDir;
	UploadAvatarCallback callback;

	public UploadAvatarTask(ZhiyueModel zhiyueModel, Bitmap bitmap, File imageDir) {
		this.zhiyueModel = zhiyueModel;
		this.bitmap = bitmap;
		this.imageDir = imageDir;
	}

	public UploadAvatarTask setCallback(UploadAvatarCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Uploaded doInBackground(Void... params) {
		try {
			return upload(zhiyueModel, bitmap, imageDir);
		} catch (Exception e) {
			Uploaded up = new Uploaded();
			up.e = e;
			return up;
		}
	}

	@Override
	protected void onPostExecute(Uploaded up) {
		if (callback != null && !isCancelled()) {
			// The bitmap is handed back only when neither error nor e is set, so a null bitmap
			// tells the caller the upload did not succeed.
			callback.handle(up.e == null && up.error == null ? bitmap : null, up.id, up.error, up.e);
		}
	}
}

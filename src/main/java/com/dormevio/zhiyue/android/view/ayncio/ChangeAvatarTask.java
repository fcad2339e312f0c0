/*
 * Runs on a background thread: the picture is uploaded through UploadAvatarTask.upload, and when
 * updateUser is true the returned id is then set as the user's avatar through the model. Failures
 * the server reports become Result.message, and thrown exceptions become Result.e. onPostExecute
 * turns these fields into the callback's arguments.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.File;

/**
 * Uploads a new avatar picture and, unless told not to, makes it the user's avatar on the server.
 * The callback gets the picture, the server's failure message (null on success), the uploaded
 * avatar id and the error.
 */
public class ChangeAvatarTask extends AsyncTask<Void, Void, ChangeAvatarTask.Result> {

	public interface ChangeAvatarCallback {
		void handle(Bitmap bitmap, String message, String avatar, Exception e);
	}

	static class Result {
		String message;
		String avatar;
		Exception e;
	}

	final ZhiyueModel zhiyueModel;
	final Bitmap bitmap;
	final File imageDir;
	final boolean updateUser;
	ChangeAvatarCallback callback;

	public ChangeAvatarTask(ZhiyueModel zhiyueModel, Bitmap bitmap, File imageDir) {
		// updateUser defaults to true, so the uploaded picture also becomes the user's avatar.
		this(zhiyueModel, bitmap, imageDir, true);
	}

	public ChangeAvatarTask(ZhiyueModel zhiyueModel, Bitmap bitmap, File imageDir, boolean updateUser) {
		this.zhiyueModel = zhiyueModel;
		this.bitmap = bitmap;
		this.imageDir = imageDir;
		this.updateUser = updateUser;
	}

	public ChangeAvatarTask setCallback(ChangeAvatarCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			UploadAvatarTask.Uploaded up = UploadAvatarTask.upload(zhiyueModel, bitmap, imageDir);
			// An upload error ends the task here, with avatar left null and no update attempted.
			if (up.error != null) {
				result.message = up.error;
				return result;
			}
			result.avatar = up.id;
			if (updateUser) {
				ResultMessage rm = zhiyueModel.updateUserAvatar(up.id);
				// A null answer or any result other than 0 counts as a failure. In both cases
				// avatar keeps the uploaded id.
				if (rm == null) {
					result.message = "更新头像失败";
				} else if (rm.getResult() != 0) {
					result.message = "更新头像失败";
				}
			}
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (callback != null && !isCancelled()) {
			// The bitmap is passed back only when there is neither an exception nor a message.
			// Example: an upload that worked followed by an update that returned 1 yields a null
			// bitmap, the failure message and the new avatar id.
			callback.handle(result.e == null && result.message == null ? bitmap : null, result.message,
					result.avatar, result.e);
		}
	}
}

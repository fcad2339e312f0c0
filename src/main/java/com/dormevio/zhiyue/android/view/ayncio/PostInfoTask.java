/*
 * Runs an upload supplied by Callback up to three times and turns each outcome into an
 * ActionMessage, where a non-negative code means success. UploadCallback, when present, hears
 * uploading before the first attempt and uploadSuccess on the first successful attempt, or
 * uploadFail once after three failures. The fields successUploaded and actionMessage carry the
 * last attempt's result from doInBackground into onPostExecute.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

/**
 * 发布文章,业务逻辑在callback中完成 upload端处理通知
 */
public class PostInfoTask extends AsyncTask<Void, Void, Void> {

	Callback callback;
	UploadCallback uploadCallback;

	ActionMessage actionMessage = null;
	boolean successUploaded = false;

	ZhiyueApplication application;

	public PostInfoTask(Callback callback, UploadCallback uploadCallback) {
		this.callback = callback;
		this.uploadCallback = uploadCallback;
		application = ZhiyueApplication.getApplication();
	}

	@Override
	protected Void doInBackground(Void... params) throws HttpException,
			DataParserException {

		if (uploadCallback != null) {
			uploadCallback.uploading();
		}

		// Attempts run back to back with no delay, and an offline check still uses up an attempt,
		// so being offline gives three -1 messages and then failure.
		for (int i = 0; i != 3; i++) {
			try {
				if (!application.getSystemManager().netWorkable()) {
					actionMessage = new ActionMessage(-1, "无法连接到网络，请检查网络配置");
				} else {
					actionMessage = callback.upload();
				}
			} catch (HttpException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-1, "网络错误");

			} catch (DataParserException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-2, "数据错误");

			} catch (RuntimeException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-3, "未知错误");

			} finally {
				// Covers upload returning null, so processMessage never gets null.
				if (actionMessage == null) {
					actionMessage = new ActionMessage(-1, "上传失败");
				}
				successUploaded = processMessage(actionMessage);
				if (successUploaded)
					break;
			}
		}

		if (!successUploaded) {
			if (uploadCallback != null)
				uploadCallback.uploadFail();
		}
		return null;
	}

	private boolean processMessage(ActionMessage actionMessage) {
		if (actionMessage != null) {
			int code = actionMessage.getCode();
			// For example, code 0 succeeds and stops the loop, while -2 from a parse error leads
			// to the next attempt.
			if (code >= 0) {
				if (uploadCallback != null)
					uploadCallback.uploadSuccess(actionMessage);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(final Void Void) {
		super.onPostExecute(Void);
		// On failure the message passed here is the third attempt's error.
		callback.onPostExecute(successUploaded, actionMessage);
	}

	public interface UploadCallback {
		public void uploading();

		public void uploadSuccess(ActionMessage message);

		public void uploadFail();
	}

	public interface Callback {

		public ActionMessage upload() throws HttpException, DataParserException;

		public void onPostExecute(final boolean success,
				ActionMessage actionMessage);

	}
}

/*
 * Downloads a new APK into a given directory in the background, optionally behind a full-screen
 * progress dialog, then opens the package installer or asks the user to install. update() claims
 * the process-wide DOWNLOADING flag so only one download runs at a time, builds the dialog for
 * foreground downloads, and starts an ApkDownloader whose DownloadCallback is an
 * ApkDownloadCallbackImpl. The downloader streams the file through ZhiyueModel.getStream and
 * publishes progress in steps of at least ten points. On completion it clears the flag and either
 * hands the file to the callback or dismisses the dialog and shows an error notice. The callback
 * moves the dialog's percentage text and bar, then installs at once or, for background downloads,
 * shows a confirm dialog on the top activity.
 */
package com.dormevio.zhiyue.android.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppUpdater {

	final String newVersionUrl;
	final String newVersionDesc;
	final ZhiyueApplication zhiyueApplication;
	final ZhiyueModel zhiyueModel;
	final Activity activity;
	/**
	 * Created only by createDialog, so it stays null for background downloads; every dismiss on it
	 * is guarded by a null check.
	 */
	Dialog downloadingDialog;
	View dialogRoot;
	RemoteViews mRemoteView;
	boolean canceled;
	boolean backgroundDownload;
	boolean forceUpdate;
	int remainSeconds = 1000;
	private ApkDownloader downloaderTask;

	/**
	 * Static, so one flag covers every AppUpdater and ApkDownloader in the process; it stays true
	 * from a successful claim in update() until onPostExecute or the cancel button sets it back to
	 * false.
	 */
	static AtomicBoolean DOWNLOADING = new AtomicBoolean(false);

	public void setDownloading(boolean downloading) {
		DOWNLOADING.set(downloading);
	}

	/**
	 * Sets the flag and returns true only when no download held it, so two callers racing here
	 * cannot both start a download.
	 */
	public boolean ifNotDownloadingThenSetDownloading() {
		return DOWNLOADING.compareAndSet(false, true);
	}

	/**
	 * True when the download runs in the foreground; ApkDownloader uses it to decide whether
	 * failure notices are shown.
	 */
	boolean mannual;

	/**
	 * The activity's application must be a ZhiyueApplication, because the cast and the model
	 * lookup both depend on it.
	 */
	public AppUpdater(String newVersionUrl, String newVersionDesc,
			boolean backgroundDownload, boolean forceUpdate, Activity activity) {
		this.newVersionUrl = newVersionUrl;
		this.newVersionDesc = newVersionDesc;
		this.zhiyueApplication = (ZhiyueApplication) activity.getApplication();
		this.zhiyueModel = zhiyueApplication.getZhiyueModel();
		this.backgroundDownload = backgroundDownload;
		this.mannual = !backgroundDownload;
		this.forceUpdate = forceUpdate;
		canceled = false;
		this.activity = activity;
		this.mRemoteView = new RemoteViews(zhiyueApplication
				.getApplicationContext().getPackageName(), R.layout.remote_view);

	}

	/**
	 * downloadPath is the directory that receives newest.apk; a call made while another download
	 * holds the flag does nothing at all.
	 */
	public void update(String downloadPath) {
		if (ifNotDownloadingThenSetDownloading()) {
			if (!backgroundDownload) {
				createDialog();
			}
			// Cancels a task this instance started earlier before downloaderTask is replaced; on
			// the first call the field is null and nothing happens.
			cancle();
			// The callback is given the values of canceled, backgroundDownload, dialogRoot and the
			// dialog as they are at this moment, which is why createDialog has to run before this
			// line.
			downloaderTask = new ApkDownloader(downloadPath, newVersionUrl,
					downloadingDialog, mannual, activity)
					.setCallback(new ApkDownloadCallbackImpl(canceled,
							backgroundDownload, dialogRoot, activity,
							downloadingDialog, forceUpdate));
			downloaderTask.execute();
		}
	}

	/**
	 * The cancel button stops the task, frees the flag and closes the dialog; the delete button
	 * only closes it and lets the download finish in the background.
	 */
	public void createDialog() {
		// 下載提示
		downloadingDialog = new Dialog(activity, R.style.common_dialog);
		downloadingDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		dialogRoot = activity.getLayoutInflater().inflate(
				R.layout.downloading_update, null);

		dialogRoot.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						canceled = true;
						cancle();
						setDownloading(false);
						if (null != downloadingDialog) {
							downloadingDialog.dismiss();
						}
					}
				});
		dialogRoot.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						backgroundDownload = true;
						if (null != downloadingDialog) {
							downloadingDialog.dismiss();
						}
						Notice.notice(activity,
								R.string.background_downloading_notice);
					}
				});

		if (activity instanceof Activity) {
			WindowManager m = activity.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

			// Minimum size of the preview layout is set to the full display size so the dialog
			// content fills the screen.
			dialogRoot.findViewById(R.id.lay_preview)
					.setMinimumHeight(d.getHeight()); // 高度设置为屏幕的1.0
			dialogRoot.findViewById(R.id.lay_preview)
					.setMinimumWidth(d.getWidth()); // 宽度设置为屏幕的1.0

		}
		downloadingDialog.setContentView(dialogRoot);
		downloadingDialog.setCanceledOnTouchOutside(false);
		downloadingDialog.show();
	}

	public void cancle() {
		if (downloaderTask != null)
			downloaderTask.cancel(true);
	}

	private void installApk(File apkfile) {
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(i);
	}

	/**
	 * Implemented by ApkDownloadCallbackImpl; progress values are 0 to 100, and onSuccess is
	 * reached only after the size check in onPostExecute passes.
	 */
	public interface DownloadCallback {

		void onUpdateProgress(int percentage);

		void onSuccess(File apkFile);
	}

	/**
	 * Static, and it keeps the activity only through a weak reference, so a running download does
	 * not hold the activity strongly.
	 */
	private static class ApkDownloader extends
			AsyncTask<Void, Integer, DownloadResult> {
		final String downloadPath;
		private ZhiyueModel zhiyueModel;
		DownloadCallback callback;
		/**
		 * old is the last published percentage and apkSize the total length reported by the
		 * stream; the size check after the download reads apkSize.
		 */
		int old = 0;
		int apkSize = 0;
		private String newVersionUrl;
		private Dialog downloadingDialog;
		private boolean mannual;

		private WeakReference<Activity> activityWeakReference;

		HttpUtils.GetStreamCallback streamCallback = new HttpUtils.GetStreamCallback() {

			@Override
			public void onUpdateProgress(int totalLength, int percentage) {
				apkSize = totalLength;
				// The incoming value is scaled against totalLength; for example 2,600,000 of
				// 5,000,000 gives 52, which is published if old was 40 or less, and then the next
				// publish needs 62.
				percentage = (int) ((long) percentage * 100 / totalLength);
				if (percentage >= old + 10) {
					old = percentage;
					publishProgress(old);
				}
			}
		};

		public ApkDownloader(String downloadPath, String newVersionUrl,
				Dialog downloadingDialog, boolean mannual, Activity activity) {
			this.zhiyueModel = ZhiyueApplication.getApplication()
					.getZhiyueModel();
			this.downloadPath = downloadPath;
			this.newVersionUrl = newVersionUrl;
			this.downloadingDialog = downloadingDialog;
			this.mannual = mannual;
			this.activityWeakReference = new WeakReference<Activity>(activity);
		}

		public ApkDownloader setCallback(DownloadCallback callback) {
			this.callback = callback;
			return this;
		}

		public void setDownloading(boolean downloading) {
			DOWNLOADING.set(downloading);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			callback.onUpdateProgress(values[0]);
		}

		/**
		 * success stays false unless getStream returns true, and any exception is stored in the
		 * result instead of thrown; the stream is closed in finally whatever happens.
		 */
		@Override
		protected DownloadResult doInBackground(Void... params) {
			File apkFile;
			File path = new File(downloadPath);
			if (!path.exists()) {
				path.mkdir();
			}
			apkFile = new File(downloadPath + File.separator + "newest.apk");
			// Removes any earlier newest.apk so a failed download never leaves an old file behind
			// under the same name.
			apkFile.delete();

			DownloadResult downloadResult = new DownloadResult();
			downloadResult.success = false;

			FileOutputStream fos = null;
			try {
				// A task cancelled before it starts returns a failed result without creating the
				// file.
				if (isCancelled()) {
					return downloadResult;
				}
				apkFile.createNewFile();
				fos = new FileOutputStream(apkFile);
				downloadResult.apkFile = apkFile;
				downloadResult.success = zhiyueModel.getStream(newVersionUrl,
						fos, streamCallback);
			} catch (IOException e) {
				downloadResult.exception = e;
			} catch (Exception e) {
				downloadResult.exception = e;
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return downloadResult;
		}

		@Override
		protected void onPostExecute(DownloadResult downloadResult) {
			super.onPostExecute(downloadResult);
			// The flag is released first, so a new update can start whatever the outcome.
			setDownloading(false);
			if (downloadResult.success && callback != null
					&& downloadResult.apkFile != null && !isCancelled()) {
				long len = FileUtils.getLength(downloadResult.apkFile);
				// Accepts the file when it is at most 1024 bytes short of the reported size, e.g.
				// with apkSize 5,000,000 any length of 4,998,976 or more; a length of zero or
				// below is also passed on to onSuccess.
				if (len <= 0 || len >= apkSize - 1024) {
					callback.onSuccess(downloadResult.apkFile);
				} else {
					if (null != downloadingDialog
							&& downloadingDialog.isShowing()) {
						downloadingDialog.dismiss();
					}
					Activity activity = ActivityManager.getInstance()
							.getTopActivity();

					if (mannual && activity != null) {
						Notice.longNotice(activity, "下载的安装包不完整，建议您重新下载");
					}
				}
			} else {
				// Failure path: the trace event gets the exception message after a colon, the
				// dialog is closed, and the notice goes to the top activity only for foreground
				// downloads.
				String errorInfo = "";
				if (downloadResult.exception != null) {
					errorInfo = ":" + downloadResult.exception.getMessage();
				}
				{
					Activity ctx = activityWeakReference.get();
					if (null != ctx) {
						ZhiyueEventTrace.updateApp(ctx, "download apk failed"
								+ errorInfo);
					}
				}
				if (null != downloadingDialog && downloadingDialog.isShowing()) {
					downloadingDialog.dismiss();
				}
				Activity activity = ActivityManager.getInstance()
						.getTopActivity();
				if (mannual && activity != null) {
					Notice.longNotice(activity, "下载出现错误，请您重新下载");
				}
			}
		}

	}

	/**
	 * Receives progress and completion from ApkDownloader; all its flags are copies taken when
	 * update() built it.
	 */
	static class ApkDownloadCallbackImpl implements DownloadCallback {
		private boolean canceled;
		private boolean backgroundDownload;
		private View dialogRoot;
		private WeakReference<Activity> contextWeakReference;
		private Dialog downloadingDialog;
		private boolean forceUpdate;

		public ApkDownloadCallbackImpl(boolean canceled,
				boolean backgroundDownload, View dialogRoot,
				Activity activity, Dialog downloadingDialog,
				boolean forceUpdate) {
			this.canceled = canceled;
			this.backgroundDownload = backgroundDownload;
			this.dialogRoot = dialogRoot;
			this.contextWeakReference = new WeakReference<Activity>(activity);
			this.downloadingDialog = downloadingDialog;
			this.forceUpdate = forceUpdate;

		}

		/**
		 * Hands the file to the system installer through a file URI with the APK MIME type; it
		 * returns without action if the file is missing.
		 */
		private void installApk(File apkfile, Activity activity) {
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			activity.startActivity(i);

		}

		@Override
		public void onUpdateProgress(final int percentage) {
			try {

				// Foreground only; a missing view or cast failure is caught and printed.
				if (!canceled && !backgroundDownload) {
					((TextView) (dialogRoot.findViewById(R.id.text_percentage)))
							.setText("" + percentage);
					((ProgressBar) (dialogRoot.findViewById(R.id.progressBar1)))
							.setProgress(percentage);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(final File newApkFile) {
			// Nothing happens if the starting activity has been collected, not even the trace
			// event.
			Activity activity = contextWeakReference.get();
			if (null != activity) {
				ZhiyueEventTrace.updateApp(activity, "download success");
				try {
					if (!canceled) {
						if (!backgroundDownload) {
							if (downloadingDialog != null) {
								downloadingDialog.dismiss();
								downloadingDialog = null;
							}
							installApk(newApkFile, activity);

						} else {
							// In background mode the prompt goes to whichever activity is on top,
							// since the starting one may no longer be visible; with none on top no
							// prompt is shown.
							Activity ctx = ActivityManager.getInstance()
									.getTopActivity();
							if (null != ctx) {
								// A forced update offers install or exit, where exit finishes ctx
								// through ZhiyueApplication; otherwise a single install button is
								// shown.
								if (forceUpdate) {
									CuttDialog.createConfirmDialog(
											ctx,
											ctx.getLayoutInflater(),
											ctx.getString(R.string.btn_update),
											ctx.getString(R.string.perform_update_after_download_force),
											ctx.getString(R.string.perform_update_btn),
											ctx.getString(R.string.perform_exit_btn),
											false,
											new CuttDialog.ConfirmCallback() {

												@Override
												public void onClick(View v) {
													installApk(newApkFile,
															activity);
												}
											}, new CuttDialog.ConfirmCallback() {

												@Override
												public void onClick(View v) {
													ZhiyueApplication
															.getApplication()
															.finish(ctx);
												}
											});

								} else {

									CuttDialog.createConfirmDialog(
											ctx,
											ctx.getLayoutInflater(),
											ctx.getString(R.string.btn_update),
											ctx.getString(R.string.perform_update_after_download),
											ctx.getString(R.string.perform_update_btn),
											false,
											new CuttDialog.ConfirmCallback() {

												@Override
												public void onClick(View v) {
													installApk(newApkFile,
															activity);
												}
											});
								}
							}

						}
					}

				} catch (Exception e) {
					// Any exception while installing or building the prompt is recorded as an
					// install failure event.
					ZhiyueEventTrace.updateApp(activity, "install fail");
				}
			}

		}
	}

	/**
	 * Carries the outcome of doInBackground to onPostExecute; apkFile is set before the stream
	 * call, so it can be present on a failed result.
	 */
	private static class DownloadResult {
		Exception exception;
		File apkFile;
		boolean success;
	}

}

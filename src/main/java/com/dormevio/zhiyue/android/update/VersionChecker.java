/*
 * Compares the installed version name against the latest version from the server and reports the
 * outcome through Callback. The constructor turns the installed name into a number with
 * getVersion, and check() starts a CheckTask only when that number is positive. The task fetches
 * an AppVersion from ZhiyueModel in the background, compares numbers, and onPostExecute calls
 * newVersion, onError or noNewVersion. setCallback must be called before check, because results
 * are dropped when callback is null.
 */
package com.dormevio.zhiyue.android.update;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class VersionChecker {
	static final String LOG = "VersionChecker";
	final ZhiyueModel zhiyueModel;
	Callback callback;

	public VersionChecker(ZhiyueModel zhiyueModel, Context context) {
		this.zhiyueModel = zhiyueModel;
		this.curVersion = getVersion(SystemManagers.getVerName(context));
	}

	/**
	 * Starts as the installed version and is raised by CheckTask whenever the server offers a
	 * higher one.
	 */
	double curVersion;

	public VersionChecker setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void check() {
		Log.d(LOG, "check new version, old version = " + curVersion);
		if (curVersion > 0) {
			new CheckTask(zhiyueModel).execute();
		}
	}

	/**
	 * Keeps major and minor only and weights the major by 2^31, so any major bump outranks every
	 * int minor; "3.12.5" becomes 3 * 2147483648 + 12. Null or unparsable input gives -1.
	 */
	private static double getVersion(String version) {
		if (version != null) {
			try {
				String[] parts = formatVersion(version).split("\\.");
				double major = Integer.parseInt(parts[0].trim());
				double minor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
				return major * ((double) Integer.MAX_VALUE + 1) + minor;
			} catch (Exception ignored) {
			}
		}
		return -1;
	}

	/**
	 * Cuts the string at its second dot: "3.12.5" gives "3.12", while "3.12" and "3" are returned
	 * unchanged.
	 */
	private static String formatVersion(String version) {
		int p = version.indexOf(".");
		if (p != -1) {
			p = version.indexOf(".", p + 1);
			if (p != -1) {
				version = version.substring(0, p);
			}
		}
		return version;
	}

	/**
	 * Inner class because it reads and raises curVersion of the enclosing checker.
	 */
	private class CheckTask extends AsyncTask<Void, Void, CheckResult> {
		final ZhiyueModel zhiyueModel;

		private CheckTask(ZhiyueModel zhiyueModel) {
			this.zhiyueModel = zhiyueModel;
		}

		@Override
		protected CheckResult doInBackground(Void... params) {
			AppVersion appVersion = null;
			Exception exception = null;
			try {
				appVersion = zhiyueModel.appVerion();
				Log.d(LOG, "query app version");
				if (appVersion != null
						&& StringUtils.isNotBlank(appVersion.getVersion())) {
					double newVersion = getVersion(appVersion.getVersion());
					Log.d(LOG, "query app version, newVersion = " + newVersion);
					// The value from before the raise decides hasNewVersion; after it, a later
					// check on this checker reports only something higher still.
					double oldVersion=curVersion;
					if (curVersion < newVersion) {
						curVersion = newVersion;
					}
					return new CheckResult(oldVersion < newVersion, appVersion,
							null);
				} else {
					Log.d(LOG, "no new version");
				}
			} catch (Exception e) {
				Log.d(LOG, "query app version " + e);
				exception = e;
			}
			return new CheckResult(false, appVersion, exception);
		}

		@Override
		protected void onPostExecute(CheckResult result) {
			super.onPostExecute(result);
			// An exception is reported through onError only when no new version was found, and a
			// cancelled task never calls newVersion.
			if ((result.hasNewVersion) && result.appVersion != null
					&& callback != null && !isCancelled()) {
				Log.d(LOG, "got new version");
				callback.newVersion(result.appVersion.getMinVer(),
						result.appVersion.getUrl(),
						result.appVersion.getVersion(),
						result.appVersion.getChanges());
			} else {
				Log.d(LOG, "no new version");
				if (callback != null) {

					if (result.e != null) {
						callback.onError(result.e);
					} else {
						callback.noNewVersion();
					}

				}
			}
		}
	}

	private class CheckResult {
		final Boolean hasNewVersion;
		final AppVersion appVersion;
		final Exception e;

		private CheckResult(Boolean hasNewVersion, AppVersion appVersion,
				Exception e) {
			this.hasNewVersion = hasNewVersion;
			this.appVersion = appVersion;
			this.e = e;
		}
	}

	public interface Callback {
		void newVersion(String minVer, String url, String newVer, String desc);

		void noNewVersion();

		void onError(Exception e);
	}
}

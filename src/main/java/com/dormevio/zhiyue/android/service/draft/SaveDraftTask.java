package com.dormevio.zhiyue.android.service.draft;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Writes the drafts held by the DraftManager to disk in the background and tells the user once
 * they are saved.
 */
public class SaveDraftTask extends AsyncTask<Void, Void, Boolean> {

	final DraftManager draftManager;
	final Activity hostActivity;

	public SaveDraftTask(DraftManager draftManager, Activity hostActivity) {
		this.draftManager = draftManager;
		this.hostActivity = hostActivity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			draftManager.flush();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		// No notice once the activity is finishing, so nothing is shown on a closing page.
		if (hostActivity != null && !hostActivity.isFinishing()) {
			Notice.notice(hostActivity, saved ? "已保存到草稿箱" : "草稿保存失败");
		}
	}
}

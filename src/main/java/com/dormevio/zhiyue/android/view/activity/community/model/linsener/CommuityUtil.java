package com.dormevio.zhiyue.android.view.activity.community.model.linsener;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Hands a community post to the draft box: it is added to the DraftManager (so an upload can
 * settle it there) and the box is written to storage off the main thread. Saving as a draft also
 * tells the user.
 */
public class CommuityUtil {

	public static void deliver(boolean saveAsDraft, Activity activity, PostDraft postDraft,
			ZhiyueApplication application) {
		final DraftManager draftManager = application.getDraftManager();
		// Added on the calling thread before the background write starts, so the manager holds the
		// draft at once.
		draftManager.addDraft(postDraft);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				draftManager.save();
				return null;
			}
		}.execute();
		// Without saveAsDraft the post is still added and saved; only the notice is left out.
		if (saveAsDraft) {
			Notice.notice(activity, "已保存到草稿箱");
		}
	}
}

/*
 * Adds a draft to the DraftManager, then runs a SaveDraftTask asynchronously, so the draft is
 * already in the manager when saving begins.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class DraftUtils {

	protected static void trySave(Activity hostActivity, DraftManager draftManager, Draft draft) {
		draftManager.addDraft(draft);
		NBSAsyncTaskInstrumentation.execute(new SaveDraftTask(draftManager, hostActivity));
	}

}

/*
 * Loads the users who joined a subject, in fixed pages of 20, through the model's agree users
 * manager, and delivers them to a Callback on a GenericAsyncTask. isNew picks between a first
 * load, which clears the stored list first when forceRemote is set, and loading more for the same
 * subject.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask.Callback;

public class SubjectJoinUsersAsyncTask {

	ZhiyueModel zhiyueModel;

	public SubjectJoinUsersAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadJoinUsers(final String subjectId, final boolean isNew,
			final boolean forceRemote, Callback<AgreeUsersMeta>callback) {
		new GenericAsyncTask<AgreeUsersMeta>() {

			@Override
			protected void query(Result result) throws Exception {
				// The page size is sent as the string "20", not as a number.
				final String loadSize = "20";
				if(isNew){
					if(forceRemote){
						zhiyueModel.getAgreeUsersManager().clearSubjectJoinUsers(subjectId);
					}
					result.result = zhiyueModel.getAgreeUsersManager().loadSubjectJoinUsersNew(subjectId, loadSize);
					// A null first page gives count 0; otherwise the count is the number of users
					// returned, e.g. 20 for a full page.
					result.count = result.result == null ? 0 : result.result.size();
				}else {
					// When loading more, the count is the manager's return value, and the result
					// is the subject's whole stored list read back afterwards.
					result.count = zhiyueModel.getAgreeUsersManager().loadSubjectJoinUsersMore(subjectId, loadSize);
					result.result = zhiyueModel.getAgreeUsersManager().getSubjectJoinUsersMeta(subjectId);
				}
			}
		}.setCallback(callback).execute();
	}


}

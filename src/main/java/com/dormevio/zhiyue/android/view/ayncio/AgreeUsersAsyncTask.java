/*
 * Loads pages of users who agreed with an item by running ZhiyueModel's agree-users manager calls
 * in a GenericAsyncTask and passing the data to the caller's callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class AgreeUsersAsyncTask {

	ZhiyueModel zhiyueModel;

	public AgreeUsersAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadAgreeUsers(final String id, final boolean isNew, final boolean forceRemote,
			GenericAsyncTask.Callback<AgreeUsersMeta> callback) {
		new GenericAsyncTask<AgreeUsersMeta>() {

			@Override
			protected void query(Result result) throws Exception {
				// Page size is fixed at 20 for both first and further loads.
				String loadSize = "20";
				// A new load with forceRemote first clears the cached list for this id, so
				// loadAgreeUsersNew starts fresh. Without forceRemote the cache is kept.
				if (isNew) {
					if (forceRemote)
						zhiyueModel.getAgreeUsersManager().clear(id);
					result.result = zhiyueModel.getAgreeUsersManager().loadAgreeUsersNew(id, loadSize);
					// For a new load the count is the size of the returned list, and 0 when it is
					// null.
					result.count = result.result == null ? 0 : result.result.size();
				} else {
					// For a further page the manager returns the count, and the result is the
					// whole cached list for the id, not only the new page.
					result.count = zhiyueModel.getAgreeUsersManager().loadAgreeUsersMore(id, loadSize);
					result.result = zhiyueModel.getAgreeUsersManager().getAgreeUsersMeta(id);
				}
			}
		}.setCallback(callback).execute();
	}
}

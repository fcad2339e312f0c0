/*
 * Background task that deletes the contribution whose id is the first execute parameter, then
 * passes the resulting ActionMessage to an optional callback on the UI side. Network and parse
 * failures become local messages with codes -1 and -2, so the callback still gets a result for
 * them.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

public class DestoryPostAsyncTask extends AsyncTask<String, Void, ActionMessage> {
	
	
	/**
	 * 
	 * 删除投稿结果回调
	 *
	 */
	public interface Callback {
		
		void handle(ActionMessage actionMessage);
		
	}
	
	final ZhiyueModel zhiyueModel;

	Callback callback;
	
	public DestoryPostAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}
	
	/**
	 * Returns this so the callback can be set in the same chain before execute.
	 */
	public DestoryPostAsyncTask setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected ActionMessage doInBackground(String... params) {
		ActionMessage actionMessage = null;
		try {
			actionMessage = zhiyueModel.destoryContrib(params[0]);
		} catch (HttpException e) {
			e.printStackTrace();
			actionMessage = new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			actionMessage = new ActionMessage(-2, "数据错误");
		}
		return actionMessage;
	}

	@Override
	protected void onPostExecute(ActionMessage result) {
		super.onPostExecute(result);
		// The callback is skipped when none was set or when the model returned null.
		if (callback != null && result != null)
			callback.handle(result);
	}
	
}

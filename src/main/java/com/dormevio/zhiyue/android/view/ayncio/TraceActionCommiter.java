/*
 * Fire-and-forget: the Boolean only records whether the trace call returned without throwing. No
 * onPostExecute reads it, so a caller learns nothing unless it reads the task's result itself.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Sends one user-action trace line to the server through the model.
 */
public class TraceActionCommiter extends AsyncTask<Void, Void, Boolean> {

	public interface ITraceActionStamp {
		String getLogData();
	}

	final ITraceActionStamp stamp;
	final ZhiyueModel zhiyueModel;

	public TraceActionCommiter(ITraceActionStamp stamp, ZhiyueModel zhiyueModel) {
		this.stamp = stamp;
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null stamp returns false without calling the model.
		if (stamp == null) {
			return false;
		}
		try {
			zhiyueModel.traceAction(stamp.getLogData());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

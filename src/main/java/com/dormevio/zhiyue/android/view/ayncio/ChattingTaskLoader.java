/*
 * Loads one user's chatting tasks, together with discover data, off the UI thread and reports the
 * outcome to an optional callback. The query goes through the model's chatting message managers
 * for the given user id. A failure is caught and stored rather than thrown, so the callback gets
 * either the tasks or an exception.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class ChattingTaskLoader extends AsyncTask<Void, Void, ChattingTaskLoader.Result> {
    final ZhiyueModel zhiyueModel;
    final String userId;

    public ChattingTaskLoader(ZhiyueModel zhiyueModel, String userId) {
        this.zhiyueModel = zhiyueModel;
        this.userId = userId;
    }

    public interface Callback {
        public void handle(ChattingTasksWithDiscover tasks, Exception e);

        public void onBeginLoad();
    }

    Callback callback;

    public ChattingTaskLoader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Carries the outcome from doInBackground to onPostExecute; when the query throws, tasks stays
     * null and e holds the cause.
     */
    public class Result {
        Exception e;
        ChattingTasksWithDiscover tasks;
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            result.tasks = zhiyueModel.getChattingMessageManagers().getManagers(userId).queryChattingTaskWithDiscover();
        } catch (Exception e) {
            result.e = e;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The callback is optional; with none set the load still runs and its result is dropped.
        if (callback != null) {
            callback.onBeginLoad();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.handle(result.tasks, result.e);
        }
    }
}

/*
 * Runs one query-more step of a discover group manager in the background and reports the count it
 * returns, or the exception it raised, to an optional callback. onBeginLoad fires in onPreExecute
 * and handle in onPostExecute, each only when a callback was set through the chainable
 * setCallback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.manager.DiscoverGroupManager;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class DiscoverGroupLoader extends AsyncTask<Void, Void, DiscoverGroupLoader.Result> {
    final DiscoverGroupManager discoverGroupManager;
    final DiscoverType discoverType;

    public DiscoverGroupLoader(DiscoverGroupManager discoverGroupManager, DiscoverType discoverType) {
        this.discoverGroupManager = discoverGroupManager;
        this.discoverType = discoverType;
    }

    Callback callback;

    public static interface Callback {
        public void handle(Exception e, int newCount);

        public void onBeginLoad();
    }

    public DiscoverGroupLoader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public class Result {
        Exception e;
        int newCount;
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            // If queryMore throws, newCount keeps its default 0 and e is set, so callers should
            // check e before trusting a zero.
            result.newCount = discoverGroupManager.queryMore();
        } catch (Exception e) {
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onBeginLoad();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.handle(result.e, result.newCount);
        }
    }
}
